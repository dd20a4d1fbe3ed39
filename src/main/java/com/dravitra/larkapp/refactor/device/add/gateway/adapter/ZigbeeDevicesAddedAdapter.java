/*
 * Renders each gateway node with its icon and product name and registers content and delete as
 * child click targets. This lets the screen's child click listener tell the two taps apart by view
 * id.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.ImageView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The nodes of a ZigBee gateway; each row opens the node on content and removes it on delete,
 * through the child click listener.
 */
public class ZigbeeDevicesAddedAdapter extends BaseQuickAdapter<LarkDevice, BaseViewHolder> {

    public ZigbeeDevicesAddedAdapter(int layoutResId, List<LarkDevice> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LarkDevice item) {
        ImageView deviceIcon = helper.getView(R.id.iv_device);
        // ic_device is shown while the icon loads and stays if loading fails.
        ImageLoader.loadImg(deviceIcon, item.getIcon_url(), R.drawable.ic_device, R.drawable.ic_device);
        helper.setText(R.id.tv_device_name, item.getProduct_name());

        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.delete);
    }
}
