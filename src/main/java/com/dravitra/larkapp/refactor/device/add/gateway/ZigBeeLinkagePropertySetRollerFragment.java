/*
 * Lets the user build a ZigBee linkage condition from two scroll wheels, one for the comparison
 * operator and one for a numeric value. The value range comes from a serialized model in the
 * arguments, which holds from, to, step, unit and a change flag. refreshUI turns that range into
 * display strings and restores the current selection by matching valueName. Whenever a wheel stops
 * scrolling, the chosen operator or value is written back through the base-class setters.
 * refreshUI reads the model that initDefault loads, so it relies on initDefault having run first.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.peltebex.larkcore.api.LinkagePropertyFunctionBean;
import com.peltebex.larkcore.api.LinkagePropertyStatusRollerSimpleBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Zigbee滚轮联动属性设置
 */
public class ZigBeeLinkagePropertySetRollerFragment extends ZigBeeLinkagePropertySetFragment {

    @BindView(R.id.picker_condition)
    NumberPicker mNumberPickerCompare;
    @BindView(R.id.picker_value)
    NumberPicker mNumberPickerValue;

    /**
     * Range model read from the "model" argument in initDefault. It stays null until then.
     */
    private LinkagePropertyStatusRollerSimpleBean.ModelBean modelBean;

    public ZigBeeLinkagePropertySetRollerFragment(String key, Compare compare, String propertyValue, LinkagePropertyFunctionBean.ConditionsBean flag) {
        super(key, compare, propertyValue,flag);
    }

    /** For the system's re-creation; the base class restores the saved fields. */
    public ZigBeeLinkagePropertySetRollerFragment() {
        this(null, null, null, null);
    }

    /**
     * The argument order differs from the constructor's, with propertyValue before compare. Only
     * the model goes into the arguments bundle; the other values go to the base class through the
     * constructor.
     */
    public static ZigBeeLinkagePropertySetRollerFragment newInstance(String key, String propertyValue, Compare compare,
                                                                     LinkagePropertyFunctionBean.ConditionsBean flag, LinkagePropertyStatusRollerSimpleBean.ModelBean modelBean) {
        Bundle args = new Bundle();
        args.putSerializable("model", modelBean);
        ZigBeeLinkagePropertySetRollerFragment fragment = new ZigBeeLinkagePropertySetRollerFragment(key, compare, propertyValue,flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View generateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_zigbee_condition_property_set_roller, container, false);
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        modelBean = (LinkagePropertyStatusRollerSimpleBean.ModelBean) getArguments().getSerializable("model");

        mNumberPickerCompare.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // 0: scrolling stopped
                if (scrollState == 0) {
                    // refreshUI sets this wheel from compare.getValue(), so converting the wheel
                    // value back through Compare.getInstance uses the same numbering.
                    setCompare(Compare.getInstance(mNumberPickerCompare.getValue()));
                }
            }
        });

        mNumberPickerValue.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                // 0: scrolling stopped
                if (scrollState == 0) {
                    String[] displayedValues = view.getDisplayedValues();
                    // Wheel values start at 1, so the array index is value - 1. For example, with
                    // from 16 and step 2, wheel value 3 gives index 2 and a property value of 16 +
                    // 2 * 2 = 20.
                    setValueName(displayedValues[mNumberPickerValue.getValue() - 1]);
                    setPropertyValue(Long.toString(modelBean.getFrom() + modelBean.getStep() * (mNumberPickerValue.getValue() - 1)));
                }
            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        //设置滚轮值
        String[] compareValue = {
                getString(R.string.zigbee_linkage_compare_eq),// =
                getString(R.string.zigbee_linkage_compare_dif),
                getString(R.string.zigbee_linkage_compare_gre),
                getString(R.string.zigbee_linkage_compare_ge),
                getString(R.string.zigbee_linkage_compare_les),
                getString(R.string.zigbee_linkage_compare_le),
        };

        List<String> rollers = new ArrayList<>();
        // Builds one label per step, including the upper bound. For example, from 16, to 20, step
        // 2 and unit "°C" give "16°C", "18°C" and "20°C". The step must be positive for this loop
        // to end.
        for (long i = modelBean.getFrom(); i <= modelBean.getTo(); i += modelBean.getStep()) {
            rollers.add(i + modelBean.getUnit());
        }

        // Six matches the six operator strings above, one wheel position each.
        mNumberPickerCompare.setMaxValue(6);
        mNumberPickerCompare.setDisplayedValues(compareValue);
        mNumberPickerValue.setMaxValue(rollers.size());
        mNumberPickerValue.setDisplayedValues(rollers.toArray(new String[0]));

        //设置当前值
        mNumberPickerCompare.setValue(compare.getValue());
        // valueName carries the unit, so it is matched against the labels. If nothing matches, the
        // wheel falls back to value 1, the first entry.
        int index = rollers.indexOf(valueName);
        mNumberPickerValue.setValue(index < 0 ? 1 : index + 1);
        // The normalised selection is written back even if the user never scrolls, so the base
        // fields always match what the wheels show.
        setValueName(rollers.get(mNumberPickerValue.getValue() - 1));
        setPropertyValue(Long.toString(modelBean.getFrom() + modelBean.getStep() * (mNumberPickerValue.getValue() - 1)));
        // The change flag comes from the model as a whole, not from the chosen value.
        setChangeType(modelBean.isChange());
    }

}
