/*
 * Shows one of several app dialogs inside a DialogFragment, with the layout, texts and buttons
 * picked by the integer type passed to the constructor. The constructor also stores a payload
 * whose runtime type depends on that type, plus optional content, button texts and a
 * DialogCallBack. onCreateView builds the view for the chosen type. onClick maps each button id to
 * a dismiss and, for some buttons, a callback(0) or callback(1). Every dismissal, including
 * cancel, ends in onDismiss, which forwards to the callback's onDismiss. Because these values live
 * only in fields, the type must be set through a constructor before the fragment is shown.
 */
package com.dravitra.larkapp.widget;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.ImageLoader;

import java.util.List;

import androidx.fragment.app.DialogFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 通用弹窗，如果要个性化需自己定制
 */

@SuppressLint("ValidFragment")
public class CommonDialog<T> extends DialogFragment implements View.OnClickListener {
    /**
     * Log tag; the lifecycle overrides below only log with it before delegating to the superclass.
     */
    private static final String TAG = CommonDialog.class.getSimpleName();
    /**
     * Selects the two-button layout with its default texts; onClick fires callback(0) only for the
     * confirm button.
     */
    public static final int DIALOG_COMMON = 1;
    public static final int DIALOG_ZIGBEE_GATERWAY_LIST = 2;
    public static final int DIALOG_NO_DATA_TIPS = 3;
    public static final int DIALOG_WIFI_PWD_DEFINE = 4;
    public static final int DIALOG_CREATE_GROUP_FAILED = 5;
    public static final int DIALOG_DISMISS_GROUP_TIPS = 6;
    public static final int DIALOG_5G_WIFI_TIPS = 7;
    public static final int DIALOG_APP_FORCE_UPGRADE = 8;
    /**
     * One of the DIALOG_ constants; left at 0 by the no-argument constructor, which matches no
     * branch in onCreateView.
     */
    private int type;
    /**
     * May be null for most types, since onClick checks it, but the gateway list's item click calls
     * it unchecked.
     */
    private DialogCallBack dialogCallBack;
    //    弹窗数据（标题或列表）
    private T data;
    //    内容：升级弹窗的版本描述或解散组弹窗的正文
    private String content;
    //    wifi密码弹窗时使用
    private String leftBtnStr;
    private String rightBtnStr;


    public CommonDialog() {
    }

    public CommonDialog(int type) {
        this.type = type;
    }

    public CommonDialog(int type, DialogCallBack dialogCallBack) {
        this.type = type;
        this.dialogCallBack = dialogCallBack;
    }

    public CommonDialog(int type, T data, DialogCallBack dialogCallBack) {
        this.type = type;
        this.data = data;
        this.dialogCallBack = dialogCallBack;
    }

    public CommonDialog(int type, T data, String content, DialogCallBack dialogCallBack) {
        this.type = type;
        this.data = data;
        this.content = content;
        this.dialogCallBack = dialogCallBack;
    }


    /**
     * The right (confirm) text comes before the left (close) text in this signature, the reverse
     * of their on-screen order.
     */
    public CommonDialog(int type, T data, String rightBtnStr, String leftBtnStr, DialogCallBack dialogCallBack) {
        this.type = type;
        this.data = data;
        this.rightBtnStr = rightBtnStr;
        this.leftBtnStr = leftBtnStr;
        this.dialogCallBack = dialogCallBack;
    }

    /**
     * Receives the button or row chosen as an int: callback(0) or callback(1) for buttons, the
     * list index for gateway rows; onDismiss is optional and does nothing unless overridden.
     */
    public abstract static class DialogCallBack {
        public abstract void callback(int position);

