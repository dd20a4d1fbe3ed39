/*
 * Card entry that wraps a single LarkDevice, which the setter can replace, and always reports the
 * NORMAL item type so the adapter draws a device card.
 */
package com.dravitra.larkapp.device.beans;

public class NormalDeviceCardItemBean extends AbstractCardItemBean {

    private LarkDevice larkDevice;

    public NormalDeviceCardItemBean(LarkDevice larkDevice) {
        this.larkDevice = larkDevice;
    }

    public LarkDevice getLarkDevice() {
        return larkDevice;
    }

    public void setLarkDevice(LarkDevice larkDevice) {
        this.larkDevice = larkDevice;
    }

    @Override
    public int getItemType() {
        return NORMAL;
    }
}
