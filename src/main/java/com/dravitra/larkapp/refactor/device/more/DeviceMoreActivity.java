/*
 * Lists actions for the device named by the "dsn" intent extra: rename, delete, factory reset,
 * share, device info, feedback and group creation. initDefault looks the device up, then sets row
 * visibility from ownership and from whether the device is a Zigbee gateway or node, and finds the
 * pid in MainActivity's device list. Delete and reset first show a CommonDialog and then call the
 * presenter, which answers through the IDeviceMoreView callbacks; each success closes the screen.
 * The "zigbee_node_share_dsn" extra list is passed on to sharing and, for gateways the user does
 * not own, drives per-node deletion.
 */
package com.dravitra.larkapp.refactor.device.more;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceGateway;
import com.mitenia.aylasdk.AylaDeviceNode;
import com.blankj.utilcode.util.EncodeUtils;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.peltebex.larksdkcommon.config.LarkH5DeviceConfig;
import com.peltebex.larksdkcommon.config.LarkH5DeviceInfo;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Constants;
import com.dravitra.larkapp.common.ToastUtils;
import com.dravitra.larkapp.device.DeviceShareActivity;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;
import com.dravitra.larkapp.refactor.device.DeviceRelevantH5PageActivity;
import com.dravitra.larkapp.refactor.group.device_group.CreateGroupChooseDeviceActivity;
import com.dravitra.larkapp.widget.CommonDialog;
import com.dravitra.larkapp.widget.FastClickUtils;

import java.util.ArrayList;