        public void onDismiss() {

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d(TAG, "onCancel: ");
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(TAG, "onDismiss: ");
        super.onDismiss(dialog);
        if (dialogCallBack != null) {
            dialogCallBack.onDismiss();
        }
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is turned off before any content is attached, and the transparent
        // window background lets only the inflated layout's own shape show.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = null;
        if (type == DIALOG_COMMON) {
            view = inflater.inflate(R.layout.dialog_common, container, false);
            setCancelable(true);
            view.findViewById(R.id.tv_common_close).setOnClickListener(this);
            view.findViewById(R.id.tv_common_define).setOnClickListener(this);
        }
//         wifi密码输入弹窗
        else if (type == DIALOG_WIFI_PWD_DEFINE) {
            view = inflater.inflate(R.layout.dialog_common, container, false);
            setCancelable(true);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            // For this type the payload must be a String; any other type fails this cast.
            tvTitle.setText((String) data);
            TextView closeTv = view.findViewById(R.id.tv_common_close);
            TextView defineTv = view.findViewById(R.id.tv_common_define);
            defineTv.setOnClickListener(this);
            closeTv.setOnClickListener(this);
            defineTv.setText(rightBtnStr);
            closeTv.setText(leftBtnStr);
        } else if (type == DIALOG_ZIGBEE_GATERWAY_LIST) {
            view = inflater.inflate(R.layout.dialog_zigbee_gateway_list, container, false);
            setCancelable(true);
            view.findViewById(R.id.tv_finish).setOnClickListener(this);
            RecyclerView mRecyclerView = view.findViewById(R.id.list);
            // Overrides only the height measure so the list grows with its rows up to 300dp and
            // then scrolls; for example, eight rows of 50dp would ask for 400dp and get 300dp.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext()) {
                @Override
                public void setMeasuredDimension(Rect childrenBounds, int wSpec, int hSpec) {
                    super.setMeasuredDimension(childrenBounds, wSpec, View.MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(300f), View.MeasureSpec.AT_MOST));
                }
            };
            mRecyclerView.setLayoutManager(mLayoutManager);
            if (data != null) {
                // The payload must be a List of LarkDevice; when it is null the list is left
                // without an adapter.
                List<LarkDevice> gateways = (List<LarkDevice>) data;
                final BaseQuickAdapter<LarkDevice, BaseViewHolder> gateWayLists = new BaseQuickAdapter<LarkDevice, BaseViewHolder>(R.layout.layout_zigbee_gateway_list_item, gateways) {
                    @Override
                    protected void convert(BaseViewHolder helper, LarkDevice item) {
                        ImageLoader.loadImg((ImageView) helper.getView(R.id.iv_device), item.getIcon_url(), R.drawable.ic_device, R.drawable.ic_device);
                        // Appending an empty string makes a null product name show as the text
                        // null rather than failing.
                        helper.setText(R.id.tv_gateway_name, item.getProduct_name() + "");
                    }
                };
                gateWayLists.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The dialog closes first and then reports the tapped row's index, so the
                        // caller maps position back into its own list.
                        dismissAllowingStateLoss();
                        dialogCallBack.callback(position);
                    }
                });
                gateWayLists.bindToRecyclerView(mRecyclerView);
            }

        } else if (type == DIALOG_NO_DATA_TIPS) {
            view = inflater.inflate(R.layout.dialog_nodata_tips, container, false);
            setCancelable(false);
            TextView cancelTv = view.findViewById(R.id.tv_cancel);
            TextView defineTv = view.findViewById(R.id.tv_define);
            cancelTv.setOnClickListener(this);
            defineTv.setOnClickListener(this);
        } else if (type == DIALOG_CREATE_GROUP_FAILED) {
            view = inflater.inflate(R.layout.dialog_common, container, false);
            setCancelable(true);
            TextView defineTv = view.findViewById(R.id.tv_common_define);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            defineTv.setText(getString(R.string.retry) + "");
            // String concatenation turns a null payload into the text null; the confirm button is
            // relabelled to retry and, through onClick, fires callback(0).
            tvTitle.setText(data + "");
            defineTv.setOnClickListener(this);
        }
//        解散组提示弹窗
        else if (type == DIALOG_DISMISS_GROUP_TIPS) {
            view = inflater.inflate(R.layout.dialog_common, container, false);
            setCancelable(true);
            TextView defineTv = view.findViewById(R.id.tv_common_define);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView tvContent = view.findViewById(R.id.tvContent);
            TextView closeTv = view.findViewById(R.id.tv_common_close);
            tvContent.setText(content);
            tvContent.setVisibility(View.VISIBLE);
            tvTitle.setText(data + "");
            defineTv.setText(getString(R.string.ok) + "");
            closeTv.setOnClickListener(this);
            defineTv.setOnClickListener(this);
        }
