/*
 * Shows the notification targets of a rule action as single-choice rows. Selectable items show a
 * check control reflecting their selected flag. Items that cannot be chosen hide the control and
 * show a disabled icon.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionTriggerBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ZigBeeLinkageActionNotifySetSingleAdapter extends BaseQuickAdapter<ZigBeeLinkageActionTriggerBean, BaseViewHolder> {

    public ZigBeeLinkageActionNotifySetSingleAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZigBeeLinkageActionTriggerBean item) {
        helper.setText(R.id.item_name_tv, item.getName());

        if (item.isSelectable()) {
            helper.setVisible(R.id.item_disable_iv, false);
            helper.setVisible(R.id.temp2, true);
            helper.setChecked(R.id.temp2, item.isSelected());
        } else {
            helper.setVisible(R.id.item_disable_iv, true);
            helper.setVisible(R.id.temp2, false);
            helper.setChecked(R.id.temp2, false);
        }
    }
}
