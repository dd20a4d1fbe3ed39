/*
 * Group of devices tagged with a product id, which is stored in param as groupPid. After the base
 * constructor parses the stored JSON, the constructor picks a representative device: the first
 * online member, or else the first member. From that device it decides whether the group shows a
 * switch and what state that switch shows.
 */
package com.dravitra.larkapp.refactor.beans;

import com.mitenia.aylasdk.AylaDevice;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.dravitra.larkapp.device.beans.LarkDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceGroupBean extends BaseGroupBean {
    private String pid;
    /**
     * Not part of the stored JSON; it is only set through setGroupImage.
     */
    private String groupImage;
    private boolean hasSwitchControl;
    private boolean switchState;

    public DeviceGroupBean(AylaGroup resultBean) {
        super(resultBean);
        try {
            AylaDevice targetDevice = null;
            List<AylaGroup.Device> deviceList = getGroupResultBean().getDevices();
            for (AylaGroup.Device device : deviceList) {
                if (LarkDeviceManager.queryDeviceOnlineState(device.getDsn())) {
                    targetDevice = LarkDeviceManager.getDevice(device.getDsn());
                    break;
                }
            }
            // Falls back to the first member even when it is offline. An empty list leaves both
            // switch flags false.
            if (targetDevice == null && deviceList.size() > 0) {
                targetDevice = LarkDeviceManager.getDevice(deviceList.get(0).getDsn());
            }
            if (targetDevice != null) {
                LarkDevice device = new LarkDevice(targetDevice);
                if (device.isHasSwitchControl()) {
                    hasSwitchControl = true;
                    // An offline representative always reports the switch as off.
                    if (LarkDeviceManager.queryDeviceOnlineState(device.getDsn())) {
                        switchState = device.isSwitch_state();
                    } else {
                        switchState = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void decodeExtra(JSONObject param) throws Exception {
        // getString throws when groupPid is absent, and the base constructor turns that into type
        // -1.
        pid = param.getString("groupPid");
    }

    public String getGroupImage() {
        return groupImage;
    }

    public String getPid() {
        return pid;
    }

    @Override
    protected Map<String, Object> getStoreParamMap() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("groupPid", pid);
        return paramMap;
    }

    public boolean isHasSwitchControl() {
        return hasSwitchControl;
    }

    public boolean isSwitchState() {
        return switchState;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }
}
