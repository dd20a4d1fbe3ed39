/*
 * Renders each option of a single-choice property with its name and a check state at temp2.
 * convert only reads isSelected, so changing the choice means updating the flags of the items and
 * refreshing their rows; the adapter changes none itself.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkagePropertySetSingleBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Single-choice property list; the checked state comes wholly from each item's selected flag.
 */
public class ZigBeeLinkageConditionPropertySetSingleAdapter extends BaseQuickAdapter<ZigBeeLinkagePropertySetSingleBean, BaseViewHolder> {
    public ZigBeeLinkageConditionPropertySetSingleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZigBeeLinkagePropertySetSingleBean item) {
        helper.setText(R.id.item_name_tv, item.getElementsBean().getName());
        helper.setChecked(R.id.temp2, item.isSelected());
    }
}
