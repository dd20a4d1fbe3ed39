/*
 * Lets the user pick a comparison and a numeric value for a ranged property from two wheel
 * pickers. refreshUI fills the comparison wheel with six labels and the value wheel with every
 * step from the model's from to its to. It then selects the starting comparison and the value
 * whose label matches valueName. Each time a wheel comes to rest, the chosen comparison, label and
 * number are written into the base class, and onSave later returns them.
 */
package com.dravitra.larkapp.refactor.smart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.peltebex.larkcore.api.RuleEnginePropertyFunctionBean;
import com.peltebex.larkcore.api.RuleEnginePropertyStatusRollerSimpleBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.widget.NumberPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RuleEnginePropertySetRollerFragment extends RuleEnginePropertySetFragment {
    @BindView(R.id.picker_condition)
    NumberPicker mNumberPickerCompare;
    @BindView(R.id.picker_value)
    NumberPicker mNumberPickerValue;
    /**
     * Range description taken from the arguments: property name, from, to, step, unit and
     * sub-function id.
     */
    private RuleEnginePropertyStatusRollerSimpleBean.ModelBean modelBean;

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_zigbee_condition_property_set_roller, container, false);
    }

    private RuleEnginePropertySetRollerFragment(String dsn, Compare compare, String functionName, String valueName) {
        super(dsn, compare, functionName, valueName);
        // Marks every result from this page as a simple array type.
        this.subFunctionType = LinkagePropertyStatusBean.TYPE.ARRAY_SIMPLE;
    }

    /** For the system's re-creation; the base class restores the saved fields. */
    public RuleEnginePropertySetRollerFragment() {
        this(null, null, null, null);
    }

    public static RuleEnginePropertySetRollerFragment newInstance(String dsn, String valueName, Compare compare, RuleEnginePropertyFunctionBean.FunctionsBean functionsBean, RuleEnginePropertyStatusRollerSimpleBean.ModelBean modelBean) {

        Bundle args = new Bundle();
        // Only the model travels in the arguments. The other values go through the base class
        // constructor.
        args.putSerializable("model", modelBean);
        RuleEnginePropertySetRollerFragment fragment = new RuleEnginePropertySetRollerFragment(dsn, compare, functionsBean.getName(), valueName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initDefault() {
        // The model is read from the arguments, which the system keeps when it re-creates the
        // fragment.
        modelBean = (RuleEnginePropertyStatusRollerSimpleBean.ModelBean) getArguments().getSerializable("model");

        mNumberPickerCompare.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                switch (scrollState) {
                    case 0: // idle
                        // Wheel positions map directly to a Compare through getInstance.
                        setCompare(Compare.getInstance(mNumberPickerCompare.getValue()));
                        break;
                }
            }
        });

        mNumberPickerValue.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                switch (scrollState) {
                    case 0: // idle
                        // The label keeps the unit for display, while the stored value is the bare
                        // number. For example, from 16, step 2 and wheel position 3 give 16 + 2 ×
                        // 2 = 20.
                        setValueName(view.getDisplayedValues()[mNumberPickerValue.getValue() - 1]);
                        setPropertyValue(Long.toString(modelBean.getFrom() + modelBean.getStep() * (mNumberPickerValue.getValue() - 1)));
                        break;
                }
            }
        });
    }

    private void setPropertyValue(String value) {
        //数据在选中区域的时候确定
        HashMap<String, String[]> map = new HashMap<>();
        map.put(modelBean.getProperty(), new String[]{value});
        setProperties(map);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();

        String[] compareNames = new String[]{
                getString(R.string.zigbee_linkage_compare_eq),
                getString(R.string.zigbee_linkage_compare_dif),
                getString(R.string.zigbee_linkage_compare_gre),
                getString(R.string.zigbee_linkage_compare_ge),
                getString(R.string.zigbee_linkage_compare_les),
                getString(R.string.zigbee_linkage_compare_le),
        };

        List<String> values = new ArrayList<>();
        // The range includes to, and step must be positive for the loop to end. For example, from
        // 10, to 30, step 10 and unit % give 10%, 20% and 30%.
        for (long i = modelBean.getFrom(); i <= modelBean.getTo(); i += modelBean.getStep()) {
            values.add(i + modelBean.getUnit());
        }

        // Wheel positions are 1-based, which is why every lookup subtracts 1 to index the label
        // arrays.
        mNumberPickerCompare.setMaxValue(compareNames.length);
        mNumberPickerCompare.setDisplayedValues(compareNames);

        mNumberPickerValue.setMaxValue(values.size());
        mNumberPickerValue.setDisplayedValues(values.toArray(new String[0]));

        mNumberPickerCompare.setValue(compare.getValue());

        // valueName is the displayed label with its unit, so a match needs the same unit. With no
        // match, including a null valueName, position 1 is selected.
        int index = values.indexOf(valueName);
        mNumberPickerValue.setValue(index < 0 ? 1 : (index + 1));

        // Writes the starting pick into the base class at once, so confirming without touching the
        // wheels still returns a value and sub-function id.
        setValueName(values.get(mNumberPickerValue.getValue() - 1));
        setPropertyValue(Long.toString(modelBean.getFrom() + modelBean.getStep() * (mNumberPickerValue.getValue() - 1)));

        setSubFunctionId(modelBean.getId());
    }
}
