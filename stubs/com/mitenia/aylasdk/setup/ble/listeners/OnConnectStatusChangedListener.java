// Stand-in for the device-cloud SDK's listener of a device's Wi-Fi join during Bluetooth setup.
package com.mitenia.aylasdk.setup.ble.listeners;

import com.mitenia.aylasdk.setup.AylaWifiStatus;
import com.mitenia.aylasdk.setup.ble.AylaConnectStatusCharacteristic;

public interface OnConnectStatusChangedListener {
    void onConnected(String dsn);

    void onConnectionStateChanged(AylaConnectStatusCharacteristic.State state);

    void onConnectionError(String dsn, AylaWifiStatus.HistoryItem.Error error);
}
