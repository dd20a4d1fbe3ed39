/*
 * Shows a single-choice list of the elements of one rule-engine property model and passes the
 * chosen element to the base property-set fragment. newInstance stores the model in the arguments
 * and the function name as the starting value name. initDefault reads the model back and wires the
 * list. refreshUI builds the rows and preselects the element whose name matches that value name.
 * Both that preselection and each later tap go through refreshItemValue, which hands the element's
 * name, key/value properties and id to the base class setters.
 */
package com.dravitra.larkapp.refactor.smart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.peltebex.larkcore.api.RuleEnginePropertyFunctionBean;
import com.peltebex.larkcore.api.RuleEnginePropertyStatusSingleBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.add.gateway.adapter.RuleEngineConditionPropertySetSingleAdapter;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RuleEnginePropertySetSingleFragment extends RuleEnginePropertySetFragment {

    private RuleEnginePropertyStatusSingleBean.ModelBean modelBean;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    private RuleEngineConditionPropertySetSingleAdapter mAdapter;


    private RuleEnginePropertySetSingleFragment(String deviceId, Compare compare, String valueName, String subFunctionType) {
        super(deviceId, compare, valueName, subFunctionType);
        // Whatever was passed as subFunctionType is overwritten with COMPLEX_SINGLE right after
        // the base constructor receives it, so the fourth argument from newInstance does not
        // survive here.
        this.subFunctionType = LinkagePropertyStatusBean.TYPE.COMPLEX_SINGLE;
    }

    /** For the system's re-creation; the base class restores the saved fields. */
    public RuleEnginePropertySetSingleFragment() {
        // The nulls pass through the private constructor, so subFunctionType still ends up as
        // COMPLEX_SINGLE.
        this(null, null, null, null);
    }

    public static RuleEnginePropertySetSingleFragment newInstance(String deviceId,
                                                                  String product_id,
                                                                  RuleEnginePropertyFunctionBean.FunctionsBean functionsBean,
                                                                  RuleEnginePropertyStatusSingleBean.ModelBean modelBean) {
        Bundle bundle = new Bundle();
        // The model travels in the arguments so initDefault can read it back under the same
        // "model" key.
        bundle.putSerializable("model", modelBean);

        // Compare is fixed to EQUAL, and functionsBean must be non-null; its name becomes the
        // value name that refreshUI uses to preselect a row.
        RuleEnginePropertySetSingleFragment ruleEnginePropertySetSingleFragment = new RuleEnginePropertySetSingleFragment(deviceId, Compare.EQUAL, functionsBean.getName(), product_id);
        ruleEnginePropertySetSingleFragment.setArguments(bundle);
        return ruleEnginePropertySetSingleFragment;
    }

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_zigbee_condition_property_set_single, container, false);
    }

    @Override
    protected void initDefault() {
        // The cast expects the ModelBean that newInstance stored under "model".
        modelBean = (RuleEnginePropertyStatusSingleBean.ModelBean) getArguments().getSerializable("model");

        mAdapter = new RuleEngineConditionPropertySetSingleAdapter(R.layout.item_zigbee_linkage_condition_property_set_single);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Keeps exactly one row selected: every row is reset and only the tapped position
                // is marked. For example, with three rows and position 1, rows 0 and 2 are cleared
                // and row 1's values are applied.
                for (int index = 0; index < adapter.getData().size(); index++) {
                    RuleEnginePropertySetSingleBean ruleEnginePropertySetSingleBean = (RuleEnginePropertySetSingleBean) adapter.getItem(index);
                    ruleEnginePropertySetSingleBean.setSelected(index == position);

                    if (ruleEnginePropertySetSingleBean.isSelected()) {
                        refreshItemValue(ruleEnginePropertySetSingleBean);
                    }
                }

                // A full refresh so that both the newly selected row and the previously selected
                // row redraw.
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    private void refreshItemValue(RuleEnginePropertySetSingleBean ruleEnginePropertySetSingleBean) {
        setValueName(ruleEnginePropertySetSingleBean.getElementsBean().getName());

        // Each key/value pair becomes a map entry keyed by its property; if a property repeats,
        // the later value replaces the earlier one.
        HashMap properties = new HashMap<>();
        for (RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean.KeyValueBean keyValueBean : ruleEnginePropertySetSingleBean.getElementsBean().getKey_value()) {
            properties.put(keyValueBean.getProperty(), keyValueBean.getValue());
        }

        setProperties(properties);
        setSubFunctionId(ruleEnginePropertySetSingleBean.getElementsBean().getId());
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();


        List<RuleEnginePropertySetSingleBean> list = new ArrayList<>();
        // modelBean must already have been set by initDefault.
        for (RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean elementsBean : modelBean.getElements()) {
            list.add(new RuleEnginePropertySetSingleBean(elementsBean));
        }

        // index starts at 0, so when no element name equals valueName the first element is
        // preselected. For example, names A, B, C with valueName B give index 1.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getElementsBean().getName().equals(this.valueName)) {
                index = i;
                break;
            }
        }

        // Only an empty element list fails this check, and then nothing is selected.
        if (list.size() > index) {
            RuleEnginePropertySetSingleBean ruleEnginePropertySetSingleBean = list.get(index);
            ruleEnginePropertySetSingleBean.setSelected(true);

            refreshItemValue(ruleEnginePropertySetSingleBean);
        }

        mAdapter.setNewData(list);
    }
}
