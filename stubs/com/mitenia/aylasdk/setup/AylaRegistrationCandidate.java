// Stand-in for the device-cloud SDK's registration candidate: a device an account may register.
package com.mitenia.aylasdk.setup;

import com.mitenia.aylasdk.AylaDevice;

public class AylaRegistrationCandidate {
    private String dsn;
    private String setupToken;
    private AylaDevice.RegistrationType registrationType;
    private String latitude;
    private String longitude;

    public String getDsn() {
        return dsn;
    }

    public void setDsn(String dsn) {
        this.dsn = dsn;
    }

    public String getSetupToken() {
        return setupToken;
    }

    public void setSetupToken(String setupToken) {
        this.setupToken = setupToken;
    }

    /** The stand-in's registrations need no registration token (they use the DSN or the setup token). */
    public String getRegistrationToken() {
        return null;
    }

    public AylaDevice.RegistrationType getRegistrationType() {
        return registrationType;
    }

    public void setRegistrationType(AylaDevice.RegistrationType registrationType) {
        this.registrationType = registrationType;
    }

    String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
