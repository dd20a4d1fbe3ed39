// Stand-in for the device-cloud SDK's Bluetooth characteristic reporting a device's Wi-Fi join.
package com.mitenia.aylasdk.setup.ble;

public class AylaConnectStatusCharacteristic {

    public enum State {
        CONNECTING,
        CONNECTED
    }

    private final State state;

    public AylaConnectStatusCharacteristic(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "AylaConnectStatusCharacteristic{" + state + "}";
    }
}
