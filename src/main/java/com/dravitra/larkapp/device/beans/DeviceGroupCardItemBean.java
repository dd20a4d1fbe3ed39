/*
 * Card entry that wraps a DeviceGroupBean so a group can sit in the mixed device list; it always
 * reports the GROUP item type to the adapter.
 */
package com.dravitra.larkapp.device.beans;

import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;

public class DeviceGroupCardItemBean extends AbstractCardItemBean {

    private DeviceGroupBean deviceGroupBean;

    public DeviceGroupCardItemBean(DeviceGroupBean deviceGroupBean) {
        this.deviceGroupBean = deviceGroupBean;
    }


    public DeviceGroupBean getDeviceGroupBean() {
        return deviceGroupBean;
    }

    @Override
    public int getItemType() {
        return GROUP;
    }

}
