/*
 * Renders each condition type with its icon and its name; ic_device serves both as placeholder and
 * as the image when loading fails. Exactly one of the disable icon and the arrow icon is visible
 * on each row.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.ImageView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionTypeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Condition type list of a gateway linkage with icon and name; the selectable flag picks whether
 * the arrow or the disabled icon is visible.
 */
public class ZigBeeLinkageConditionTypeAdapter extends BaseQuickAdapter<ZigBeeLinkageConditionTypeBean, BaseViewHolder> {

    public ZigBeeLinkageConditionTypeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZigBeeLinkageConditionTypeBean item) {
        ImageView imageView = helper.itemView.findViewById(R.id.item_left_iv);
        ImageLoader.loadImg(imageView, item.getConditionsBean().getIcon(), R.drawable.ic_device, R.drawable.ic_device);

        helper.setText(R.id.item_name_tv, item.getConditionsBean().getName());
        // A row that is not selectable shows item_disable_iv and hides item_right_iv; a selectable
        // row does the reverse.
        helper.setGone(R.id.item_disable_iv, !item.isSelectable());
        helper.setGone(R.id.item_right_iv, item.isSelectable());
    }
}
