// Stand-in for the device-cloud SDK's Wi-Fi setup over Bluetooth LE. The devices it finds are the
// unregistered devices of the stand-in's data file marked "ble"; given a setup token and the home
// Wi-Fi, such a device joins the in-memory cloud, where AylaRegistration can then register it.
package com.mitenia.aylasdk.setup;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.StandInCloud;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.PreconditionError;
import com.mitenia.aylasdk.error.TimeoutError;
import com.mitenia.aylasdk.localdevice.ble.AylaBLEDevice;
import com.mitenia.aylasdk.setup.ble.AylaConnectStatusCharacteristic;
import com.mitenia.aylasdk.setup.ble.AylaSetupTokenGattCharacteristic;
import com.mitenia.aylasdk.setup.ble.listeners.OnConnectStatusChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AylaBLEWiFiSetup {
    private final Context context;
    private AylaBLEWiFiSetupDevice connectedDevice;
    private AylaBLEDevice setupDevice;
    private OnConnectStatusChangedListener onConnectStatusChangedListener;

    public AylaBLEWiFiSetup(Context context, AylaSessionManager sessionManager) {
        this.context = context;
    }

    private BluetoothAdapter adapter() throws PreconditionError {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null) {
            throw new PreconditionError("Bluetooth is not available");
        }
        return adapter;
    }

    public AylaAPIRequest scanDevices(int timeoutInMs, UUID[] serviceUuids, Response.Listener<AylaBLEWiFiSetupDevice[]> successListener,
                                      ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            BluetoothAdapter adapter = adapter();
            List<AylaBLEWiFiSetupDevice> devices = new ArrayList<>();
            for (String dsn : StandInCloud.bleDevicesInRange()) {
                devices.add(new AylaBLEWiFiSetupDevice(dsn, adapter.getRemoteDevice(StandInCloud.macOf(dsn))));
            }
            return devices.toArray(new AylaBLEWiFiSetupDevice[0]);
        });
    }

    public AylaAPIRequest connectToBLEDevice(final AylaBLEWiFiSetupDevice device,
                                             Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                             ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            if (!StandInCloud.bleDevicesInRange().contains(device.dsn)) {
                throw new TimeoutError("Device " + device.dsn + " is out of range");
            }
            connectedDevice = device;
            setupDevice = new AylaBLEDevice(device.dsn, StandInCloud.registrationTypeOf(device.dsn),
                    device.getBluetoothDevice().connectGatt(context, false, new BluetoothGattCallback() {
                    }));
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    public AylaAPIRequest sendSetupToken(final String setupToken, Response.Listener<AylaSetupTokenGattCharacteristic> successListener,
                                         ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.giveSetupToken(connected(), setupToken);
            return new AylaSetupTokenGattCharacteristic();
        });
    }

    public AylaAPIRequest connectDeviceToAP(int timeoutInSeconds, final String ssid, String password,
                                            AylaSetup.WifiSecurityType securityType,
                                            Response.Listener<AylaConnectStatusCharacteristic> successListener,
                                            ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            String dsn = connected();
            OnConnectStatusChangedListener listener = onConnectStatusChangedListener;
            if (listener != null) {
                listener.onConnectionStateChanged(AylaConnectStatusCharacteristic.State.CONNECTING);
            }
            if (TextUtils.isEmpty(ssid)) {
                if (listener != null) {
                    listener.onConnectionError(dsn, AylaWifiStatus.HistoryItem.Error.NoSsid);
                }
                throw new PreconditionError("No network to join");
            }
            // The password and security type are never used here, so any password lets the device
            // join, whereas a real setup has to hand them to the device before it can join a
            // secured network.
            StandInCloud.joinNetwork(dsn, ssid);
            if (listener != null) {
                listener.onConnectionStateChanged(AylaConnectStatusCharacteristic.State.CONNECTED);
                listener.onConnected(dsn);
            }
            return new AylaConnectStatusCharacteristic(AylaConnectStatusCharacteristic.State.CONNECTED);
        });
    }

    public AylaAPIRequest confirmDeviceConnected(int timeoutInSeconds, final String setupToken,
                                                 Response.Listener<AylaBLEWiFiSetupDevice> successListener,
                                                 ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            String dsn = connected();
            if (!StandInCloud.confirmJoined(dsn, setupToken)) {
                throw new TimeoutError("Device " + dsn + " did not connect to the service");
            }
            return connectedDevice;
        });
    }

    private String connected() throws PreconditionError {
        if (connectedDevice == null) {
            throw new PreconditionError("Not connected to a device");
        }
        return connectedDevice.dsn;
    }

    public AylaBLEDevice getSetupDevice() {
        return setupDevice;
    }

    public void setOnConnectStatusChangedListener(OnConnectStatusChangedListener listener) {
        this.onConnectStatusChangedListener = listener;
    }
}
