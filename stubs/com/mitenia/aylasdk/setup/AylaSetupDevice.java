// Stand-in for the device-cloud SDK's device met during Wi-Fi setup.
package com.mitenia.aylasdk.setup;

import com.mitenia.aylasdk.AylaDevice;

public class AylaSetupDevice {
    private final String dsn;
    private final AylaDevice.RegistrationType registrationType;

    AylaSetupDevice(String dsn, AylaDevice.RegistrationType registrationType) {
        this.dsn = dsn;
        this.registrationType = registrationType;
    }

    public String getDsn() {
        return dsn;
    }

    public AylaDevice.RegistrationType getRegistrationType() {
        return registrationType;
    }
}
