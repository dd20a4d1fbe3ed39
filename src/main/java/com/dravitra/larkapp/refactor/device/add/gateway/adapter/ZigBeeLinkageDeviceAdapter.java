/*
 * Renders a device row with the icon from the device's icon URL and its product name. No child
 * click targets are registered, so taps reach the item click listener that the screen sets.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.ImageView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Devices that can take part in a linkage or rule, each with its icon and product name.
 */
public class ZigBeeLinkageDeviceAdapter extends BaseQuickAdapter<LarkDevice, BaseViewHolder> {

    public ZigBeeLinkageDeviceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, LarkDevice item) {
        ImageView deviceIcon = helper.getView(R.id.iv_device);
        // ic_device is shown while the icon loads and stays if loading fails.
        ImageLoader.loadImg(deviceIcon, item.getIcon_url(), R.drawable.ic_device, R.drawable.ic_device);
        helper.setText(R.id.tv_device_name, item.getProduct_name());
    }
}
