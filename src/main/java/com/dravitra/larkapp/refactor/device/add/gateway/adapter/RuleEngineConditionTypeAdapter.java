/*
 * Lists the condition types offered for a rule, each with an icon, a name and one of two trailing
 * icons depending on whether the type can be picked.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.ImageView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.smart.bean.RuleConditionTypeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RuleEngineConditionTypeAdapter extends BaseQuickAdapter<RuleConditionTypeBean, BaseViewHolder> {

    public RuleEngineConditionTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RuleConditionTypeBean item) {
        ImageView imageView=helper.itemView.findViewById(R.id.item_left_iv);
        ImageLoader.loadImg(imageView,item.getConditionsBean().getIcon(),R.drawable.ic_device,R.drawable.ic_device);

        helper.setText(R.id.item_name_tv,item.getConditionsBean().getName());
        // The disabled icon and the right arrow are exact opposites: a selectable item shows only
        // the arrow, and an item that cannot be picked shows only the disabled icon.
        helper.setGone(R.id.item_disable_iv,!item.isSelectable());
        helper.setGone(R.id.item_right_iv,item.isSelectable());
    }
}
