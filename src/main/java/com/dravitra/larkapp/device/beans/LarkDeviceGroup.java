/*
 * LarkDevice subtype built the same way from an AylaDevice, adding nothing.
 */
package com.dravitra.larkapp.device.beans;

import com.mitenia.aylasdk.AylaDevice;

public class LarkDeviceGroup extends LarkDevice {
    public LarkDeviceGroup(AylaDevice aylaDevice) {
        super(aylaDevice);
    }

}
