/*
 * Deprecated serializable snapshot of an AylaDevice for list cards. The constructor and update
 * copy the name, DSN, key, switch state, gateway flag and PID out of the device. Setters let
 * callers overwrite some of these values afterwards.
 */
package com.dravitra.larkapp.device.beans;

import android.text.TextUtils;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceGateway;
import com.mitenia.aylasdk.AylaDeviceNode;
import com.mitenia.aylasdk.AylaProperty;
import com.peltebex.larksdkcommon.h5.LarkDeviceWrapper;
import com.peltebex.larksdkcommon.utils.AylaSDKCompatUtil;

import java.io.Serializable;

@Deprecated
public class LarkDevice implements Serializable {
    private AylaDevice aylaDevice;
    private String product_name;
    private String dsn;
    private int key;
    private boolean hasSwitchControl;
    private boolean switch_state;
    private String pid;
    private String icon_url;
    private boolean isAylaDeviceGateway;

    public LarkDevice(AylaDevice device) {
        update(device);
    }

    public AylaDevice getAylaDevice() {
        return aylaDevice;
    }

    public String getDsn() {
        return dsn;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getKey() {
        return key;
    }

    public String getPid() {
        return pid;
    }

    public String getProduct_name() {
        return product_name;
    }

    public boolean isAylaDeviceGateway() {
        return isAylaDeviceGateway;
    }

    public boolean isHasSwitchControl() {
        return hasSwitchControl;
    }

    public boolean isSwitch_state() {
        return switch_state;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setKey(int key) {
        this.key = key;
    }


    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }


    public void setSwitch_state(boolean switch_state) {
        this.switch_state = switch_state;
    }

    @Override
    public String toString() {
        return "LarkDevice{" +
                "product_name='" + product_name + '\'' +
                ", dsn='" + dsn + '\'' +
                ", key=" + key +
                ", hasSwitchControl=" + hasSwitchControl +
                ", switch_state=" + switch_state +
                ", pid='" + pid + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", isAylaDeviceGateway=" + isAylaDeviceGateway +
                '}';
    }

    /**
     * Refreshes the snapshot from a device by overwriting fields in place, so the same object can
     * be updated as device data changes.
     */
    public void update(AylaDevice aylaDevice) {
        this.aylaDevice = aylaDevice;
        product_name = aylaDevice.getProductName();
        dsn = aylaDevice.getDsn();
        // The key comes back as a boxed number and is narrowed to int here.
        key = AylaSDKCompatUtil.getDeviceKey(aylaDevice).intValue();
        AylaProperty property = aylaDevice.getProperty("Switch_Control");
        // The switch flags are only set here and never cleared, so a later update from a device
        // without Switch_Control keeps the earlier values.
        if (property != null) {
            hasSwitchControl = true;
            // On only when the value equals Integer 1: a value of 1 gives true, while 0 or the
            // string "1" give false.
            switch_state = Integer.valueOf(1).equals(property.getValue());
        }
        // Only gateways set the flag; nodes pass the outer check but leave it as it was.
        if (aylaDevice instanceof AylaDeviceGateway || aylaDevice instanceof AylaDeviceNode) {
            boolean isAylaGateway = aylaDevice instanceof AylaDeviceGateway;
            if (isAylaGateway) {
                isAylaDeviceGateway = true;
            }
        }
        pid = LarkDeviceWrapper.decode4PID(aylaDevice);
        // An empty or null PID marks the icon URL with the text "no pid"; otherwise icon_url keeps
        // whatever was set before.
        if (TextUtils.isEmpty(pid)) {
            icon_url = "no pid";
        }
    }
}
