/*
 * Shows one choosable value of a rule-condition property as a name next to a check control, which
 * is ticked from the item's selected flag.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.smart.RuleEnginePropertySetSingleBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RuleEngineConditionPropertySetSingleAdapter extends BaseQuickAdapter<RuleEnginePropertySetSingleBean, BaseViewHolder> {
    public RuleEngineConditionPropertySetSingleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RuleEnginePropertySetSingleBean item) {
        helper.setText(R.id.item_name_tv,item.getElementsBean().getName());
        // The check state is set on every bind, so a recycled row never keeps another item's tick.
        helper.setChecked(R.id.temp2,item.isSelected());
    }
}
