/*
 * Lists the device properties that can be used in a linkage, either as a condition (type 0) or as
 * an action (any other type). The list comes from the product manager by product id and server
 * language, and only entries whose property name exists on the device are kept. Entries this
 * linkage already uses for the same device are disabled. Tapping an enabled entry opens
 * ZigBeeLinkagePropertySetActivity with an equality comparison. Its result is repackaged into a
 * condition or action bean, which is returned under "props".
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mitenia.aylasdk.AylaProperty;
import com.peltebex.larkcore.api.LinkageFunctionInfoResponseBean;
import com.peltebex.larkcore.api.LinkagePropertyFunctionBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.ZigBeeLinkagePropertyAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.BaseType;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionDeviceBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionDeviceBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkagePropertyBean;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ZigBeeLinkagePropertySelectActivity extends BaseActivity {
    /**
     * Lets onActivityResult tell the value-setting page's result apart from any other result.
     */
    private static final int REQUEST_CODE_SET_PROPERTY_VALUE = 1;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private ZigBeeLinkagePropertyAdapter mAdapter;

    private String dsn;
    /**
     * onCreate fetches action functions for any value other than 0, but onActivityResult only
     * builds a bean for 0 or 1.
     */
    private int type;// 0 for condition, 1 for action
    /**
     * Its conditions and actions decide which list entries are disabled.
     */
    private ZigBeeLinkageBean linkageBean;

    @Override
    protected void initDefault() {
        super.initDefault();
        Bundle bundle = getIntent().getExtras();
        dsn = bundle.getString("dsn");
        type = bundle.getInt("type");
        linkageBean = (ZigBeeLinkageBean) bundle.getSerializable("linkage");

        mAdapter = new ZigBeeLinkagePropertyAdapter(R.layout.item_zigbee_linkage_condition_property);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ZigBeeLinkagePropertyBean item = (ZigBeeLinkagePropertyBean) baseQuickAdapter.getItem(position);
                if (!item.isSelectable()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("dsn", dsn);
                // Passes the server's description of the property on, so the set page can load its
                // possible values by function id.
                bundle.putSerializable("propertyInfo", item.getConditionsBean());
                // The comparison always starts as equality here; no "valueName" extra is sent, so
                // the set page gets none.
                bundle.putSerializable("compare", Compare.EQUAL);
                com.blankj.utilcode.util.ActivityUtils.startActivityForResult(bundle, ZigBeeLinkagePropertySelectActivity.this, ZigBeeLinkagePropertySetActivity.class, REQUEST_CODE_SET_PROPERTY_VALUE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or other result leaves this page open with its list unchanged.
        if (requestCode == REQUEST_CODE_SET_PROPERTY_VALUE && resultCode == RESULT_OK){
            Bundle bundle = data.getExtras();
            // The dsn echoed back by the set page is used here, which shadows the field of the
            // same name.
            String dsn = bundle.getString("dsn");
            String propertyName = bundle.getString("propertyName");
            String propertyValue = bundle.getString("propertyValue");
            String functionName = bundle.getString("functionName");
            String valueName = bundle.getString("valueName");
            // Defaults to true only when the key is missing; the set fragment always writes it.
            boolean change = bundle.getBoolean("change", true);
            long functionId = bundle.getLong("functionId");
            Compare compare = (Compare) bundle.getSerializable("compare");
            BaseType baseType = (BaseType) bundle.getSerializable("base_type");

            // Carries the function id, name and value name with the new bean; the function id is
            // what the used-entry checks in onCreate compare against.
            LinkageFunctionInfoResponseBean.ListBean otherName = new LinkageFunctionInfoResponseBean.ListBean();
            otherName.setFunction(functionName);
            otherName.setId(functionId);
            otherName.setValue(valueName);
            Bundle bundle2 = new Bundle();
            // Conditions keep the comparison and the change flag; actions keep only the property
            // name, value and base type.
            if (type == 0) {
                ZigBeeLinkageConditionDeviceBean conditionBean = new ZigBeeLinkageConditionDeviceBean(dsn, propertyName, propertyValue, compare, baseType, change);
                conditionBean.setOtherInfo(otherName);
                bundle2.putSerializable("props", conditionBean);
            } else if (type == 1){
                ZigBeeLinkageActionDeviceBean actionBean = new ZigBeeLinkageActionDeviceBean(dsn, propertyName, propertyValue, baseType);
                actionBean.setOtherInfo(otherName);
                bundle2.putSerializable("props", actionBean);
            }
            // For a type other than 0 or 1 the result bundle is empty but still reported as OK.
            setResult(RESULT_OK, new Intent().putExtras(bundle2));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs dsn, which initDefault must have set by this point.
        LarkDevice larkDevice = MainActivity.getDevice(dsn);
        // The same response handling serves both endpoints; only the source of the function list
        // changes with type.
        addDisposable((type == 0
                ? LarkProductManager.getLinkagePropertyFunctionCondition(larkDevice.getPid(), Controller.transferServerLanguage())
                : LarkProductManager.getLinkagePropertyFunctionAction(larkDevice.getPid(), Controller.transferServerLanguage()))
                .subscribe(new Consumer<LinkagePropertyFunctionBean>() {
            @Override
            public void accept(LinkagePropertyFunctionBean linkagePropertyFunctionBean) throws Exception {
                List<ZigBeeLinkagePropertyBean> dataList = new ArrayList<>();
                for (LinkagePropertyFunctionBean.ConditionsBean conditionsBean : linkagePropertyFunctionBean.getConditions()) {
                    // Adds one row for each device property with a matching name; for example, if
                    // the server offers A, B and C and the device has only A and C, two rows
                    // result.
                    for (AylaProperty aylaProperty : larkDevice.getAylaDevice().getProperties()) {
                        if (conditionsBean.getProperty().equals(aylaProperty.getName())) {
                            dataList.add(new ZigBeeLinkagePropertyBean(conditionsBean));
                        }
                    }
                }

                // Items already used in the linkage can not be selected again
                if (type == 1) {
                    // When picking an action, properties of this device already used as conditions
                    // are disabled, matched by function id.
                    for (ZigBeeLinkageConditionBean conditionBean : linkageBean.getConditions()) {
                        if (conditionBean instanceof ZigBeeLinkageConditionDeviceBean) {
                            if (dsn.equals(((ZigBeeLinkageConditionDeviceBean) conditionBean).getDsn())) {
                                for (ZigBeeLinkagePropertyBean item : dataList) {
                                    if (item.getConditionsBean().getId() == ((ZigBeeLinkageConditionDeviceBean) conditionBean).getOtherInfo().getId()) {
                                        item.setSelectable(false);
                                    }
                                }
                            }
                        }
                    }
                }

                // Runs for both types: properties of this device already used as actions are
                // always disabled, so a property cannot appear as two actions.
                for (ZigBeeLinkageActionBean actionBean : linkageBean.getActions()) {
                    if (actionBean instanceof ZigBeeLinkageActionDeviceBean) {
                        if (dsn.equals(((ZigBeeLinkageActionDeviceBean) actionBean).getDsn())) {
                            for (ZigBeeLinkagePropertyBean item : dataList) {
                                if (item.getConditionsBean().getId() == ((ZigBeeLinkageActionDeviceBean) actionBean).getOtherInfo().getId()) {
                                    item.setSelectable(false);
                                }
                            }
                        }
                    }
                }

                // Replaces the whole list once the response arrives; until then the list is empty.
                mAdapter.setNewData(dataList);
            }
        }, new ErrorConsumer(this)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_condition_property_select;
    }
}