public class DeviceMoreActivity extends DeviceRelevantActivity<DeviceMorePresenter>
    implements IDeviceMoreView {

    /**
     * Request code that routes the rename screen's result into onActivityResult.
     */
    private static final int DEVICE_RENAME = 24;


    @BindView(R.id.tv_rename)
    TextView tvRename;

    @BindView(R.id.rl_node_device_shared)
    View rl_node_device_shared;

    /**
     * Stays "" when no entry in MainActivity.getAllDevices matches the DSN. It is used for the H5
     * config lookup, device info, feedback and group creation.
     */
    String pid = "";

    private String dsn;
    private String deviceName;

    @BindView(R.id.rl_create_group)
    View rlCreateGroup;

    @BindView(R.id.rl_reset)
    View resetDeviceView;
    @BindView(R.id.rl_shared)
    View shareDeviceView;

    @BindView(R.id.rl_device_info)
    View dsnView;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    /**
     * Set only for an owned gateway whose share list holds exactly one DSN; it blocks
     * shareNodeDevice.
     */
    private boolean mZigbee_only_one = false;
    /**
     * DSNs from the launching intent. For a node, the gateway's DSN is inserted at the front; for
     * a gateway not owned by the user, delete removes each entry in turn.
     */
    private ArrayList<String> mZigbee_node_share_dsn;
    /**
     * The node's gateway DSN, also placed at the head of mZigbee_node_share_dsn.
     */
    private String mDeviceGatewayDsn;
    /**
     * True only for gateways. Nodes keep false, so deleting a node takes the single-device branch.
     */
    private boolean isZigbee_device = false;
    AylaDevice aylaDevice;


    @Override
    protected void initDefault() {
        dsn = getIntent().getStringExtra("dsn");
        mZigbee_node_share_dsn = getIntent().getStringArrayListExtra("zigbee_node_share_dsn");

        aylaDevice = LarkDeviceManager.getDevice(dsn);
        if (aylaDevice != null) {
            // Non-owners lose the share and reset rows. The branches below can hide these rows
            // further but never show them again.
            handleFromShared(!aylaDevice.amOwner());

            if (aylaDevice instanceof AylaDeviceNode || aylaDevice instanceof AylaDeviceGateway) {
                rlCreateGroup.setVisibility(View.GONE); //添加网关或子设备时隐藏“创建群组”
                if (aylaDevice instanceof AylaDeviceGateway) {
                    isZigbee_device = true;
                    shareDeviceView.setVisibility(View.GONE);
                    if (LarkDeviceManager.getDevice(dsn).amOwner()) {
                        rl_node_device_shared.setVisibility(View.VISIBLE);
                        //Zigbee网关、判断网关下是否含有子设备，如果有一个子设备时，“分享网关设备”按钮不可点击、显示文本提示
                        if (!mZigbee_node_share_dsn.isEmpty() && mZigbee_node_share_dsn.size() == 1) {
                            // The check holds exactly when the list has one DSN: [A] sets the flag
                            // and greys the row, while [A, B] leaves the row enabled.
                            mZigbee_only_one = true;
                            rl_node_device_shared.setBackgroundColor(getResources().getColor(R.color.color_e8e8e8));
                        }
                    } else {
                        rl_node_device_shared.setVisibility(View.GONE);
                    }

                } else if (aylaDevice instanceof AylaDeviceNode) {
                    mDeviceGatewayDsn = ((AylaDeviceNode) LarkDeviceManager.getDevice(dsn)).getGatewayDsn();
                    //把网关的dsn放在分享列表的第一位
                    mZigbee_node_share_dsn.add(0, mDeviceGatewayDsn);
                    // Nodes never get the factory reset row, whoever owns them.
                    resetDeviceView.setVisibility(View.GONE);
                }
            }
        } else {
            // The screen stays open; removeDevice and resetDevice then show error messages because
            // aylaDevice is null.
            showToast("dsn无效");
        }

        // The first device whose DSN matches supplies pid.
        for (LarkDevice device : MainActivity.getAllDevices()) {
            if (device.getDsn().equals(dsn)) {
                pid = device.getPid();
                break;
            }
        }

        if (aylaDevice != null) {
            // The rename row shows the product name until a rename result replaces it.
            deviceName = aylaDevice.getProductName();
            tvRename.setText(deviceName);
        }


        // 判断h5里关于创建群组功能是否开启
        LarkH5DeviceInfo info = LarkH5DeviceConfig.loadDeviceJson(pid);
        // The H5 config can only hide the group row, on top of the gateway and node rule above.
        if (info != null && info.getMore_option_config() != null) {
            boolean hideCreateGro = info.getMore_option_config().isGroupCreationDisabled();
            if (hideCreateGro) {
                rlCreateGroup.setVisibility(View.GONE);
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful rename that returns a non-empty name updates the label;
        // setResult(RESULT_OK) then tells this screen's caller that something changed.
        if (resultCode == RESULT_OK) {
            if (requestCode == DEVICE_RENAME) {
                deviceName = data.getStringExtra("name");
                if (!TextUtils.isEmpty(deviceName)) {
                    tvRename.setText(deviceName);
                    setResult(RESULT_OK);
                }
            }
        }
    }

    @OnClick(R.id.rl_delete)
    void removeDevice() {
        if (aylaDevice != null) {
            // There are three paths: an owned gateway is removed by its own DSN, a gateway not
            // owned by the user has each DSN in the share list removed, and any other device is
            // removed by this DSN. Every dialog callback ignores its which argument.
            if (isZigbee_device) {
                //删除ZigBee网关以及下面的子设备
                if (LarkDeviceManager.getDevice(dsn).amOwner()) {
                    new CommonDialog<>(4,
                        getString(R.string.remove_gateways_and_nodes), getString(R.string.Boolean_is),
                        getString(R.string.Boolean_no), new CommonDialog.DialogCallBack() {

                        @Override public void callback(int which) {
                            mPresenter.removeDevice(dsn);
                        }
                    }).show(getSupportFragmentManager(), "deleteDevice");
                } else {
                    new CommonDialog<>(4,
                        getString(R.string.remove_gateways_and_nodes), getString(R.string.Boolean_is),
                        getString(R.string.Boolean_no), new CommonDialog.DialogCallBack() {

                        @Override public void callback(int which) {
                            //zigbee shared，要一个个子设备删除
                            for (String node : mZigbee_node_share_dsn) {
                                mPresenter.removeDevice(node);
                            }
                        }
                    }).show(getSupportFragmentManager(), "deleteDevice");
                }
            } else {
                new CommonDialog<>(6, getString(R.string.delete_device_title),
                    getString(R.string.delete_device_message), new CommonDialog.DialogCallBack() {
                    @Override public void callback(int which) {
                        mPresenter.removeDevice(dsn);
                    }
                }).show(getSupportFragmentManager(), "deleteDevice");
            }
        } else {
            // Reached when initDefault found no device for this DSN.
            showError(getString(R.string.operation_failed));
        }
    }

    @Override public void deleteDeviceFailed() {
        showToast(getString(R.string.remove_device_error_tips));
    }

    @Override
    public void removeSuccess() {
        finish();
    }

    @OnClick(R.id.rl_rename)
    void renameDevice() {
        // buildIntent comes from the base class. The name goes out under both "relevance_zigbee"
        // and "name", and the new name comes back through DEVICE_RENAME.
        Intent intent = buildIntent(dsn, this, DeviceRenameActivity.class);
        intent.putExtra("dsn", dsn);
        intent.putExtra("relevance_zigbee", deviceName);
        intent.putExtra("name", deviceName);
        startActivityForResult(intent, DEVICE_RENAME);
    }

    @OnClick(R.id.rl_reset)
    void resetDevice() {

        // Reset needs a known device that the device manager reports as online; otherwise only the
        // not-allowed tip is shown.
        if (aylaDevice != null //设备存在
            && LarkDeviceManager.queryDeviceOnlineState(aylaDevice.getDsn())) {//设备在线

            //这里添加Dialog提示
            new CommonDialog<>(
                6,
                getString(R.string.factory_reset_title),
                getString(R.string.factory_reset_message),
                new CommonDialog.DialogCallBack() {
                    @Override
                    public void callback(int which) {
                        mPresenter.resetDevice(dsn);
                    }
                })
                .show(getSupportFragmentManager(), "resetDevice");
        } else {
            showError(DeviceMoreActivity.this.getString(R.string.factory_reset_not_allowed_tip));
        }
    }

    /**
     * A successful factory reset closes the screen, just as a removal does.
     */
    @Override public void factorySuccess() {
        finish();
    }

    @Override public void factoryFailed() {
        showToast(getString(R.string.factory_reset_failed));
    }

    /**
     * When fromShared is true, both the share and reset rows are hidden; when false, both are
     * shown.
     */
    public void handleFromShared(boolean fromShared) {
        int visibility = fromShared ? View.GONE : View.VISIBLE;
        shareDeviceView.setVisibility(visibility);
        resetDeviceView.setVisibility(visibility);
    }


    @OnClick(R.id.rl_shared)
    void shareDevice() {
        // FastClickUtils drops a repeated tap on this row.
        if (FastClickUtils.isFastClick(shareDeviceView)) {
            return;
        }
        Intent intent = new Intent(DeviceMoreActivity.this, DeviceShareActivity.class);
        intent.putExtra("dsn", dsn);
        intent.putExtra("isZigbee_device", isZigbee_device);
        // For a node, this list starts with its gateway DSN, as set in initDefault.
        intent.putStringArrayListExtra("zigbee_device_share_dsn", mZigbee_node_share_dsn);
        com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
    }

    @OnClick(R.id.rl_node_device_shared)
    void shareNodeDevice() {
        if (FastClickUtils.isFastClick(rl_node_device_shared)) {
            return;
        }
        // An owned gateway with a single node gets a toast instead of the share screen; otherwise
        // the same extras as shareDevice are sent.
        if (mZigbee_only_one) {
            ToastUtils.showLongToast(this, getString(R.string.Gateway_node_cannot_Shared));
            return;
        } else {
            Intent intent = new Intent(DeviceMoreActivity.this, DeviceShareActivity.class);
            intent.putExtra("dsn", dsn);
            intent.putExtra("isZigbee_device", isZigbee_device);
            intent.putStringArrayListExtra("zigbee_device_share_dsn", mZigbee_node_share_dsn);
            com.blankj.utilcode.util.ActivityUtils.startActivity(intent);
        }

    }

    @OnClick(R.id.rl_device_info)
    void deviceInfo() {
        // Supplies the dsn and pid extras that DeviceInfoActivity reads in initDefault.
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        intent.putExtra("dsn", dsn);
        intent.putExtra("pid", pid);
        startActivity(intent);
    }

    @OnClick(R.id.rl_feedback_reply)
    void feedbackReply() {
        // The token, pid and dsn values are URL-encoded, lang is appended as returned, and current
        // is fixed at 1, giving BASE?token=T&lang=L&pid=P&dsn=D&current=1.
        StringBuilder feedbackReplyPageUrl = new StringBuilder();
        feedbackReplyPageUrl.append(Constants.sFEEDBACK_REPLY_BOX_PAGE_URL)
                .append("?token=").append(EncodeUtils.urlEncode(LarkAuthManager.getsAccessToken()))
                .append("&lang=").append(Controller.transferTagLanguage())
                .append("&pid=").append(EncodeUtils.urlEncode(pid))
                .append("&dsn=").append(EncodeUtils.urlEncode(dsn))
                .append("&current=").append("1");
        // The same URL goes into buildIntent and into the pagePath extra.
        Intent intent = DeviceRelevantH5PageActivity.buildIntent(dsn, this, feedbackReplyPageUrl.toString());
        intent.putExtra("pagePath", feedbackReplyPageUrl.toString());
        startActivity(intent);
    }

    /**
     * The dsn is passed along with the pid to the group creation screen.
     */
    @OnClick(R.id.rl_create_group)
    void createGroup() {
        // 创建群组带入pid参数
        CreateGroupChooseDeviceActivity.start(this, pid, null, dsn, false);
    }
}
