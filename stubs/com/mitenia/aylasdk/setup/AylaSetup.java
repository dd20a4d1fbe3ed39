// Stand-in for the device-cloud SDK's Wi-Fi (AP mode) setup. The hotspots it finds and joins are
// those of the unregistered devices of the stand-in's data file; a device given the home Wi-Fi
// and a setup token joins the in-memory cloud with that token.
package com.mitenia.aylasdk.setup;

import android.Manifest;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.android.volley.Response;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.StandInCloud;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.PreconditionError;
import com.mitenia.aylasdk.error.TimeoutError;

import java.util.ArrayList;
import java.util.List;

public class AylaSetup {

    public static final String[] SETUP_REQUIRED_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE
    };

    public enum WifiSecurityType {
        NONE("None"),
        WEP("WEP"),
        WPA("WPA"),
        WPA2("WPA2");

        private final String stringValue;

        WifiSecurityType(String stringValue) {
            this.stringValue = stringValue;
        }

        public String stringValue() {
            return stringValue;
        }
    }

    private final AylaSessionManager sessionManager;
    /** The device whose hotspot the phone joined. */
    private String deviceDsn;

    public AylaSetup(Context context, AylaSessionManager sessionManager) throws AylaError {
        if (sessionManager == null) {
            throw new PreconditionError("Setup needs a signed-in session");
        }
        this.sessionManager = sessionManager;
    }

    public AylaAPIRequest connectToNewDevice(final String deviceSsid, int timeoutInSeconds,
                                             Response.Listener<AylaSetupDevice> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            String dsn = StandInCloud.deviceWithSetupSsid(deviceSsid);
            if (dsn == null) {
                throw new TimeoutError("No device hotspot " + deviceSsid + " in range");
            }
            deviceDsn = dsn;
            return new AylaSetupDevice(dsn, StandInCloud.registrationTypeOf(dsn));
        });
    }

    public AylaAPIRequest connectDeviceToService(final String ssid, String password, final String setupToken, Double latitude,
                                                 Double longitude, int timeoutInSeconds,
                                                 Response.Listener<AylaWifiStatus> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            if (deviceDsn == null) {
                throw new PreconditionError("Not connected to a device");
            }
            if (TextUtils.isEmpty(ssid)) {
                throw new PreconditionError("No network to join");
            }
            // The password, latitude, longitude and timeout are never used here, so any password
            // lets the device join, whereas a real setup has to hand the password to the device
            // before it can join a secured network.
            StandInCloud.giveSetupToken(deviceDsn, setupToken);
            StandInCloud.joinNetwork(deviceDsn, ssid);
            return new AylaWifiStatus(deviceDsn, ssid);
        });
    }

    public AylaAPIRequest connectToNetwork(String ssid, int timeoutInSeconds,
                                           Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                           ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            deviceDsn = null;
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    /** Succeeds once the device of that DSN has joined the cloud with that setup token. */
    public AylaAPIRequest confirmDeviceConnected(int timeoutInSeconds, final String dsn, final String setupToken,
                                                 Response.Listener<AylaSetupDevice> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            if (!StandInCloud.confirmJoined(dsn, setupToken)) {
                throw new TimeoutError("Device " + dsn + " did not connect to the service");
            }
            return new AylaSetupDevice(dsn, StandInCloud.registrationTypeOf(dsn));
        });
    }

    public AylaAPIRequest scanAPsWithRegex(int timeoutInSeconds, final String regex,
                                           Response.Listener<ScanResult[]> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            List<ScanResult> results = new ArrayList<>();
            for (String ssid : StandInCloud.setupSsids()) {
                if (regex == null || ssid.matches(regex)) {
                    ScanResult result = new ScanResult();
                    result.SSID = ssid;
                    result.capabilities = "[ESS]";
                    results.add(result);
                }
            }
            return results.toArray(new ScanResult[0]);
        });
    }
}
