/*
 * Shows each second-level product type in a category as a name and an icon loaded from the type's
 * icon URL, with ic_device as the fallback drawable.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.ImageView;

import com.peltebex.larkcore.api.ProductTypesBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class DeviceCategoryListRightAdapter extends BaseQuickAdapter<ProductTypesBean.TypeTwoBean, BaseViewHolder> {

    public DeviceCategoryListRightAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductTypesBean.TypeTwoBean item) {
        helper.setText(R.id.text, item.getTypeName());
        ImageView imageView = helper.getView(R.id.image);
        // The same ic_device drawable is passed as both fallback arguments, so any row whose icon
        // cannot be shown displays the generic device picture.
        ImageLoader.loadImg(imageView, item.getIcon(), R.drawable.ic_device, R.drawable.ic_device);
    }
}
