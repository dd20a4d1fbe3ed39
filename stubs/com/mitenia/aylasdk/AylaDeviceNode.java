// Stand-in for the device-cloud SDK's node: a device reached through a gateway.
package com.mitenia.aylasdk;

public class AylaDeviceNode extends AylaDevice {

    AylaDeviceNode(StandInCloud.Device record, AylaDeviceManager deviceManager) {
        super(record, deviceManager);
    }

    public String getGatewayDsn() {
        return record.gatewayDsn;
    }
}
