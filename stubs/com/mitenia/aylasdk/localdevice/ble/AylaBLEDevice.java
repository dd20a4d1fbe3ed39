// Stand-in for the device-cloud SDK's device reached over Bluetooth LE during setup.
package com.mitenia.aylasdk.localdevice.ble;

import android.bluetooth.BluetoothGatt;

import com.android.volley.Response;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.StandInCloud;
import com.mitenia.aylasdk.error.ErrorListener;

public class AylaBLEDevice {
    private final String dsn;
    private final AylaDevice.RegistrationType registrationType;
    private final BluetoothGatt bluetoothGatt;

    public AylaBLEDevice(String dsn, AylaDevice.RegistrationType registrationType, BluetoothGatt bluetoothGatt) {
        this.dsn = dsn;
        this.registrationType = registrationType;
        this.bluetoothGatt = bluetoothGatt;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public String getDsn() {
        return dsn;
    }

    public AylaDevice.RegistrationType getRegistrationType() {
        return registrationType;
    }

    public AylaAPIRequest disconnectLocal(Response.Listener<AylaAPIRequest.EmptyResponse> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                bluetoothGatt.close();
            }
            return new AylaAPIRequest.EmptyResponse();
        });
    }
}
