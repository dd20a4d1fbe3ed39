// Stand-in for the device-cloud SDK's device found by a Bluetooth LE setup scan.
package com.mitenia.aylasdk.setup;

import android.bluetooth.BluetoothDevice;

public class AylaBLEWiFiSetupDevice {
    final String dsn;
    private final BluetoothDevice bluetoothDevice;

    AylaBLEWiFiSetupDevice(String dsn, BluetoothDevice bluetoothDevice) {
        this.dsn = dsn;
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
