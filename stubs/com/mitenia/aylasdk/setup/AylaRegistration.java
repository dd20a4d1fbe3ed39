// Stand-in for the device-cloud SDK's registration of devices to the signed-in account.
package com.mitenia.aylasdk.setup;

import com.android.volley.Response;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceManager;
import com.mitenia.aylasdk.StandInCloud;
import com.mitenia.aylasdk.error.ErrorListener;

public class AylaRegistration {
    private final AylaDeviceManager deviceManager;

    public AylaRegistration(AylaDeviceManager deviceManager) {
        this.deviceManager = deviceManager;
    }

    /**
     * Registers a device in range (from the stand-in's data file). A DSN candidate needs a device
     * registered by DSN (a gateway, or a node of a gateway the account owns); a setup-token
     * candidate needs the token the device got during setup. An unknown DSN fails with 404, a
     * device another account owns with 422.
     */
    public AylaAPIRequest registerCandidate(final AylaRegistrationCandidate candidate, Response.Listener<AylaDevice> successListener,
                                            ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> StandInCloud.registerCandidate(
                deviceManager.getSessionManager(), candidate.getDsn(), candidate.getRegistrationType(),
                candidate.getSetupToken(), candidate.getLatitude(), candidate.getLongitude()));
    }
}
