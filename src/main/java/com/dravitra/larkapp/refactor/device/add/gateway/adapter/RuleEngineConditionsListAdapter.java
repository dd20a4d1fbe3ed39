/*
 * Draws the conditions of a rule in one list. Both item types use the same row layout, but only
 * type 2, a device condition, has its content filled in. A device condition looks up its device by
 * DSN. It shows the icon, the text "function:" followed by a comparison sign and the value, the
 * product name, and an offline or standby label. A DSN with no matching device is shown as
 * removed. Every row reports taps on its content and delete views through the adapter's
 * child-click listener.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.ImageView;

import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionDeviceBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RuleEngineConditionsListAdapter extends BaseMultiItemQuickAdapter<RuleEngineConditionBean, BaseViewHolder> {

    public RuleEngineConditionsListAdapter(List<RuleEngineConditionBean> infoList) {
        super(infoList);
        // Both types map to the same layout, so the view type only decides whether convert fills
        // in device details.
        addItemType(1, R.layout.item_zigbee_linkage_condition_item);
        addItemType(2, R.layout.item_zigbee_linkage_condition_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RuleEngineConditionBean item) {

        // item type 2: device condition
        if (item.getItemType() == 2) {
            // The cast relies on every type-2 item being a RuleEngineConditionDeviceBean.
            RuleEngineConditionDeviceBean info = (RuleEngineConditionDeviceBean) item;

            LarkDevice device = MainActivity.getDevice(info.getDsn());
            // A missing device keeps its row visible as removed, with the DSN as the only
            // identifier, so the user can still delete the condition.
            if (device == null) {
                helper.setImageResource(R.id.item_left_iv, R.drawable.ic_device);
                helper.setText(R.id.item_tv_1, R.string.device_been_removed);
                helper.setText(R.id.item_tv_2, info.getDsn());
                helper.setVisible(R.id.item_tv_3, true);
                helper.setText(R.id.item_tv_3, mContext.getString(R.string.removed));

            } else {
                // The sign stays empty when there is no comparison or when the Compare value is
                // not one of the cases listed below.
                String symbol = "";
                Compare compare = info.getCompare();
                if (compare != null) {
                    // Each listed comparison maps to a single-character sign that is placed
                    // between the colon and the value.
                    switch (compare) {
                        case GREATER:
                            symbol = "\uFF1E";
                            break;

                        case LESS:
                            symbol = "\uFF1C";
                            break;

                        case GE:
                            symbol = "\u2265";
                            break;

                        case LE:
                            symbol = "\u2264";
                            break;

                        case DIFFERENT:
                            symbol = "\u2260";
                            break;
                    }
                }

                ImageView deviceIcon=helper.getView(R.id.item_left_iv);
                ImageLoader.loadImg(deviceIcon,device.getIcon_url(),R.drawable.ic_device,R.drawable.ic_device);

                // With no sign, function "Temperature" and value "25" show as "Temperature:25". A
                // sign, when present, sits directly before the value.
                helper.setText(R.id.item_tv_1, String.format("%s:%s%s", info.getFunctionName(), symbol, info.getValueName()));
                helper.setText(R.id.item_tv_2, device.getProduct_name());
                boolean isOnline = LarkDeviceManager.queryDeviceOnlineState(device.getDsn());
                if (isOnline) {
                    helper.setVisible(R.id.item_tv_3, false);
                } else {
                    helper.setVisible(R.id.item_tv_3, true);
                    // Offline devices whose OEM model ends in "-NB" read as standby, and all other
                    // offline devices read as offline.
                    if(device.getAylaDevice().getOemModel().endsWith("-NB")){
                        helper.setText(R.id.item_tv_3, mContext.getString(R.string.outlet_standby));
                    }else{
                        helper.setText(R.id.item_tv_3, mContext.getString(R.string.outlet_offline));
                    }
                }
            }
        }

        // These apply to every item type, including rows for removed devices.
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.delete);
    }
}
