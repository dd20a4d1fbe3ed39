/*
 * Lists the rule condition types the server returns for the current server language. Tapping the
 * device type opens RuleEngineDeviceSelectActivity with this screen's extras plus "type" set to 0.
 * The fetch started in onCreate fills the adapter built in initDefault, so that adapter must exist
 * before the data arrives. When device selection ends with RESULT_OK, its result Intent is passed
 * on unchanged to this screen's caller and the screen finishes.
 */
package com.dravitra.larkapp.refactor.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peltebex.larkcore.api.RuleEngineConditionTypeBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.RuleEngineConditionTypeAdapter;
import com.dravitra.larkapp.refactor.smart.bean.RuleConditionTypeBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RuleEngineConditionTypeSelectActivity extends BaseActivity {
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private RuleEngineConditionTypeAdapter mAdapter;
    /**
     * Rule being edited, read from the "rule" extra.
     */
    private RuleEngineBean mLinkageBean;
    private static final int REQUEST_CODE_TIMER = 1;
    /**
     * Request code that onActivityResult checks to recognise the device selection result.
     */
    private static final int REQUEST_CODE_DEVICE = 2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_condition_type_select;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        // The launching Intent must supply extras containing "rule"; the final bundle is later
        // copied by the click listener.
        final Bundle bundle = getIntent().getExtras();
        mLinkageBean = (RuleEngineBean) bundle.getSerializable("rule");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RuleEngineConditionTypeAdapter(R.layout.item_zigbee_linkage_condition_type);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                final RuleConditionTypeBean bean = (RuleConditionTypeBean) adapter.getItem(position);
                // Only the device condition type leads anywhere; other types do nothing on click.
                switch (bean.getConditionsBean().getType()) {
                    case RuleEngineConditionBean.DEVICE: {
                        // Copying the extras forwards "rule" and any other incoming keys while
                        // leaving this activity's Intent unchanged.
                        Bundle bundle2 = new Bundle(bundle);
                        // Type 0 marks condition selection, which the device screen turns into
                        // server type 1.
                        bundle2.putInt("type", 0);
                        com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle2, RuleEngineConditionTypeSelectActivity.this, RuleEngineDeviceSelectActivity.class, REQUEST_CODE_DEVICE);
                    }
                    break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful device selection is relayed; on cancel this screen stays open so
        // another type can be chosen.
        if (resultCode == RESULT_OK && REQUEST_CODE_DEVICE == requestCode) {
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addDisposable(LarkProductManager.getRuleEngineConditionTypes(Controller.transferServerLanguage())
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        // Shown on subscribe and hidden by doFinally after success, error or
                        // disposal.
                        showLoading(null);
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer<RuleEngineConditionTypeBean>() {
                    @Override
                    public void accept(RuleEngineConditionTypeBean bean) throws Exception {
                        List<RuleConditionTypeBean> types = new ArrayList<>();
                        // Builds one RuleConditionTypeBean per server condition, in server order;
                        // setNewData replaces the adapter's previous list.
                        for (RuleEngineConditionTypeBean.ConditionsBean conditionBean :
                                bean.getConditions()) {
                            types.add(new RuleConditionTypeBean(conditionBean));
                        }
                        mAdapter.setNewData(types);
                    }
                }, new ErrorConsumer(this)));
    }
}
