/*
 * Lists one-key scenes taken from MainActivity's smart-group cache. From the list the user can add
 * a scene (limit 20), edit one, or trigger one. Triggering collects on/off property names from
 * every known device in the group and sends one batch datapoint update for the group key, giving
 * every name the same value. The isControlleling flag rejects further taps while a batch is in
 * flight. Add and edit open activities for result, and an OK result posts "REQUESTED_LOAD_DATA" on
 * EventBus. The list is redrawn only when a "RawDataReceived" string event arrives. Registration
 * happens in onActivityCreated and is undone in onDestroyView.
 */
package com.dravitra.larkapp.refactor.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.SmartListBean;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.smart.add.SmartAddActivity;
import com.dravitra.larkapp.refactor.smart.edit.BgSelectActivity;
import com.dravitra.larkapp.refactor.smart.edit.SmartEditActivity;
import com.dravitra.larkapp.refactor.widget.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class OneKeyFragment extends BaseFragment implements SmartFunction {
    /**
     * Checked in handleAdd against the adapter's item count. With 20 scenes, tapping add shows the
     * limit tip with "20" substituted instead of opening SmartAddActivity.
     */
    private static final int sOneKeyMaxCount = 20;

    @BindView(R.id.content)
    View containerView;
    @BindView(R.id.empty_view)
    View emptyView;
    /**
     * Set when a batch update subscribes and cleared in doFinally, on completion, error or
     * dispose. While true, item taps only show the not-too-fast message.
     */
    private boolean isControlleling;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private SmartListAdapter mSmartListAdapter;

    /**
     * Add and edit share this code, so an OK result from either triggers the same reload request.
     */
    private final int REQUEST_CODE_EDIT_SMART = 16;

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup root, Bundle state) {
        return inflater.inflate(R.layout.fragment_onekey, root, false);
    }

    @OnClick(R.id.smart_add)
    void handleAdd() {
        // getData holds scene items only, so the header view does not count toward the limit.
        if (mSmartListAdapter.getData().size() >= sOneKeyMaxCount) {
            showError(String.format(getString(R.string.limit_count_onekey_tip), String.valueOf(sOneKeyMaxCount)));
            return;
        }
        Intent intent = new Intent(getContext(), SmartAddActivity.class);
        startActivityForResult(intent, REQUEST_CODE_EDIT_SMART);
    }

    private void handleJumpEdit(int groupKey) {
        Intent intent = new Intent(getContext(), SmartEditActivity.class);
        // The edit screen reads the scene's group key from the "groupKey" extra.
        intent.putExtra("groupKey", groupKey);
        startActivityForResult(intent, REQUEST_CODE_EDIT_SMART);
    }

    @Override
    public void handleAddInstance() {
        handleAdd();
    }

    @Override
    protected void initDefault() {
        mSmartListAdapter = new SmartListAdapter(R.layout.item_smart);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_smart_list_header, null, false);
        // The header is a fixed view above the scenes and holds no SmartListBean.
        mSmartListAdapter.addHeaderView(headerView);
        mSmartListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only one batch at a time, because isControlleling is set on subscribe and
                // cleared when the batch finishes.
                if (isControlleling) {
                    showError(getString(R.string.not_too_fast));
                    return;
                }
                SmartListBean smartListBean = (SmartListBean) adapter.getItem(position);
                // A group with no devices has nothing to switch, so the tap opens the editor
                // instead.
                if (smartListBean.getGroupResultBean().getDeviceCount() == 0) {
                    handleJumpEdit(smartListBean.getGroupResultBean().getKey());
                    return;
                }
                final int action = smartListBean.getAction();
                List<String> names = new ArrayList<>();
                List<String> values = new ArrayList<>();
                // Action 0 sends "0" for every property. Any other action value sends "1".
                String value = action == 0 ? "0" : "1";
                AylaDevice device;
                for (AylaGroup.Device deviceBean : smartListBean.getGroupResultBean().getDevices()) {
                    // DSNs not found in the local device manager are skipped, so their properties
                    // are never added.
                    device = LarkDeviceManager.getDevice(deviceBean.getDsn());
                    if (device != null) {
                        // names.contains keeps each property name once across the group. For
                        // example, two devices that each have Switch_Control and Light_Onoff give
                        // names [Switch_Control, Light_Onoff] and values [v, v].
                        if (null != device.getProperty("Switch_Control") && !names.contains("Switch_Control")) {
                            names.add("Switch_Control");
                            values.add(value);
                        }
                        for (AylaProperty property : device.getProperties()) {
                            // Besides Switch_Control, only boolean properties whose name ends in
                            // "Onoff" are switched.
                            if ("boolean".equals(property.getBaseType()) && property.getName().endsWith("Onoff")
                                    && !names.contains(property.getName())) {
                                names.add(property.getName());
                                values.add(value);
                            }
                        }
                    }
                } // END for

                // names and values are appended together and so stay index-aligned. The update
                // targets the group key rather than individual devices and is sent even when no
                // names were found.
                io.reactivex.disposables.Disposable subscribe = LarkGroupManager.batchDatapointsUpdateSimple(
                        smartListBean.getGroupResultBean().getKey(), names.toArray(new String[0]), values.toArray(
                                new String[0])
                ).doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable d) throws Exception {
                        isControlleling = true;
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        isControlleling = false;
                    }
                }).subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object result) throws Exception {
                        // Uses the captured action to name the result: scene_close for 0,
                        // scene_open otherwise.
                        showToast(String.format(getString(R.string.success_operate), getString(action == 0 ? R.string.scene_close : R.string.scene_open)));
                    }
                }, new ErrorConsumer(OneKeyFragment.this));
                // Tracked so the request is disposed together with the fragment, which also clears
                // the busy flag through doFinally.
                addDisposable(subscribe);
            }
        });
        mSmartListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reached from the edit view registered in convert. It always opens the editor,
                // even for groups that have devices.
                SmartListBean smartListBean = (SmartListBean) adapter.getItem(position);
                handleJumpEdit(smartListBean.getGroupResultBean().getKey());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Draws the current cache before subscribing, so the list is filled without waiting for an
        // event.
        showData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_EDIT_SMART && resultCode == Activity.RESULT_OK) {
            // The fragment does not reload itself here. It redraws once a "RawDataReceived" event
            // comes back.
            EventBus.getDefault().post("REQUESTED_LOAD_DATA");
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onActivityCreated. Without it, a destroyed view would
        // keep receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onRawDataReceived(String action) {
        // Any other string, including this fragment's own "REQUESTED_LOAD_DATA", is ignored.
        switch (action) {
            case "RawDataReceived":
                showData();
                break;
        }
    }

    private void showData() {
        List<SmartListBean> smartGroups = MainActivity.getSmartGroups();
        // When the list is empty, the adapter keeps whatever data it held before, and only the
        // containers swap visibility.
        if (smartGroups.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            containerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            containerView.setVisibility(View.VISIBLE);
            // Replaces the adapter data with the list returned by MainActivity.getSmartGroups.
            mSmartListAdapter.setNewData(smartGroups);
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Attaches the adapter, and with it the header and click listeners set in initDefault, to
        // the recycler view.
        mSmartListAdapter.bindToRecyclerView(mRecyclerView);
    }

    private static class SmartListAdapter extends BaseQuickAdapter<SmartListBean, BaseViewHolder> {

        public SmartListAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, SmartListBean smartListBean) {
            // The stored image name is mapped to a drawable by BgSelectActivity.name2Resource.
            baseViewHolder.setImageResource(R.id.smart_item_iv, BgSelectActivity.name2Resource(smartListBean.getGroupImage()));
            baseViewHolder.setText(R.id.device_count, String.valueOf(smartListBean.getGroupResultBean().getDeviceCount()));
            baseViewHolder.setText(R.id.group_name_tv, smartListBean.getName());
            // Action 1 shows the power-on label and icon. Any other value shows power-off.
            baseViewHolder.setText(R.id.control_tv, smartListBean.getAction() == 1 ? R.string.PowerOn_Group : R.string.PowerOff_Group);
            baseViewHolder.setImageResource(R.id.control_iv, smartListBean.getAction() == 1 ? R.drawable.ic_onekey_item_on : R.drawable.ic_onekey_item_off);
            // Routes taps on the edit view to the child-click listener, which opens the editor.
            baseViewHolder.addOnClickListener(R.id.edit);
        }
    }
}
