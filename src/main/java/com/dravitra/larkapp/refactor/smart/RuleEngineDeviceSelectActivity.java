/*
 * Lists the devices the user owns whose products the server reports as usable for the current rule
 * step. On a tap it opens RuleEnginePropertySelectActivity with the incoming extras plus the
 * device's "dsn". The "type" extra tells condition selection (0) apart from action selection, and
 * getList turns it into the server's query type. A RESULT_OK from property selection is passed
 * straight back to the caller and this screen closes, continuing the chain of relayed results.
 */
package com.dravitra.larkapp.refactor.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peltebex.larkcore.api.LinkageDeviceSupportBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigBeeLinkageDeviceAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class RuleEngineDeviceSelectActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private ZigBeeLinkageDeviceAdapter mAdapter;
    private static final int REQUEST_CODE_SELECT_PROPERTY = 1;

    /**
     * Builds the product-id list from owned devices only, one entry per device, so a product
     * shared by two devices appears twice.
     */
    private void getList() {
        final Bundle bundle = getIntent().getExtras();
        final int type = bundle.getInt("type");
        List<String> pids = new ArrayList<>();
        for (LarkDevice device : MainActivity.getAllDevices()) {
            if (!device.getAylaDevice().amOwner()) {
                continue;
            }
            pids.add(device.getPid());
        }
        // With no owned devices the request is skipped: the empty Observable completes at once,
        // setNewData is never called and the empty view stays. Otherwise type 0 asks the server
        // for 1, and any other type asks for 2.
        addDisposable((pids.isEmpty() ? Observable.<LinkageDeviceSupportBean>empty() : LarkProductManager.getRuleEngineDeviceSupport(pids, type == 0 ? 1 : 2))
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
                        List<LarkDevice> filterDevices = new ArrayList<>();
                        List<LarkDevice> allDevices = MainActivity.getAllDevices();
                        for (LarkDevice cachedDevice : allDevices) {
                            // A null product list from the server leaves every device out.
                            List<String> productList = bean.getProducts();
                            if (productList != null) {
                                for (String pid : productList) {
                                    // A device is kept if it is owned and its pid is one of the
                                    // returned products; break stops after the first match, so no
                                    // device is added twice.
                                    if (pid.equals(cachedDevice.getPid())) {
                                        if (cachedDevice.getAylaDevice().amOwner()) {
                                            filterDevices.add(cachedDevice);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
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
        final Bundle bundle = getIntent().getExtras();
        mAdapter = new ZigBeeLinkageDeviceAdapter(R.layout.item_zigbee_linkage_select_device);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Shown while the adapter holds no devices, including when the request returned nothing.
        mAdapter.setEmptyView(R.layout.device_empty);
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                LarkDevice device = (LarkDevice) adapter.getItem(position);
                // Copying the extras keeps the incoming keys, such as "type", for the property
                // screen alongside the chosen device's dsn.
                Bundle bundle2 = new Bundle(bundle);
                bundle2.putString("dsn", device.getDsn());
                com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle2, RuleEngineDeviceSelectActivity.this, RuleEnginePropertySelectActivity.class, REQUEST_CODE_SELECT_PROPERTY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful property selection is relayed; cancelling keeps the device list open.
        if (requestCode == REQUEST_CODE_SELECT_PROPERTY && resultCode == RESULT_OK) {
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is loaded once per activity creation.
        getList();
    }
}
