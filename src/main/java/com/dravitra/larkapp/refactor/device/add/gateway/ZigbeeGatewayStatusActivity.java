/*
 * Shows one ZigBee gateway, chosen by the "dsn" intent extra, with its online state, owner-only
 * entries for adding devices and opening linkages, and the node devices bound to it. loadDate is
 * the central refresh. It looks up the gateway, rebuilds the node list and updates the header, and
 * it closes the screen when the gateway can no longer be found. It reruns on a "RawDataReceived"
 * EventBus string, on a productName change of a listed device, after a successful removal and
 * after RESULT_OK from DeviceMoreActivity. Row taps open the device page, and the delete action
 * asks the presenter to remove the node.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceGateway;
import com.mitenia.aylasdk.AylaDeviceNode;
import com.mitenia.aylasdk.change.FieldChange;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Events;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigbeeDevicesAddedAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.presenter.ZigbeeGatewayStatusPresenter;
import com.dravitra.larkapp.refactor.device.add.gateway.view.ZigbeeGatewayStatusView;
import com.dravitra.larkapp.refactor.device.more.DeviceMoreActivity;
import com.dravitra.larkapp.widget.AppBar;
import com.dravitra.larkapp.widget.DownloaH5ZipDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * ZigBee 网关详情（包含已添加设备列表）
 */
public class ZigbeeGatewayStatusActivity extends DeviceRelevantActivity<ZigbeeGatewayStatusPresenter> implements ZigbeeGatewayStatusView {

    @BindView(R.id.appBar)
    AppBar mAppBar;
    @BindView(R.id.list_devices)
    RecyclerView listDevices;
    @BindView(R.id.tv_gateway_status)
    TextView tvGatewayStatus;
    @BindView(R.id.tv_device_count)
    TextView tvDeviceCount;
    @BindView(R.id.iv_zigbee_device)
    ImageView ivZigbeeDevice;
    @BindView(R.id.iv_add_device)
    ImageView ivAddDevice;
    @BindView(R.id.zigbee_unit)
    TextView zigbee_unit;

    /**
     * Holds a reference to larkDevices, so setNodeList changes that list in place and then
     * notifies the adapter.
     */
    ZigbeeDevicesAddedAdapter devicesAddedAdapter;
    String dsn;
    AylaDeviceGateway aylaDeviceGateway;

    /**
     * Backing list of the adapter. It must be cleared and refilled rather than replaced, or the
     * adapter would keep showing the old list.
     */
    List<LarkDevice> larkDevices = new ArrayList<>();
    /**
     * Scratch list rebuilt on each tap of the app bar's right icon.
     */
    List<String> device_dsn_list = new ArrayList<>();
    /**
     * Request code for DeviceMoreActivity, checked in onActivityResult.
     */
    public static final int ZBGW_STATUS_FINISH = 11;

