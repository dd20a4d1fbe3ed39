/*
 * Renders each rule action type as a row with an icon loaded from the action's icon source, the
 * action name, and one of two right-side indicators chosen by whether the item is selectable.
 */
package com.dravitra.larkapp.refactor.smart;

import android.widget.ImageView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.smart.bean.RuleActionTypeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class RuleEngineActionTypeAdapter  extends BaseQuickAdapter<RuleActionTypeBean,BaseViewHolder> {

    public RuleEngineActionTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, RuleActionTypeBean item) {
        ImageView itemLeftImage = baseViewHolder.itemView.findViewById(R.id.item_left_iv);
        // Shows ic_device as both the placeholder and the fallback when the icon cannot be loaded.
        ImageLoader.loadImg(itemLeftImage,item.getActionsBean().getIcon(),R.drawable.ic_device,R.drawable.ic_device);
        baseViewHolder.setText(R.id.item_name_tv,item.getActionsBean().getName());
        // The two indicators are exclusive: a selectable item shows item_right_iv and hides
        // item_disable_iv, and an unselectable item does the reverse.
        baseViewHolder.setGone(R.id.item_disable_iv,!item.isSelectable());
        baseViewHolder.setGone(R.id.item_right_iv,item.isSelectable());
    }
}
