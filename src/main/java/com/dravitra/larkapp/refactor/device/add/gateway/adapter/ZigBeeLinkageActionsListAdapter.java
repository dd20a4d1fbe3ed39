/*
 * Fills one row per linkage action, with content chosen by item type. Notify items get a fixed
 * icon and their name. Device items are looked up in MainActivity's device list and show
 * function:value, the product name and an offline or standby note when the device is not online.
 * Both kinds register the content and delete views for child clicks.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.ImageView;

import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionDeviceBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionTriggerBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Linkage actions; a notification shows its name, a device action its function and value.
 */
public class ZigBeeLinkageActionsListAdapter extends BaseQuickAdapter<ZigBeeLinkageActionBean, BaseViewHolder> {

    public ZigBeeLinkageActionsListAdapter(int layoutResId, List<ZigBeeLinkageActionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZigBeeLinkageActionBean item) {

        // Every branch sets or hides all three text views, because a recycled row may have shown
        // the other kind of item.
        if (item.getItemType() == ZigBeeLinkageActionBean.NOTIFY) {
            ZigBeeLinkageActionTriggerBean info = (ZigBeeLinkageActionTriggerBean) item;

            helper.setImageResource(R.id.item_left_iv, R.drawable.ic_notify);
            helper.setText(R.id.item_tv_1, info.getName());
            // A notification has no second line; tv_2 is cleared rather than hidden.
            helper.setText(R.id.item_tv_2, "");
            helper.setVisible(R.id.item_tv_3, false);

        } else if (item.getItemType() == ZigBeeLinkageActionBean.DEVICE) {
            ZigBeeLinkageActionDeviceBean info = (ZigBeeLinkageActionDeviceBean) item;

            LarkDevice device = MainActivity.getDevice(info.getDsn());
            // A device no longer in MainActivity's device list is shown as removed, with its dsn
            // in place of the product name.
            if (device == null) {
                helper.setImageResource(R.id.item_left_iv, R.drawable.ic_device);
                helper.setText(R.id.item_tv_1, R.string.device_been_removed);
                helper.setText(R.id.item_tv_2, info.getDsn());
                helper.setVisible(R.id.item_tv_3, true);
                helper.setText(R.id.item_tv_3, mContext.getString(R.string.removed));

            } else {
                ImageView deviceIcon = helper.getView(R.id.item_left_iv);
                ImageLoader.loadImg(deviceIcon, device.getIcon_url(), R.drawable.ic_device, R.drawable.ic_device);

                // Example: function "Switch" with value "1" reads "Switch:1".
                helper.setText(R.id.item_tv_1, String.format("%s:%s", info.getOtherInfo().getFunction(), info.getOtherInfo().getValue()));
                helper.setText(R.id.item_tv_2, device.getProduct_name());

                // An online device hides the note. Offline ones show standby when the OEM model
                // ends with "-NB" and offline for every other model.
                boolean isOnline = LarkDeviceManager.queryDeviceOnlineState(device.getDsn());
                if (isOnline) {
                    helper.setVisible(R.id.item_tv_3, false);
                } else {
                    helper.setVisible(R.id.item_tv_3, true);
                    if (device.getAylaDevice().getOemModel().endsWith("-NB")) {
                        helper.setText(R.id.item_tv_3, mContext.getString(R.string.outlet_standby));
                    } else {
                        helper.setText(R.id.item_tv_3, mContext.getString(R.string.outlet_offline));
                    }
                }
            }
        }

        // Registered for every item type so that the child click listener can tell a content tap
        // from a delete tap by view id. An item type other than NOTIFY or DEVICE gets no content,
        // only these listeners.
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.delete);
    }
}
