/*
 * A compound LinearLayout that walks the user through adding a device over Wi‑Fi. The constructor
 * inflates one layout and caches its children. Each public show method calls switchViewState to
 * choose which panels are visible, then sets the shared bottom button's text, colour, enabled
 * state and click listener for that screen. One RecyclerView is reused by two adapters:
 * WifiListAdapter lists scanned networks and marks the one matching mWifiSSID, and
 * DeviceListAdapter lists deduplicated devices sorted by signal level with a single tapped
 * selection. Choices go back to the caller through ItemListener and
 * OnEnterWifiPasswordNextStempClickListener.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitra.larkapp.R;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AddOutletView extends LinearLayout {

    /**
     * Number of steps last passed to setSteps. showFinishState hands it to setSelectItem, so
     * setSteps should run before showFinishState, or the value is still 0.
     */
    private int stepCount;

    private RelativeLayout container_loading_hint;

    private LinearLayout container_next_step;

    private TextView btn_bottom;

    private RecyclerView recyclerView;

    /**
     * steps must not be null because size() is read first. The labels go to the step list and
     * confirmTips to the confirm text view.
     */
    public void setSteps(ArrayList<String> steps, String confirmTips) {
        this.stepCount = steps.size();
        view_loading_text.setData(steps);
        tips_confirm.setText(confirmTips);
    }

    /**
     * STATE_EMPTY_HINT hides the loading container, the next-step container, the list and the step
     * list, so only the bottom button stays visible. The button is re-enabled and darkened because
     * showNextState may have left it disabled and grey.
     */
    public void showEmptyState(String errorTips, String bottomLabel, OnClickListener bottomRightListener) {
        switchViewState(ViewState.STATE_EMPTY_HINT);
        btn_bottom.setEnabled(true);
        btn_bottom.setTextColor(getResources().getColor(R.color.color_333333));
        btn_bottom.setText(bottomLabel);
        btn_bottom.setOnClickListener(bottomRightListener);
    }

    /**
     * Unlike the empty state, STATE_FAILED_HINT keeps the loading container and step list visible,
     * so the steps reached so far stay on screen above the button.
     */
    public void showErrorState(String failedTips, String bottomLabel, OnClickListener bottomRightListener) {
        switchViewState(ViewState.STATE_FAILED_HINT);
        btn_bottom.setEnabled(true);
        btn_bottom.setTextColor(getResources().getColor(R.color.color_333333));
        btn_bottom.setText(bottomLabel);
        btn_bottom.setOnClickListener(bottomRightListener);
    }

    /**
     * Passes stepCount, the size given to setSteps, to setSelectItem with true as the second
     * argument, then turns the bottom button into an enabled confirm action.
     */
    public void showFinishState(String confirmText, OnClickListener bottomRightListener) {
        switchViewState(ViewState.STATE_FINISH_TASK);
        view_loading_text.setSelectItem(stepCount, true);
        btn_bottom.setEnabled(true);
        btn_bottom.setTextColor(getResources().getColor(R.color.color_333333));
        btn_bottom.setText(confirmText);
        btn_bottom.setOnClickListener(bottomRightListener);
    }

    /**
     * The button starts disabled and grey. It only becomes usable after the confirm row is tapped,
     * which flips isChecked. isChecked is a field, so its value carries over between calls to this
     * method.
     */
    public void showNextState(String tips, OnClickListener nextStepListener, OnClickListener viewGuide) {
        switchViewState(ViewState.STATE_NEXT_STEP);
        btn_bottom.setEnabled(false);
        btn_bottom.setTextColor(getResources().getColor(R.color.color_999999));
        btn_bottom.setText(getResources().getString(R.string.next_step));
        btn_bottom.setOnClickListener(nextStepListener);
        tips_tv.setOnClickListener(viewGuide);
        tips_tv.setText(tips);
        // Each tap toggles isChecked and applies it to three things: the check image's selected
        // state, the button's enabled state and its colour (333333 when checked, 999999 when not).
        llConfirmConfig.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isChecked = !isChecked;
                ck_how_to_config.setSelected(isChecked);
                btn_bottom.setEnabled(isChecked);
                btn_bottom.setTextColor(getResources().getColor(isChecked ? R.color.color_333333 : R.color.color_999999));
            }
        });
    }

    /**
     * Stores wifiSSID so the adapter can mark that network, and builds a new adapter on every
     * call. A null wifiList shows zero rows because getItemCount guards against null.
     */
    public void showScanWiFiList(String wifiSSID, List<ScanResult> wifiList, final OnClickListener rescanListener, ItemListener itemListener) {
        this.mWifiSSID = wifiSSID;
        switchViewState(ViewState.STATE_LIST_DATA);
        btn_bottom.setText(getResources().getString(R.string.rescan));
        // Wrapping the listener lets callers pass null for rescanListener without a crash on
        // click.
        btn_bottom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rescanListener != null) {
                    rescanListener.onClick(v);
                }
            }
        });
        // Set before the adapter is attached, so row clicks made after binding see the current
        // listener.
        this.itemListener = itemListener;
        recyclerView.setAdapter(new WifiListAdapter(wifiList));
    }

    /**
     * STATE_SCAN_WIFI shows only the loading container: the step list, the list and the bottom
     * button are all hidden.
     */
    public void showScaningWiFi() {
        switchViewState(ViewState.STATE_SCAN_WIFI);
    }

    /**
     * Visibility table per state. For example, STATE_LOADING_HINT shows the loading container and
     * step list and hides the button. STATE_SCAN_WIFI shows the loading container but hides the
     * step list. STATE_LIST_DATA shows only the list and the button.
     */
    private void switchViewState(ViewState state) {
        container_loading_hint.setVisibility((state == ViewState.STATE_LOADING_HINT || state == ViewState.STATE_SCAN_WIFI
            ||state == ViewState.STATE_FINISH_TASK || state == ViewState.STATE_FAILED_HINT) ? View.VISIBLE : View.GONE);
        container_next_step.setVisibility(state == ViewState.STATE_NEXT_STEP? View.VISIBLE: View.GONE);
        recyclerView.setVisibility(state == ViewState.STATE_LIST_DATA ? View.VISIBLE : View.GONE);
        view_loading_text.setVisibility((state == ViewState.STATE_LOADING_HINT
                ||state == ViewState.STATE_FINISH_TASK || state == ViewState.STATE_FAILED_HINT) ? View.VISIBLE : View.GONE);
        // Every ViewState value has a case here. The button is hidden only for STATE_LOADING_HINT
        // and STATE_SCAN_WIFI.
        switch (state) {
            case STATE_LOADING_HINT :
                btn_bottom.setVisibility(View.GONE);
                break;
            case STATE_FINISH_TASK :
                btn_bottom.setVisibility(View.VISIBLE);
                break;
            case STATE_LIST_DATA :
                btn_bottom.setVisibility(View.VISIBLE);
                break;
            case STATE_SCAN_WIFI :
                btn_bottom.setVisibility(View.GONE);
                break;
            case STATE_NEXT_STEP :
                btn_bottom.setVisibility(View.VISIBLE);
                break;
            case STATE_FAILED_HINT:
                btn_bottom.setVisibility(View.VISIBLE);
                break;
            case STATE_EMPTY_HINT:
                btn_bottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds a new dialog on each call and titles it with ssid. The tag passed to show identifies
     * the dialog inside fragmentManager.
     */
    public void showWifiPasswordDialog(FragmentManager fragmentManager, String ssid, final OnEnterWifiPasswordNextStempClickListener nextStempClickListener) {
        final EnterWifiPasswordDialog dialog = new EnterWifiPasswordDialog();
        dialog.setOnViewClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the clicked view's id. Cancel and next notify the listener before
                // dismissing, while change-network dismisses first. dismissAllowingStateLoss
                // avoids the IllegalStateException a plain dismiss can throw after the host has
                // saved its state.
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        if (nextStempClickListener != null) {
                            nextStempClickListener.onCancelClick();

                        }
                        dialog.dismissAllowingStateLoss();
                        break;
                    case R.id.tv_next:
                        // Reads the SSID back from the dialog rather than reusing the ssid
                        // parameter, so the caller gets what the dialog holds at the moment of the
                        // click.
                        String ssid = dialog.getSSID();
                        String password = dialog.getWifiPassword();
                        if (nextStempClickListener != null) {
                            nextStempClickListener.onNextClick(ssid, password);
                        }
                        dialog.dismissAllowingStateLoss();
                        break;
                    case R.id.tv_change_network:
                        dialog.dismissAllowingStateLoss();
                        if (nextStempClickListener != null) {
                            nextStempClickListener.onSwitchWifiClick();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setTitle(ssid);
        dialog.show(fragmentManager, "EnterWifiPasswordDialog");
    }

    /**
     * Switches to the step list and marks one step; isError is forwarded to setSelectItem
     * unchanged.
     */
    public void showConfigStep(int step, boolean isError) {
        switchViewState(ViewState.STATE_LOADING_HINT);
        view_loading_text.setSelectItem(step, isError);
    }

    /**
     * Same loading state as showConfigStep, but the step is passed to setPrepareItem instead.
     */
    public void showPrepareConfigStep(int step) {
        switchViewState(ViewState.STATE_LOADING_HINT);
        view_loading_text.setPrepareItem(step);
    }

    /**
     * Shared with WifiListAdapter, which reads it when a row is clicked. It is declared with the
     * raw ItemListener type, so any object can be passed to onListItemClick.
     */
    private ItemListener itemListener;

    private TextView tips_confirm;

    private TextView tips_tv;

    private LoadingTextView view_loading_text;

    /**
     * Compared by WifiListAdapter against each row's SSID at bind time. A null value marks no row.
     */
    private String mWifiSSID;

    private ImageView ck_how_to_config;

    private LinearLayout llConfirmConfig;

    /**
     * Package-private toggle state for the confirm row in showNextState. It defaults to false.
     */
    boolean isChecked;


    /**
     * Each state sets which of the loading container, next-step container, list, step list and
     * bottom button are visible in switchViewState.
     */
    public enum ViewState {
        STATE_NEXT_STEP,
        STATE_SCAN_WIFI,
        STATE_LOADING_HINT,
        STATE_LIST_DATA,
        STATE_EMPTY_HINT,
        STATE_FAILED_HINT,
        STATE_FINISH_TASK,
    }

    /**
     * Keeps a reference to the list it is given rather than a copy.
     */
    private class WifiListAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<ScanResult> mData;

        public WifiListAdapter(List<ScanResult> data) {
            this.mData = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_outlet, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final ScanResult result = mData.get(position);
            holder.tv_content.setText(result.SSID);
            // Shows the tick only on rows whose SSID equals mWifiSSID. Other rows are explicitly
            // hidden, because recycled holders may still show a tick from an earlier row.
            if (mWifiSSID != null && mWifiSSID.equals(result.SSID)) {
                holder.iv_selected.setVisibility(VISIBLE);
            } else {
                holder.iv_selected.setVisibility(GONE);
            }

            // result is final so the click listener reports the row that was bound, not a later
            // one.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onListItemClick(result);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list yields zero rows instead of a NullPointerException.
            return mData == null ? 0 : mData.size();
        }
    }

    /**
     * selectedIndex starts at 0, so the first row, the strongest signal after sorting in
     * showChooseDeviceList, is selected until the user taps another row.
     */
    private class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {
        private List<ScanResult> mData;
        private int selectedIndex;

        public int getSelectedIndex() {
            return selectedIndex;
        }

        public DeviceListAdapter(List<ScanResult> data) {
            this.mData = data;
        }

        @Override
        public DeviceListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_device_list, parent, false);
            return new DeviceListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DeviceListAdapter.ViewHolder holder, final int position) {
            final ScanResult result = mData.get(position);
            // The title is the outlet string with a one-based suffix; position 0 shows "1" and
            // position 2 shows "3".
            holder.tv_title.setText(getContext().getString(R.string.outlet) + (position + 1));
            holder.tv_name.setText(result.SSID);
            if (position == selectedIndex) {
                holder.rl_container.setBackground(getResources().getDrawable(R.drawable.icon_item_choose_device_bg_selected));
            } else {
                holder.rl_container.setBackground(getResources().getDrawable(R.drawable.icon_item_choose_device_bg_normal));
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time becomes the selection.
                    // notifyDataSetChanged rebinds every row so the previously selected row gets
                    // the normal background back.
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * Row holder for item_choose_device_list, caching the title, the name and the container
         * whose background marks selection.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_title;
            TextView tv_name;
            RelativeLayout rl_container;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                rl_container = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            }
        }
    }

    /**
     * Row holder for item_add_outlet, used by WifiListAdapter.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        ImageView iv_selected;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    };

    /**
     * Works on a copy, so the caller's list is not reordered or trimmed. mOutletList itself must
     * not be null because addAll is called on it.
     */
    public void showChooseDeviceList(List<ScanResult> mOutletList, final ItemListener itemListener) {
        final List<ScanResult> results = new ArrayList<>();
        results.addAll(mOutletList);

        List<ScanResult> filter = new ArrayList<>();
        Set<String> ssids = new HashSet<>();
        // Keeps the first result for each SSID and drops results whose SSID is null. Example: [A
        // at -70, B at -50, A at -40] becomes [A at -70, B at -50], because the later A is skipped
        // even though its signal is stronger.
        for (int i = 0; i < results.size(); i++) {
            ScanResult result = results.get(i);
            if (result.SSID == null || ssids.contains(result.SSID)) {
                continue;
            }
            ssids.add(result.SSID);
            filter.add(result);
        }
        results.clear();
        results.addAll(filter);

        // 按信号强度降序排序
        Collections.sort(results, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                if (lhs == null) {
                    return -1;
                }
                if (rhs == null) {
                    return 1;
                }
                // Stronger, less negative levels sort first. For lhs at -70 and rhs at -50 this
                // returns -50 - (-70) = 20, so lhs goes after rhs and the list becomes [B at -50,
                // A at -70].
                return rhs.level - lhs.level;
            }
        });
        switchViewState(ViewState.STATE_LIST_DATA);
        final DeviceListAdapter deviceListAdapter = new DeviceListAdapter(results);
        recyclerView.setAdapter(deviceListAdapter);
        // switchViewState already shows the button for STATE_LIST_DATA; the label and click action
        // are then replaced for device connection.
        btn_bottom.setVisibility(VISIBLE);
        btn_bottom.setText(R.string.connect_device);
        btn_bottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty list ignores the click. Otherwise the adapter's current selection
                // indexes into the same sorted results list the adapter displays.
                if (itemListener != null && !results.isEmpty()) {
                    int selectedIndex = deviceListAdapter != null ? deviceListAdapter.getSelectedIndex() : 0;
                    itemListener.onListItemClick(results.get(selectedIndex));
                }
            }
        });
    }

    /**
     * Inflates view_add_outlet into this view and caches its children. Every show method uses
     * these fields, so the layout must contain each id looked up here. LinearLayoutManager lays
     * the list out vertically by default.
     */
    public AddOutletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_add_outlet, this);
        container_loading_hint = (RelativeLayout) findViewById(R.id.container_loading_hint);
        container_next_step = (LinearLayout) findViewById(R.id.container_next_step);
        tips_confirm = (TextView) findViewById(R.id.tv_confirm_tips);
        btn_bottom = (TextView) findViewById(R.id.btn_bottom);
        view_loading_text = (LoadingTextView) findViewById(R.id.view_loading_text);
        tips_tv = (TextView) findViewById(R.id.tips_tv);
        ck_how_to_config = (ImageView) findViewById(R.id.ck_how_to_config);
        llConfirmConfig = (LinearLayout) findViewById(R.id.ll_confirm_config);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Delegates with a default style attribute of 0.
     */
    public AddOutletView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Delegates with no attributes, for creating the view in code.
     */
    public AddOutletView(Context context) {
        this(context, null);
    }

    /**
     * Callbacks from the password dialog built in showWifiPasswordDialog, one for each handled
     * button.
     */
    public static interface OnEnterWifiPasswordNextStempClickListener {
        void onCancelClick();

        void onNextClick(String ssid, String password);

        void onSwitchWifiClick();
    }

    /**
     * Generic click callback. Both lists pass a ScanResult through it.
     */
    public static interface ItemListener<T> {

        void onListItemClick(T s);
    }
}