    @OnClick(R.id.iv_add_device)
    void addDevice() {
        // Any swiped-open row is closed before leaving the screen.
        closeMenu();
        Intent intent = new Intent(this, DeviceCategoryListActivity.class);
        Bundle bundle = new Bundle();
        // The ZigBee type tells DeviceCategoryListActivity to add a device under this gateway,
        // whose dsn is passed along.
        bundle.putInt("type", DeviceCategoryListActivity.sCATEGORY_TYPE_ZIGBEE);
        bundle.putString("dsn", dsn);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 关闭已滑动的Item
     */
    private void closeMenu() {
        // The swipe library keeps the currently open menu row in a static cache. It is null when
        // no row is open.
        SwipeMenuLayout viewCache = SwipeMenuLayout.getViewCache();
        if (viewCache != null) {
            viewCache.smoothClose();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_gateway_status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistering in onDestroy. loadDate relies on dsn and
        // the adapter having been set in initDefault.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        loadDate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void handleDeviceChanged(Events.deviceChanged deviceChanged) {
        AylaDevice device = deviceChanged.device;
        if (device != null) {
            for (LarkDevice larkDevice : larkDevices) {
                if (larkDevice.getDsn().equals(device.getDsn())) {
                    if (deviceChanged.change instanceof FieldChange) {
                        FieldChange change = (FieldChange) deviceChanged.change;
                        if (change.getChangedFieldNames().contains("productName")) {
                            loadDate();
                            return;
                        }
                    }
                }
            }
        }
    }

    private void loadDate() {
        // A null lookup, for example after the gateway was removed, closes this screen instead of
        // showing stale data.
        aylaDeviceGateway = (AylaDeviceGateway) LarkDeviceManager.getDevice(dsn);
        if (aylaDeviceGateway != null) {
            setNodeList();
            setZigbeeGatewayStatus();
        } else {
            finish();
        }
    }

    private void setNodeList() {
        // Cleared first, then refilled. Nodes with no matching MainActivity device are skipped, so
        // the list and the count can be shorter than the gateway's nodes.
        larkDevices.clear();
        if (aylaDeviceGateway.getNodes() != null) {
            for (AylaDeviceNode aylaDeviceNode : aylaDeviceGateway.getNodes()) {
                LarkDevice larkDevice1 = MainActivity.getDevice(aylaDeviceNode.getDsn());
                if (larkDevice1 != null) {
                    larkDevices.add(larkDevice1);
                }
            }
        }
        devicesAddedAdapter.notifyDataSetChanged();
    }

    private void setZigbeeGatewayStatus() {

        // The online state decides the gateway image, whether the add icon is enabled, and whether
        // the linkage entry is clickable or greyed.
        if (LarkDeviceManager.queryDeviceOnlineState(aylaDeviceGateway.getDsn())) {
            ivZigbeeDevice.setImageResource(R.drawable.ic_zigbee_device);
            ivAddDevice.setImageResource(R.drawable.ic_add_zigbee_device_clickable);
            ivAddDevice.setEnabled(true);
            tvGatewayStatus.setText(getString(R.string.gateway_online));
            zigbee_unit.setClickable(true);
            zigbee_unit.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_333333));

        } else {
            ivZigbeeDevice.setImageResource(R.drawable.ic_zigbee_device_offline);
            ivAddDevice.setImageResource(R.drawable.ic_add_zigbee_device_unclickable);
            ivAddDevice.setEnabled(false);
            tvGatewayStatus.setText(getString(R.string.gateway_offline));
            zigbee_unit.setClickable(false);
            zigbee_unit.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_cccccc));
        }

        //适配智能网关图片显示
        LarkDevice larkDevice = MainActivity.getDevice(aylaDeviceGateway.getDsn());
        // This product id gets its own gateway image, which overrides the one set above for both
        // the online and the offline state.
        if (larkDevice != null && "ZBGW1-01-1-002".equals(larkDevice.getPid())) {
            if (LarkDeviceManager.queryDeviceOnlineState(aylaDeviceGateway.getDsn())) {
                ivZigbeeDevice.setImageResource(R.drawable.ic_smart_zigbee_device);
            } else {
                ivZigbeeDevice.setImageResource(R.drawable.ic_smart_zigbee_device_offline);
            }

        }


        // Non-owners lose the add and linkage entries. Visibility is only ever set to GONE here,
        // never back to visible.
        if (!LarkDeviceManager.getDevice(dsn).amOwner()) {
            ivAddDevice.setVisibility(View.GONE);
            zigbee_unit.setVisibility(View.GONE);
        }

        //设备数量
        tvDeviceCount.setText(String.format("%s（%d）", getString(R.string.bound_devices_count), larkDevices != null ? larkDevices.size() : 0));
        String productName = aylaDeviceGateway.getProductName();
        // The app bar keeps its previous title when the product name is empty.
        if (!TextUtils.isEmpty(productName)) {
            mAppBar.setCenterText(productName);
        }
        closeMenu();
    }


    @OnClick(R.id.zigbee_unit)
    void jumpUnit() {
        closeMenu();
        Bundle bundle = new Bundle();
        bundle.putString("dsn", dsn);
        // Opens the linkage list for this gateway, identified by its dsn.
        com.blankj.utilcode.util.ActivityUtils.startActivity(bundle, ZigBeeLinkageListActivity.class);
    }


    @Override
    protected void appBarRightIvClicked() {
        super.appBarRightIvClicked();
        closeMenu();
        Intent intent1 = buildIntent(dsn, this, DeviceMoreActivity.class);
        intent1.putExtra("dsn", dsn);

        // Rebuilt on each tap with the gateway dsn first, followed by the node dsns. For example,
        // gateway G with nodes A and B gives [G, A, B].
        if (!device_dsn_list.isEmpty()) {
            device_dsn_list.clear();
        }
        for (LarkDevice larkDevice : larkDevices) {
            device_dsn_list.add(larkDevice.getDsn());
        }
        device_dsn_list.add(0, dsn);
        // The cast holds because the field is created as an ArrayList.
        intent1.putStringArrayListExtra("zigbee_node_share_dsn", (ArrayList<String>) device_dsn_list);
        startActivityForResult(intent1, ZBGW_STATUS_FINISH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from DeviceMoreActivity triggers a reload.
        if (resultCode == RESULT_OK && requestCode == ZBGW_STATUS_FINISH) {
            loadDate();
        }
    }

    @Override
    protected void initDefault() {
        // Must be set before loadDate runs, since every lookup uses it.
        dsn = getIntent().getStringExtra("dsn");
        listDevices.setLayoutManager(new LinearLayoutManager(this));
        devicesAddedAdapter = new ZigbeeDevicesAddedAdapter(R.layout.layout_zigbee_device, larkDevices);
        devicesAddedAdapter.bindToRecyclerView(listDevices);
        // Shown whenever larkDevices is empty.
        devicesAddedAdapter.setEmptyView(R.layout.activity_zigbee_gateway_status_list_empty);

        devicesAddedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                LarkDevice item = (LarkDevice) adapter.getItem(position);
                if (item != null) {
                    switch (view.getId()) {
                        case R.id.content:
                            String pid = item.getPid();
                            // This local dsn shadows the field and is the tapped node's own dsn.
                            String dsn = item.getDsn();
                            Map<String, String> map = new HashMap<>();
                            map.put("dsn", dsn);
                            // The dialog receives the node's dsn and mode "1" along with the pid.
                            map.put("mode", "1");
                            new DownloaH5ZipDialog(ZigbeeGatewayStatusActivity.this, pid, dsn, map).handleJumpLogic();
                            break;
                        case R.id.delete:
                            String dsn1 = item.getDsn();
                            // The presenter reports back through removeSuccess or
                            // deleteDeviceFailed.
                            mPresenter.removeDevice(dsn1);
                            break;
                    }
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestedLoadData(String msg) {
        if ("RawDataReceived".equals(msg)) {
            loadDate();
        }
    }

    @Override
    public void removeSuccess() {
        showToast(getString(R.string.deleted_success));
        // The reload drops the removed node from the list and updates the count.
        loadDate();
    }

    @Override
    public void deleteDeviceFailed() {
        // Closes the row left swiped open by the failed delete.
        closeMenu();
        showError(getString(R.string.deleted_failed));
    }
}
