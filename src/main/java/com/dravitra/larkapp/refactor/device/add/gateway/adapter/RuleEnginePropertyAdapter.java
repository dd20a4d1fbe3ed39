/*
 * Lists the functions of a device that a rule can use, by name, with an arrow for selectable
 * functions and a disabled icon for the others.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.smart.bean.RuleEnginePropertyBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RuleEnginePropertyAdapter extends BaseQuickAdapter<RuleEnginePropertyBean, BaseViewHolder> {
    public RuleEnginePropertyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RuleEnginePropertyBean item) {
        helper.setText(R.id.item_name_tv,item.getFunctionsBean().getName());
        // The two icons are exact opposites, so each row shows exactly one of them.
        helper.setGone(R.id.item_disable_iv,!item.isSelectable());
        helper.setGone(R.id.item_right_iv,item.isSelectable());
    }


}
