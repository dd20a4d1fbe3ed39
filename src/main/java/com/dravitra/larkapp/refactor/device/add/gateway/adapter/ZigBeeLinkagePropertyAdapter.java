/*
 * Renders each property with its name and shows exactly one of the arrow icon and the disabled
 * icon, chosen by isSelectable. No child click targets are added, so taps go to the item click
 * listener.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkagePropertyBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Property list; selectable rows show the arrow, non-selectable ones the disabled icon.
 */
public class ZigBeeLinkagePropertyAdapter extends BaseQuickAdapter<ZigBeeLinkagePropertyBean, BaseViewHolder> {
    public ZigBeeLinkagePropertyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZigBeeLinkagePropertyBean item) {
        helper.setText(R.id.item_name_tv, item.getConditionsBean().getName());
        helper.setGone(R.id.item_disable_iv, !item.isSelectable());
        helper.setGone(R.id.item_right_iv, item.isSelectable());
    }
}
