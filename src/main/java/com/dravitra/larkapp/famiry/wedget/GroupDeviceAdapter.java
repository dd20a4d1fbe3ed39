/*
 * Binds a mixed list of device cards and device-group cards into two row layouts, choosing the
 * fill logic by each item's runtime class. A single device shows name, type badge, icon and an
 * online/offline or on/off status taken from LarkDeviceManager's current state. A group shows
 * name, image and an aggregate on/off status when it has switch control. Taps on the state icon
 * are registered as child clicks for the adapter's owner to handle.
 */
package com.dravitra.larkapp.famiry.wedget;

import android.widget.ImageView;

import com.mitenia.aylasdk.AylaDevice;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.AbstractCardItemBean;
import com.dravitra.larkapp.device.beans.DeviceGroupCardItemBean;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.device.beans.NormalDeviceCardItemBean;
import com.dravitra.larkapp.refactor.ImageLoader;
import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;

import java.util.List;

public class GroupDeviceAdapter extends BaseMultiItemQuickAdapter<AbstractCardItemBean, BaseViewHolder> {
    public GroupDeviceAdapter(List<AbstractCardItemBean> data) {
        super(data);
        // Item types 1 and 2 map to the two row layouts; which type a bean reports is decided by
        // the bean itself.
        addItemType(1, R.layout.group_device_item);
        addItemType(2, R.layout.group_device2_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, AbstractCardItemBean item) {
        if(item instanceof NormalDeviceCardItemBean){
            NormalDeviceCardItemBean cardItemBean = (NormalDeviceCardItemBean) item;
            LarkDevice device = cardItemBean.getLarkDevice();
            helper.setText(R.id.name, device.getProduct_name());
            // Registering the state icon lets the adapter's item-child-click listener receive taps
            // on it.
            helper.addOnClickListener(R.id.state_iv);
            AylaDevice aylaDevice = LarkDeviceManager.getDevice(device.getDsn());
            // In BaseViewHolder, setGone(id, true) makes the view visible, so the switch icon
            // appears only for devices with switch control.
            if(device.isHasSwitchControl()){
                helper.setGone(R.id.state_iv,true);
            }else {
                helper.setGone(R.id.state_iv,false);
            }
            // The product id prefix picks the badge: "ZB-NODE…" gets the Zigbee icon, "BT…" the
            // Bluetooth icon, and anything else a plain white color resource.
            if(device.getPid().startsWith("ZB-NODE")){
                helper.setImageResource(R.id.iv_device_type, R.drawable.ic_zigbee_device_item);
            }else if(device.getPid().startsWith("BT")){
                helper.setImageResource(R.id.iv_device_type, R.drawable.ic_bluetooth_device_item);
            }else {
                helper.setImageResource(R.id.iv_device_type, R.color.color_ffffff);
            }
            // A device counts as offline when LarkDeviceManager has no AylaDevice for its dsn or
            // reports it offline. The offline overlay then shows and the state icon is forced to
            // the off drawable.
            if(aylaDevice==null || !LarkDeviceManager.queryDeviceOnlineState(aylaDevice.getDsn())) { //离线
                helper.setGone(R.id.offLine_view, true);
                // An offline device whose OEM model ends in "-NB" is labelled standby rather than
                // offline.
                if(device.getAylaDevice().getOemModel().endsWith("-NB")){
                    helper.setText(R.id.state, R.string.outlet_standby);
                }else {
                    helper.setText(R.id.state, R.string.outlet_offline);
                }

                helper.setImageResource(R.id.state_iv, R.drawable.ic_device_control_off);
            } else {
                helper.setGone(R.id.offLine_view, false);
                // Online devices with switch control show opened or closed from the cached
                // switch_state; the rest just show online.
                if(device.isHasSwitchControl()){
                    if (device.isSwitch_state()) {
                        helper.setText(R.id.state, R.string.outlet_opened);
                        helper.setImageResource(R.id.state_iv, R.drawable.ic_device_control_on);
                    } else {
                        helper.setText(R.id.state, R.string.outlet_closed);
                        helper.setImageResource(R.id.state_iv, R.drawable.ic_device_control_off);
                    }
                }else {
                    helper.setText(R.id.state,R.string.outlet_online);
                }

            }
            // The generic device icon serves as both placeholder and error image.
            ImageLoader.loadImg((ImageView) helper.getView(R.id.left_iv), device.getIcon_url(), R.drawable.ic_device, R.drawable.ic_device);
        }else if(item instanceof DeviceGroupCardItemBean){
            DeviceGroupCardItemBean cardItemBean = (DeviceGroupCardItemBean) item;
            DeviceGroupBean deviceGroupBean = cardItemBean.getDeviceGroupBean();
            helper.setText(R.id.name, deviceGroupBean.getShowName());
            // Group rows never show the offline overlay.
            helper.setGone(R.id.offLine_view,false);
            helper.addOnClickListener(R.id.state_iv);
            // Without a group result or its device list, the state icon is hidden and the status
            // text cleared.
            if(deviceGroupBean.getGroupResultBean()==null||deviceGroupBean.getGroupResultBean()==null||deviceGroupBean.getGroupResultBean().getDevices()==null){
                helper.setGone(R.id.state_iv,false);
                helper.setText(R.id.state, "");
            }else {
                // Group status mirrors the bean's aggregate switch state; groups without switch
                // control get no icon and empty text.
                if(cardItemBean.getDeviceGroupBean().isHasSwitchControl()){
                    helper.setGone(R.id.state_iv,true);
                    if(cardItemBean.getDeviceGroupBean().isSwitchState()) {
                        helper.setText(R.id.state, R.string.outlet_opened);
                        helper.setImageResource(R.id.state_iv, R.drawable.ic_device_control_on);
                    }else {
                        helper.setText(R.id.state, R.string.outlet_closed);
                        helper.setImageResource(R.id.state_iv, R.drawable.ic_device_control_off);
                    }
                }else {
                    helper.setGone(R.id.state_iv,false);
                    helper.setText(R.id.state, "");
                }
            }
            ImageLoader.loadImg((ImageView) helper.getView(R.id.left_iv), deviceGroupBean.getGroupImage(), R.drawable.ic_device, R.drawable.ic_device);
        }
    }
}
