/*
 * Lists the properties of one device that a rule condition or action can use, and turns the value
 * picked on the next page into a rule entry. The caller passes the device dsn, a type (0 for a
 * condition, 1 for an action) and the rule being edited. onCreate fetches the device's functions,
 * greys out the ones already used, and fills the adapter. Tapping a selectable row opens
 * RuleEnginePropertySetActivity. onActivityResult wraps that page's result into a condition or
 * action bean, returns it to the caller and closes this page.
 */
package com.dravitra.larkapp.refactor.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.peltebex.larkcore.api.RuleEnginePropertyFunctionBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.RuleEnginePropertyAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionDeviceBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionDeviceBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEnginePropertyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RuleEnginePropertySelectActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks to recognise the value-setting page's result.
     */
    private static final int REQUEST_CODE_SET_PROPERTY_VALUE = 1;
    private String dsn;
    /**
     * 0 builds a condition and 1 builds an action. Any other value returns an empty bundle with
     * RESULT_OK.
     */
    private int type;
    private RuleEnginePropertyAdapter mAdapter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * The rule being edited, read only to find which properties of this device its conditions and
     * actions already use.
     */
    private RuleEngineBean ruleEngineBean;


    @Override
    protected void initDefault() {
        super.initDefault();

        // getExtras() is used without a null check, so callers must start this page with the dsn,
        // type and rule extras.
        Bundle extras = getIntent().getExtras();
        this.dsn = extras.getString("dsn");
        this.type = extras.getInt("type", 0);
        this.ruleEngineBean = (RuleEngineBean) extras.getSerializable("rule");

        mAdapter = new RuleEnginePropertyAdapter(R.layout.item_zigbee_linkage_condition_property);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RuleEnginePropertyBean item = (RuleEnginePropertyBean) adapter.getItem(position);
                // Tapping a row disabled in onCreate does nothing. The next page gets the
                // function's full description and starts its comparison at EQUAL. No valueName is
                // sent, so a roller page falls back to its first value.
                if (item.isSelectable()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("dsn", dsn);
                    bundle.putSerializable("propertyInfo", item.getFunctionsBean());
                    bundle.putSerializable("compare", Compare.EQUAL);
                    ActivityUtils.startActivityForResult(bundle, RuleEnginePropertySelectActivity.this, RuleEnginePropertySetActivity.class, REQUEST_CODE_SET_PROPERTY_VALUE);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or unrelated result leaves this page open and unchanged.
        if (requestCode == REQUEST_CODE_SET_PROPERTY_VALUE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String dsn = extras.getString("dsn");
            // These keys match the ones written by RuleEnginePropertySetFragment.onSave, plus
            // functionId, which RuleEnginePropertySetActivity adds. A missing int key reads as 0.
            Map<String, String[]> properties = (Map<String, String[]>) extras.getSerializable("properties");
            String functionName = extras.getString("functionName");
            String valueName = extras.getString("valueName");
            Compare compare = (Compare) extras.getSerializable("compare");
            int functionId = extras.getInt("functionId");
            int sub_functionId = extras.getInt("subFunctionId");
            LinkagePropertyStatusBean.TYPE subFunctionType = (LinkagePropertyStatusBean.TYPE) extras.getSerializable("subFunctionType");


            Bundle bundle = new Bundle();
            // Both branches copy the same eight fields. Only the bean class and the result key
            // (condition or action) differ, so a change to one branch should be mirrored in the
            // other.
            if (type == 0) {
                RuleEngineConditionDeviceBean conditionDeviceBean = new RuleEngineConditionDeviceBean();
                conditionDeviceBean.setCompare(compare);
                conditionDeviceBean.setDsn(dsn);
                conditionDeviceBean.setFunctionName(functionName);
                conditionDeviceBean.setValueName(valueName);
                conditionDeviceBean.setFunction_id(functionId);
                conditionDeviceBean.setSub_function_id(sub_functionId);
                conditionDeviceBean.setProperties(properties);
                conditionDeviceBean.setFunctionType(subFunctionType);
                bundle.putSerializable("condition", conditionDeviceBean);
            } else if (type == 1) {
                RuleEngineActionDeviceBean actionDeviceBean = new RuleEngineActionDeviceBean();
                actionDeviceBean.setCompare(compare);
                actionDeviceBean.setDsn(dsn);
                actionDeviceBean.setFunctionName(functionName);
                actionDeviceBean.setValueName(valueName);
                actionDeviceBean.setFunction_id(functionId);
                actionDeviceBean.setSub_function_id(sub_functionId);
                actionDeviceBean.setProperties(properties);
                actionDeviceBean.setFunctionType(subFunctionType);
                bundle.putSerializable("action", actionDeviceBean);
            }
            // Calling finish() right after setResult hands the built entry back to the page that
            // opened this one.
            setResult(RESULT_OK, new Intent().putExtras(bundle));
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_condition_property_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // dsn and type must already be read from the extras when this runs. The last argument asks
        // for condition functions (1) when type is 0 and action functions (2) otherwise.
        // MainActivity.getDevice(dsn) must find the device, because its pid is used directly.
        addDisposable(LarkProductManager.getRuleEnginePropertyFunction(MainActivity.getDevice(dsn).getPid(), Controller.transferServerLanguage(), type == 0 ? 1 : 2)
                .subscribe(functionsBeanRuleEnginePropertyFunctionBean -> {
                    // Every function starts selectable, and the loops below only ever switch rows
                    // off.
                    List<RuleEnginePropertyBean> list = new ArrayList<>();
                    for (RuleEnginePropertyFunctionBean.FunctionsBean functionsBean : functionsBeanRuleEnginePropertyFunctionBean.getFunctions()) {
                        list.add(new RuleEnginePropertyBean(functionsBean));
                    }

                    // In action mode only, a property of this device that the rule already uses as
                    // a condition cannot also be chosen as an action.
                    if (type == 1) {
                        for (RuleEngineConditionBean bean : ruleEngineBean.getConditions()) {
                            if (bean instanceof RuleEngineConditionDeviceBean) {
                                //同一条件内已经有该设备时不能添加同样的属性
                                if (this.dsn.equals(((RuleEngineConditionDeviceBean) bean).getDsn())) {
                                    for (RuleEnginePropertyBean propertyBean : list) {
                                        // Matching is by function id alone, so every row with that
                                        // id is disabled, including duplicates in the list.
                                        if (propertyBean.getFunctionsBean().getId() == ((RuleEngineConditionDeviceBean) bean).getFunction_id()) {
                                            propertyBean.setSelectable(false);
                                        }
                                    }
                                }
                            }

                        }
                    }

                    // This runs for both types, so a property already set as an action of this
                    // device is unavailable whether a condition or an action is being added.
                    for (RuleEngineActionBean bean : ruleEngineBean.getActions()) {
                        if (bean instanceof RuleEngineActionDeviceBean) {//同一个设备的相同属性不能重复设置联动
                            if (this.dsn.equals(((RuleEngineActionDeviceBean) bean).getDsn())) {
                                for (RuleEnginePropertyBean propertyBean : list) {
                                    if (propertyBean.getFunctionsBean().getId() == ((RuleEngineActionDeviceBean) bean).getFunction_id()) {
                                        propertyBean.setSelectable(false);
                                    }
                                }

                            }
                        }

                    }
                    // setNewData replaces the whole list, so an empty function list shows an empty
                    // page.
                    this.mAdapter.setNewData(list);
                }, new ErrorConsumer(this)));

    }
}
