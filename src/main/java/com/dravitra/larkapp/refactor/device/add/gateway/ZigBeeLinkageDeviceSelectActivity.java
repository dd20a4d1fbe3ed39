/*
 * Lists those child devices of a gateway that can be used in a linkage, hands the chosen one to
 * the property screen and returns that screen's result. getList gathers the nodes known to both
 * the gateway and MainActivity and asks LarkProductManager which of their product ids are
 * supported. Its subscriber then fills the adapter with the nodes that match. initDefault creates
 * that adapter, and a row tap starts ZigBeeLinkagePropertySelectActivity with the same extras plus
 * the node's dsn. onActivityResult passes a successful result on unchanged and closes this screen.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceGateway;
import com.mitenia.aylasdk.AylaDeviceNode;
import com.peltebex.larkcore.api.LinkageDeviceSupportBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigBeeLinkageDeviceAdapter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the gateway's sub-devices whose product the server supports as a linkage condition
 * ("type" 0) or action ("type" 1), then opens property selection for the one picked and passes
 * its "props" result back.
 */
public class ZigBeeLinkageDeviceSelectActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private ZigBeeLinkageDeviceAdapter mAdapter;
    /**
     * Request code that lets onActivityResult recognise the property screen's result.
     */
    private static final int REQUEST_CODE_SELECT_PROPERTY = 1;

    /**
     * Nodes are kept in gateway order, and pids holds one entry per kept node, so two nodes of the
     * same product send that pid twice.
     */
    private void getList() {
        final Bundle bundle = getIntent().getExtras();
        // Only 0 asks for supported conditions; any other value asks for actions. A missing "type"
        // key reads as 0.
        final int type = bundle.getInt("type");
        final List<LarkDevice> nodes = new ArrayList<>();
        List<String> pids = new ArrayList<>();
        AylaDevice gateway = LarkDeviceManager.getDevice(bundle.getString("dsn"));
        // A device that is not a gateway, or a gateway with no node list, leaves both lists empty.
        if (gateway instanceof AylaDeviceGateway && ((AylaDeviceGateway) gateway).getNodes() != null) {
            for (AylaDeviceNode node : ((AylaDeviceGateway) gateway).getNodes()) {
                // Nodes that MainActivity does not know are dropped, because the adapter and the
                // filter both need a LarkDevice.
                LarkDevice larkDevice = MainActivity.getDevice(node.getDsn());
                if (larkDevice != null) {
                    nodes.add(larkDevice);
                    pids.add(larkDevice.getPid());
                }
            }
        }
        // With no pids the server is not asked: the empty Observable completes without an item, so
        // the adapter keeps its empty view, while the loading view is still shown and dismissed.
        addDisposable((pids.isEmpty() ? Observable.<LinkageDeviceSupportBean>empty()
                : type == 0 ? LarkProductManager.getLinkageDeviceSupportCondition(pids) : LarkProductManager.getLinkageDeviceSupportAction(pids))
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        showLoading(null);
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer<LinkageDeviceSupportBean>() {
                    @Override
                    public void accept(LinkageDeviceSupportBean bean) throws Exception {
                        // Example: nodes with pids p1 and p2 and products [p2] show only the p2
                        // node; a null product list shows an empty list.
                        List<LarkDevice> filterDevices = new ArrayList<>();
                        List<String> productList = bean.getProducts();
                        if (productList != null) {
                            for (LarkDevice node : nodes) {
                                if (productList.contains(node.getPid())) {
                                    filterDevices.add(node);
                                }
                            }
                        }
                        // setNewData replaces the whole list, so each emission overrides the one
                        // before.
                        mAdapter.setNewData(filterDevices);
                    }
                }, new ErrorConsumer(this)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_device_select;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        // The incoming extras are captured here so that each tap can copy them.
        final Bundle bundle = getIntent().getExtras();
        mAdapter = new ZigBeeLinkageDeviceAdapter(R.layout.item_zigbee_linkage_select_device);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.device_empty);
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                LarkDevice device = (LarkDevice) adapter.getItem(position);
                // The copy keeps "type" and the other extras but replaces the gateway's dsn with
                // the tapped node's dsn.
                Bundle bundle2 = new Bundle(bundle);
                bundle2.putString("dsn", device.getDsn());
                com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle2, ZigBeeLinkageDeviceSelectActivity.this, ZigBeeLinkagePropertySelectActivity.class, REQUEST_CODE_SELECT_PROPERTY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one for another request, leaves this screen open for another
        // choice.
        if (requestCode == REQUEST_CODE_SELECT_PROPERTY && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getList runs after super.onCreate returns; its subscriber writes to mAdapter, which
        // initDefault creates.
        getList();
    }
}
