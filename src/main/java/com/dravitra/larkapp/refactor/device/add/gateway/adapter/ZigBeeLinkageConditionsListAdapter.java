/*
 * Renders linkage conditions in one shared row layout, with content chosen by item type. Timer
 * items are formatted through Utils.parseTime and Utils.decodeWeeks. Device items are looked up in
 * MainActivity's device list and show function, comparison symbol and value, the product name and
 * an online note. Both kinds register content and delete for child clicks.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.adapter;

import android.widget.ImageView;

import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Utils;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionDeviceBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionScheduleBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Linkage conditions; both item types use the same layout. A schedule shows its time and days, a
 * device condition its function, comparison and value.
 */
public class ZigBeeLinkageConditionsListAdapter extends BaseMultiItemQuickAdapter<ZigBeeLinkageConditionBean, BaseViewHolder> {

    public ZigBeeLinkageConditionsListAdapter(List<ZigBeeLinkageConditionBean> infoList) {
        super(infoList);
        // Both types map to the same layout, so a holder can be rebound from a timer item to a
        // device item and back.
        addItemType(ZigBeeLinkageConditionBean.TIMER, R.layout.item_zigbee_linkage_condition_item);
        addItemType(ZigBeeLinkageConditionBean.DEVICE, R.layout.item_zigbee_linkage_condition_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZigBeeLinkageConditionBean item) {

        // Each branch sets the icon and all three texts, so nothing from an earlier item of the
        // other type stays on the row.
        if (item.getItemType() == ZigBeeLinkageConditionBean.TIMER) {
            ZigBeeLinkageConditionScheduleBean info = (ZigBeeLinkageConditionScheduleBean) item;

            helper.setImageResource(R.id.item_left_iv, R.drawable.ic_device);
            helper.setText(R.id.item_tv_1, Utils.parseTime(info.getTimeSecond()));
            helper.setText(R.id.item_tv_2, Utils.decodeWeeks(info.getWeeks(), info.getYear(), info.getMonth(), info.getMonthDay()));
            helper.setVisible(R.id.item_tv_3, false);

        } else if (item.getItemType() == ZigBeeLinkageConditionBean.DEVICE) {
            ZigBeeLinkageConditionDeviceBean info = (ZigBeeLinkageConditionDeviceBean) item;

            LarkDevice device = MainActivity.getDevice(info.getDsn());
            // A device missing from MainActivity's list is shown as removed, with its dsn in place
            // of the product name.
            if (device == null) {
                helper.setImageResource(R.id.item_left_iv, R.drawable.ic_device);
                helper.setText(R.id.item_tv_1, R.string.device_been_removed);
                helper.setText(R.id.item_tv_2, info.getDsn());
                helper.setVisible(R.id.item_tv_3, true);
                helper.setText(R.id.item_tv_3, mContext.getString(R.string.removed));

            } else {
                // The empty default keeps the text as function:value when compare is null or has
                // no case in the switch below.
                String symbol = "";
                Compare compare = info.getCompare();
                if (compare != null) {
                    // Each listed Compare value maps to one comparison glyph; GREATER and LESS use
                    // the full-width forms.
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

                ImageView deviceIcon = helper.getView(R.id.item_left_iv);
                ImageLoader.loadImg(deviceIcon, device.getIcon_url(), R.drawable.ic_device, R.drawable.ic_device);

                // Example: function Temp with compare GE and value 30 gives "Temp:≥30"; with no
                // compare it gives "Temp:30".
                helper.setText(R.id.item_tv_1, String.format("%s:%s%s", info.getOtherInfo().getFunction(), symbol, info.getOtherInfo().getValue()));
                helper.setText(R.id.item_tv_2, device.getProduct_name());
                // The tv_3 note is hidden for online devices. Offline devices read standby when
                // the OEM model ends with "-NB" and offline otherwise.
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

        // Added for both types so that the child click listener can tell a content tap from a
        // delete tap by view id.
        helper.addOnClickListener(R.id.content);
        helper.addOnClickListener(R.id.delete);
    }
}
