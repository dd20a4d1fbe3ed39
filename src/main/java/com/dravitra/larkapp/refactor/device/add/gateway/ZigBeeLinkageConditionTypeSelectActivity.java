/*
 * Loads the gateway product's linkage condition types, shows them as a list, and hands the chosen
 * one to the timer screen or the device selection screen. onCreate finds the gateway from the dsn
 * field and fetches the types. A tap starts the matching screen for a result, and onActivityResult
 * relays that result to this screen's caller with the type added. Unlike the action type list,
 * this class marks no type as unselectable.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peltebex.larkcore.api.LinkageConditionTypeBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigBeeLinkageConditionTypeAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionTypeBean;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the condition types the gateway offers for its linkages: a schedule opens the timer page,
 * a device condition opens device and property selection. The result carries "condition_type"
 * with "schedule" or "props".
 */
public class ZigBeeLinkageConditionTypeSelectActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private ZigBeeLinkageConditionTypeAdapter mAdapter;
    private String dsn;
    /**
     * Request codes that onActivityResult uses to tell which screen replied.
     */
    private static final int REQUEST_CODE_TIMER = 1;
    private static final int REQUEST_CODE_DEVICE = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_condition_type_select;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        // The starting intent must carry extras. Only "dsn" is read here, but the device branch
        // forwards all of them.
        final Bundle bundle = getIntent().getExtras();
        dsn = bundle.getString("dsn");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ZigBeeLinkageConditionTypeAdapter(R.layout.item_zigbee_linkage_condition_type);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                final ZigBeeLinkageConditionTypeBean bean = (ZigBeeLinkageConditionTypeBean) adapter.getItem(position);
                // This class never sets selectability, so the check rests on the bean's own value.
                if (!bean.isSelectable()) {
                    return;
                }
                switch (bean.getConditionsBean().getType()) {
                    case ZigBeeLinkageConditionBean.TIMER:
                        // The timer screen is started without extras, so it always begins at the
                        // current time with no weekdays checked.
                        com.blankj.utilcode.util.ActivityUtils.startActivityForResult(ZigBeeLinkageConditionTypeSelectActivity.this, ZigBeeLinkageConditionTimerActivity.class, REQUEST_CODE_TIMER);
                        break;
                    case ZigBeeLinkageConditionBean.DEVICE: {
                        // Copies the incoming extras and adds "type" 0 for the device screen; the
                        // action list sends 1.
                        Bundle bundle2 = new Bundle(bundle);
                        bundle2.putInt("type", 0);
                        com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle2, ZigBeeLinkageConditionTypeSelectActivity.this, ZigBeeLinkageDeviceSelectActivity.class, REQUEST_CODE_DEVICE);
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the follow-up screen, or a reply without data, keeps this list open.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_TIMER) {
            // The timer's "schedule" extra is passed on unchanged, with "condition_type" added
            // beside it.
            setResult(RESULT_OK, new Intent().putExtras(data).putExtra("condition_type", ZigBeeLinkageConditionBean.TIMER));
            finish();
        } else if (requestCode == REQUEST_CODE_DEVICE) {
            setResult(RESULT_OK, new Intent().putExtras(data).putExtra("condition_type", ZigBeeLinkageConditionBean.DEVICE));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If no device exists for the dsn, the screen closes at once and no request is sent.
        LarkDevice gateway = MainActivity.getDevice(dsn);
        if (gateway == null) {
            finish();
            return;
        }
        // Loading shows on subscribe, and doFinally hides it after success, error or disposal.
        // ErrorConsumer receives any failure.
        addDisposable(LarkProductManager.getLinkageConditionTypes(gateway.getPid(), Controller.transferServerLanguage())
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
                .subscribe(new Consumer<LinkageConditionTypeBean>() {
                    @Override
                    public void accept(LinkageConditionTypeBean bean) throws Exception {
                        // Each server entry becomes one row, in the server's order; an empty list
                        // clears the adapter.
                        List<ZigBeeLinkageConditionTypeBean> types = new ArrayList<>();
                        for (LinkageConditionTypeBean.ConditionsBean conditionsBean : bean.getConditions()) {
                            types.add(new ZigBeeLinkageConditionTypeBean(conditionsBean));
                        }
                        mAdapter.setNewData(types);
                    }
                }, new ErrorConsumer(this)));
    }
}
