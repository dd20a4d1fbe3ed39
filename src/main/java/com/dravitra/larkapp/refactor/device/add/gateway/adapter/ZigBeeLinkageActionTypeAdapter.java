/*
 * Lists the action types offered for a rule, each with an icon loaded from the type's URL, a name,
 * and either an arrow or a disabled icon depending on whether it can be picked.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.ImageView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionTypeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ZigBeeLinkageActionTypeAdapter extends BaseQuickAdapter<ZigBeeLinkageActionTypeBean, BaseViewHolder> {

    public ZigBeeLinkageActionTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZigBeeLinkageActionTypeBean item) {
        ImageView imageView = helper.itemView.findViewById(R.id.item_left_iv);
        ImageLoader.loadImg(imageView, item.getActionsBean().getIcon(), R.drawable.ic_device, R.drawable.ic_device);

        helper.setText(R.id.item_name_tv, item.getActionsBean().getName());
        // The disabled icon shows only when the item cannot be picked, and the arrow shows only
        // when it can.
        helper.setGone(R.id.item_disable_iv, !item.isSelectable());
        helper.setGone(R.id.item_right_iv, item.isSelectable());
    }
}
