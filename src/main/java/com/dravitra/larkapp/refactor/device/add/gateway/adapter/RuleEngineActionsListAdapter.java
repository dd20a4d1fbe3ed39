/*
 * Draws the actions of a rule. Only items of type 2 are filled in: the device is looked up by its
 * DSN, and its icon, "function:value" text, product name and online status are shown. A device
 * that can no longer be found is shown as removed, with its DSN. Every row, of any type, reports
 * taps on its content area and its delete button back through the adapter's child-click listener.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.ImageView;

import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionDeviceBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RuleEngineActionsListAdapter extends BaseQuickAdapter<RuleEngineActionBean, BaseViewHolder> {

    public RuleEngineActionsListAdapter(int layoutResId, List<RuleEngineActionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RuleEngineActionBean item) {

        // item type 2: device action
        if (item.getItemType() == 2) {
            RuleEngineActionDeviceBean info = (RuleEngineActionDeviceBean) item;

            LarkDevice device = MainActivity.getDevice(info.getDsn());
            // A null result means the DSN is no longer among the devices MainActivity knows, so
            // the row shows the raw DSN and a removed label.
            if (device == null) {
                helper.setImageResource(R.id.item_left_iv, R.drawable.ic_device);
                helper.setText(R.id.item_tv_1, R.string.device_been_removed);
                helper.setText(R.id.item_tv_2, info.getDsn());
                helper.setVisible(R.id.item_tv_3, true);
                helper.setText(R.id.item_tv_3, mContext.getString(R.string.removed));

            } else {
                ImageView deviceIcon=helper.getView(R.id.item_left_iv);
                ImageLoader.loadImg(deviceIcon,device.getIcon_url(),R.drawable.ic_device,R.drawable.ic_device);

                // For example, function name "Power" with value name "On" shows as "Power:On".
                helper.setText(R.id.item_tv_1, String.format("%s:%s", info.getFunctionName(), info.getValueName()));
                helper.setText(R.id.item_tv_2, device.getProduct_name());

                boolean isOnline = LarkDeviceManager.queryDeviceOnlineState(device.getDsn());
                if (isOnline) {
                    helper.setVisible(R.id.item_tv_3, false);
                } else {
                    helper.setVisible(R.id.item_tv_3, true);
                    // An offline device whose OEM model ends in "-NB" is labelled standby instead
                    // of offline.
                    if(device.getAylaDevice().getOemModel().endsWith("-NB")){
                        helper.setText(R.id.item_tv_3, mContext.getString(R.string.outlet_standby));
                    } else {
                        helper.setText(R.id.item_tv_3, mContext.getString(R.string.outlet_offline));
                    }

                }
            }
        }

        // These run for every item type, so the delete button works even on rows whose device has
        // been removed.
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.delete);

    }
}
