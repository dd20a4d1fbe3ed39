// Stand-in for the device-cloud SDK's gateway: a device whose nodes register through it.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.setup.AylaRegistrationCandidate;

import java.util.ArrayList;
import java.util.List;

public class AylaDeviceGateway extends AylaDevice {

    AylaDeviceGateway(StandInCloud.Device record, AylaDeviceManager deviceManager) {
        super(record, deviceManager);
    }

    /** The candidates are the gateway's nodes (from the data file) that joined it and no account has yet. */
    public AylaAPIRequest fetchRegistrationCandidates(Response.Listener<AylaRegistrationCandidate[]> successListener,
                                                      ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.owned(session(), getDsn());
            List<AylaRegistrationCandidate> candidates = new ArrayList<>();
            for (StandInCloud.Device device : StandInCloud.devices().values()) {
                if (getDsn().equals(device.gatewayDsn) && device.owner == null && device.joined) {
                    AylaRegistrationCandidate candidate = new AylaRegistrationCandidate();
                    candidate.setDsn(device.dsn);
                    candidate.setRegistrationType(RegistrationType.DSN);
                    candidates.add(candidate);
                }
            }
            if (candidates.isEmpty()) {
                throw StandInCloud.notFound("registration candidate");
            }
            return candidates.toArray(new AylaRegistrationCandidate[0]);
        });
    }

    public List<AylaDeviceNode> getNodes() {
        List<AylaDeviceNode> nodes = new ArrayList<>();
        for (AylaDevice device : deviceManager.getDevices()) {
            if (device instanceof AylaDeviceNode && getDsn().equals(((AylaDeviceNode) device).getGatewayDsn())) {
                nodes.add((AylaDeviceNode) device);
            }
        }
        return nodes;
    }
}
