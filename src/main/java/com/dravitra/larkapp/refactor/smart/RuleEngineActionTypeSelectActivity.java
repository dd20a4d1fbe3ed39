/*
 * Shows the rule action types the server returns for the current server language. When the device
 * type is tapped, it opens RuleEngineDeviceSelectActivity with this screen's own extras plus
 * "type" set to 1. onCreate starts the fetch, while initDefault builds the adapter that the fetch
 * fills, so that adapter has to exist before the data arrives. A successful result from device
 * selection is handed unchanged to this screen's caller and the screen closes, so the chosen
 * action travels back up the chain of screens.
 */
package com.dravitra.larkapp.refactor.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peltebex.larkcore.api.RuleEngineActionTypeBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.smart.bean.RuleActionTypeBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RuleEngineActionTypeSelectActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private RuleEngineActionTypeAdapter mAdapter;
    /**
     * Rule being edited, read from the "rule" extra in initDefault.
     */
    private RuleEngineBean mLinkageBean;
    /**
     * Request code that onActivityResult matches to recognise the device selection result.
     */
    private static final int REQUEST_CODE_DEVICE = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_action_type_select;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        // The launching Intent must carry extras with a "rule" entry. The bundle is kept final so
        // the click listener can copy it later.
        final Bundle bundle = getIntent().getExtras();
        mLinkageBean = (RuleEngineBean) bundle.getSerializable("rule");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RuleEngineActionTypeAdapter(R.layout.item_zigbee_linkage_condition_type);
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Only the device action type leads anywhere; any other type is ignored on click.
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                final RuleActionTypeBean bean = (RuleActionTypeBean) adapter.getItem(position);
                switch (bean.getActionsBean().getType()) {
                    case RuleEngineActionBean.DEVICE: {
                        // Copying keeps every incoming extra, such as "rule", for the next screen
                        // without changing this activity's own extras.
                        Bundle bundle2 = new Bundle(bundle);
                        // Type 1 marks action selection. The device screen sends 1 to the server
                        // for type 0 and 2 for anything else, so this yields 2.
                        bundle2.putInt("type", 1);
                        com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle2, RuleEngineActionTypeSelectActivity.this, RuleEngineDeviceSelectActivity.class, REQUEST_CODE_DEVICE);
                    }
                    break;

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed device selection leaves this screen open so another type can be
        // picked.
        if (requestCode ==REQUEST_CODE_DEVICE && resultCode == RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getIntent().getExtras();
        final String dsn = bundle.getString("dsn");
        addDisposable(LarkProductManager.getRuleEngineActionTypes(Controller.transferServerLanguage())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        // The loading indicator shows on subscribe, and doFinally hides it after
                        // success, error or disposal.
                        showLoading(null);
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer<RuleEngineActionTypeBean>() {
                    @Override
                    public void accept(RuleEngineActionTypeBean bean) throws Exception {
                        List<RuleActionTypeBean> types = new ArrayList<>();
                        // Wraps each server action in a RuleActionTypeBean and keeps the server's
                        // order; setNewData then replaces whatever list the adapter held.
                        for (RuleEngineActionTypeBean.ActionsBean actionBean : bean.getActions()) {
                            types.add(new RuleActionTypeBean(actionBean));
                        }
                        mAdapter.setNewData(types);
                    }
                }, new ErrorConsumer(this)));
    }
}