//        5G wifi提示
        else if (type == DIALOG_5G_WIFI_TIPS) {
            view = inflater.inflate(R.layout.dialog_5g_wifi_tips, container, false);
            setCancelable(true);
            TextView finishTv = view.findViewById(R.id.tv_next);
            TextView tvTitle = view.findViewById(R.id.tv_title);
            TextView switchWifiTv = view.findViewById(R.id.tv_switch_wifi);
            TextView closeTv = view.findViewById(R.id.tv_common_close);
            // Wrapping the text in u tags and passing it through Html.fromHtml draws it underlined
            // like a link.
            switchWifiTv.setText(Html.fromHtml("<u>" + getString(R.string.change_wifi_tips) + "</u>"));
            tvTitle.setText(data + "");
            switchWifiTv.setOnClickListener(this);
            closeTv.setOnClickListener(this);
            finishTv.setOnClickListener(this);
        }
        // 应用版本升级提示
        else if (type == DIALOG_APP_FORCE_UPGRADE) {
            view = inflater.inflate(R.layout.dialog_app_force_upgrade, container, false);
            // The upgrade button's click fires callback(1) without dismissing, so the dialog stays
            // up until the caller closes it or the user cancels.
            setCancelable(true);
            ListView lsUpgradeVersion = view.findViewById(R.id.list_upgrade_version);
            TextView upgradeTv = view.findViewById(R.id.tv_upgrade);
            TextView tvVersion = view.findViewById(R.id.tv_version);
            TextView ivIcon = view.findViewById(R.id.iv_icon);
            if (!TextUtils.isEmpty(content)) {
                tvVersion.setText(content);
            }
            upgradeTv.setOnClickListener(this);
            // For this type the payload must be a String array of release-note lines; null or
            // empty leaves the list without an adapter and with its layout margins.
            String[] list = (String[]) data;
            if (list != null && list.length > 0) {
                // 找出最长的一行，用它的宽度来计算列表左右边距
                int pos = 0;
                // Compares by character count and keeps the first of equal-length lines, so only
                // that one line is measured in pixels below.
                for (int i = 0; i < list.length; i++) {
                    String p = list[pos];
                    String t = list[i];
                    if (p.length() < t.length()) {
                        pos = i;
                    }
                }
                Paint paint = new Paint();
                paint.setTextSize(SizeUtils.dp2px(15f));
                int textW = (int) paint.measureText(list[pos]);
                int defaultIconW = SizeUtils.dp2px(40f);
                int defaultParentW = SizeUtils.dp2px(317f);
                int leftMagin = SizeUtils.dp2px(8f);
                int rightMagin = SizeUtils.dp2px(7f);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lsUpgradeVersion.getLayoutParams();
                // Margins are chosen so the longest line looks centred. Example in dp: the line is
                // tested against 317 - 40 - 8 - 7 = 262. A 200dp line fits, so each side gets (317
                // - 8 - 7 - 200) / 2 = 51dp. A 270dp line does not fit, so both sides fall back to
                // 30dp.
                if (textW > defaultParentW - defaultIconW - leftMagin - rightMagin) {
                    layoutParams.setMargins(SizeUtils.dp2px(30f), SizeUtils.dp2px(42f), SizeUtils.dp2px(30f), 0);
                } else {
                    int leftRightW = (defaultParentW - leftMagin - rightMagin - textW) / 2;
                    layoutParams.setMargins(leftRightW, SizeUtils.dp2px(42f), leftRightW, 0);
                }

                lsUpgradeVersion.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.layout_app_upgrade_content_item, list) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Reuses the recycled row when one is given and inflates a new one only
                        // otherwise.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_app_upgrade_content_item, null);
                        }
                        TextView tvSentence = convertView.findViewById(R.id.tv_upgrade_content);
                        if (list != null && list.length > 0) {
                            if (!TextUtils.isEmpty(list[position])) {
                                tvSentence.setText(list[position]);
                            }
                        }

                        return convertView;
                    }
                });
            }
        }


        // When the framework recreates this fragment it uses the no-argument constructor, so type
        // is 0 and no view is built; the dialog is then dismissed instead of being shown empty.
        if (view == null && savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // Ids from every layout share this one handler. The confirm, cancel and next buttons
        // report 0; the define and switch-Wi-Fi buttons report 1. Close and finish only dismiss.
        if (view.getId() == R.id.tv_common_define) {
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state, which plain dismiss would reject.
            dismissAllowingStateLoss();
            if (dialogCallBack != null) {
                dialogCallBack.callback(0);
            }
        } else if (view.getId() == R.id.tv_common_close) {
            dismissAllowingStateLoss();

        } else if (view.getId() == R.id.tv_finish) {
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.tv_cancel) {
            dismissAllowingStateLoss();
            if (dialogCallBack != null) {
                dialogCallBack.callback(0);
            }
        } else if (view.getId() == R.id.tv_define) {
            dismissAllowingStateLoss();
            if (dialogCallBack != null) {
                dialogCallBack.callback(1);
            }
        } else if (view.getId() == R.id.tv_next) {
            dismissAllowingStateLoss();
            if (dialogCallBack != null) {
                dialogCallBack.callback(0);
            }
        } else if (view.getId() == R.id.tv_switch_wifi) {
            dismissAllowingStateLoss();
            if (dialogCallBack != null) {
                dialogCallBack.callback(1);
            }
        } else if (view.getId() == R.id.tv_upgrade) {
            if (dialogCallBack != null) {
                dialogCallBack.callback(1);
            }
        }
    }

}
