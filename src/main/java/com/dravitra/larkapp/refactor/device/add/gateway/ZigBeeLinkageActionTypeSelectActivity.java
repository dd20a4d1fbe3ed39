/*
 * Loads the gateway product's linkage action types, lets the user pick one, and forwards the pick
 * to the matching follow-up screen. onCreate finds the gateway by dsn and fetches the types. The
 * list marks NOTIFY as unselectable when the linkage already holds a trigger action. A tap starts
 * the notify screen or the device screen for a result. onActivityResult passes that screen's
 * extras back to this screen's caller, with the chosen type added. The dsn field and mLinkageBean
 * come from the starting extras and are shared by all these steps.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peltebex.larkcore.api.LinkageActionTypeBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigBeeLinkageActionTypeAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionTriggerBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionTypeBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageBean;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the action types the gateway offers for its linkages: a notification opens the notify
 * page, a device action opens device and property selection. The result carries "action_type"
 * with "trigger" or "props".
 */
public class ZigBeeLinkageActionTypeSelectActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private ZigBeeLinkageActionTypeAdapter mAdapter;
    private String dsn;
    private ZigBeeLinkageBean mLinkageBean;
    /**
     * Request codes that tell onActivityResult which follow-up screen answered; they only need to
     * differ from each other.
     */
    private static final int REQUEST_CODE_NOTIFY = 1;
    private static final int REQUEST_CODE_DEVICE = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_action_type_select;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        // Precondition: the starting intent carries extras with "dsn" and a "linkage"
        // ZigBeeLinkageBean, and both are used later without null checks.
        final Bundle bundle = getIntent().getExtras();
        dsn = bundle.getString("dsn");
        mLinkageBean = (ZigBeeLinkageBean) bundle.getSerializable("linkage");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ZigBeeLinkageActionTypeAdapter(R.layout.item_zigbee_linkage_condition_type);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                final ZigBeeLinkageActionTypeBean bean = (ZigBeeLinkageActionTypeBean) adapter.getItem(position);
                // Rows built with selectable set to false, such as a second notification, ignore
                // taps.
                if (!bean.isSelectable()) {
                    return;
                }
                switch (bean.getActionsBean().getType()) {
                    case ZigBeeLinkageActionBean.NOTIFY: {
                        // The notify screen gets a fresh bundle holding the dsn, the linkage and a
                        // triggerId of 0, not the rest of this screen's extras.
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("dsn", dsn);
                        bundle2.putLong("triggerId", 0);
                        bundle2.putSerializable("linkage", mLinkageBean);
                        com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle2, ZigBeeLinkageActionTypeSelectActivity.this, ZigBeeLinkageNotifySelectActivity.class, REQUEST_CODE_NOTIFY);
                    }
                    break;
                    case ZigBeeLinkageActionBean.DEVICE: {
                        // The device screen gets a copy of every extra this screen was started
                        // with, plus "type" 1. The condition screen sends 0 for the same key.
                        Bundle bundle2 = new Bundle(bundle);
                        bundle2.putInt("type", 1);
                        com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle2, ZigBeeLinkageActionTypeSelectActivity.this, ZigBeeLinkageDeviceSelectActivity.class, REQUEST_CODE_DEVICE);
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled follow-up screen, or one that returns no data, leaves this list open for
        // another choice.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_NOTIFY) {
            // All of the follow-up screen's extras are copied into the new result and
            // "action_type" is added on top, so a follow-up key with that name is overwritten.
            setResult(RESULT_OK, new Intent().putExtras(data).putExtra("action_type", ZigBeeLinkageActionBean.NOTIFY));
            finish();
        } else if (requestCode == REQUEST_CODE_DEVICE) {
            setResult(RESULT_OK, new Intent().putExtras(data).putExtra("action_type", ZigBeeLinkageActionBean.DEVICE));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks up the gateway by the dsn field. If no such device exists, the screen closes
        // before any request is made.
        LarkDevice gateway = MainActivity.getDevice(dsn);
        if (gateway == null) {
            finish();
            return;
        }
        // The request is registered through addDisposable. The loading dialog shows on subscribe,
        // and doFinally dismisses it on success, error or disposal.
        addDisposable(LarkProductManager.getLinkageActionTypes(gateway.getPid(), Controller.transferServerLanguage())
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
                .subscribe(new Consumer<LinkageActionTypeBean>() {
                    @Override
                    public void accept(LinkageActionTypeBean bean) throws Exception {
                        // The gateway knows a single notification, so the type is closed once
                        // the linkage holds one.
                        boolean hasTrigger = false;
                        // Any ZigBeeLinkageActionTriggerBean among the existing actions counts,
                        // and the scan stops at the first one.
                        for (ZigBeeLinkageActionBean actionBean : mLinkageBean.getActions()) {
                            if (actionBean instanceof ZigBeeLinkageActionTriggerBean) {
                                hasTrigger = true;
                                break;
                            }
                        }
                        List<ZigBeeLinkageActionTypeBean> types = new ArrayList<>();
                        for (LinkageActionTypeBean.ActionsBean actionsBean : bean.getActions()) {
                            ZigBeeLinkageActionTypeBean typeBean = new ZigBeeLinkageActionTypeBean(actionsBean);
                            // Example: with a trigger present, a NOTIFY type gets selectable false
                            // and a DEVICE type gets true. With no trigger, every type is
                            // selectable.
                            typeBean.setSelectable(!(hasTrigger && actionsBean.getType() == ZigBeeLinkageActionBean.NOTIFY));
                            types.add(typeBean);
                        }
                        // setNewData replaces the whole list, so every reply rebuilds the rows
                        // from scratch.
                        mAdapter.setNewData(types);
                    }
                }, new ErrorConsumer(this)));
    }
}
