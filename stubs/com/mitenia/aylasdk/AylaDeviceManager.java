// Stand-in for the device-cloud SDK's device manager of a session: the account's devices as the
// in-memory cloud (StandInCloud) lists them, and the listeners told when that list changes.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.change.ListChange;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.setup.AylaRegistration;
import com.mitenia.aylasdk.util.ServiceUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AylaDeviceManager {

    public enum DeviceManagerState {
        Uninitialized,
        Ready,
        Shutdown
    }

    public interface DeviceManagerListener {
        void deviceListChanged(ListChange change);

        void deviceManagerInitComplete(Map<String, AylaError> deviceFailures);

        void deviceManagerInitFailure(AylaError error, DeviceManagerState failureState);

        void deviceManagerError(AylaError error);

        void deviceManagerStateChanged(DeviceManagerState oldState, DeviceManagerState newState);
    }

    private final AylaSessionManager sessionManager;
    private final Map<String, AylaDevice> devices = new LinkedHashMap<>();
    private final Set<DeviceManagerListener> listeners = new CopyOnWriteArraySet<>();
    private final AylaRegistration registration;
    private DeviceManagerState state = DeviceManagerState.Uninitialized;

    AylaDeviceManager(AylaSessionManager sessionManager) {
        this.sessionManager = sessionManager;
        this.registration = new AylaRegistration(this);
    }

    /** Loads the account's devices at sign-in; the listeners hear of it right after. */
    void start() {
        sync(false);
        StandInCloud.post(() -> {
            if (state != DeviceManagerState.Uninitialized) {
                return;
            }
            setState(DeviceManagerState.Ready);
            for (DeviceManagerListener listener : listeners) {
                listener.deviceManagerInitComplete(new HashMap<String, AylaError>());
            }
        });
    }

    void stop() {
        setState(DeviceManagerState.Shutdown);
        synchronized (devices) {
            devices.clear();
        }
    }

    private void setState(DeviceManagerState newState) {
        DeviceManagerState oldState = state;
        state = newState;
        for (DeviceManagerListener listener : listeners) {
            listener.deviceManagerStateChanged(oldState, newState);
        }
    }

    void sync() {
        sync(state == DeviceManagerState.Ready);
    }

    /** Adds the devices the account gained and drops those it lost. */
    private void sync(boolean notify) {
        if (state == DeviceManagerState.Shutdown) {
            return;
        }
        List<StandInCloud.Device> reachable;
        try {
            reachable = StandInCloud.devicesOf(StandInCloud.accountOf(sessionManager));
        } catch (AylaError e) {
            reachable = new ArrayList<>();
        }
        List<AylaDevice> added = new ArrayList<>();
        Set<String> removed = new HashSet<>();
        synchronized (devices) {
            for (AylaDevice device : new ArrayList<>(devices.values())) {
                if (!reachable.contains(device.record) || device.isStale()) {
                    devices.remove(device.getDsn());
                    removed.add(device.getDsn());
                }
            }
            for (StandInCloud.Device record : reachable) {
                if (!devices.containsKey(record.dsn)) {
                    AylaDevice device = record.gateway ? new AylaDeviceGateway(record, this)
                            : record.gatewayDsn != null ? new AylaDeviceNode(record, this)
                            : new AylaDevice(record, this);
                    devices.put(record.dsn, device);
                    added.add(device);
                }
            }
        }
        if (notify && (!added.isEmpty() || !removed.isEmpty())) {
            ListChange change = new ListChange(added, removed);
            for (DeviceManagerListener listener : listeners) {
                listener.deviceListChanged(change);
            }
        }
    }

    public List<AylaDevice> getDevices() {
        synchronized (devices) {
            return new ArrayList<>(devices.values());
        }
    }

    public AylaDevice deviceWithDSN(String dsn) {
        synchronized (devices) {
            return devices.get(dsn);
        }
    }

    public void addListener(DeviceManagerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DeviceManagerListener listener) {
        listeners.remove(listener);
    }

    public void fetchDevices() {
        StandInCloud.post(this::sync);
    }

    public void removeDevice(AylaDevice device) {
        boolean removed;
        synchronized (devices) {
            removed = device != null && devices.remove(device.getDsn()) != null;
        }
        if (removed) {
            Set<String> dsns = new HashSet<>();
            dsns.add(device.getDsn());
            ListChange change = new ListChange(new ArrayList<AylaDevice>(), dsns);
            for (DeviceManagerListener listener : listeners) {
                listener.deviceListChanged(change);
            }
        }
    }

    public AylaAPIRequest createDatapointBatch(final AylaDatapointBatchRequest[] requests,
                                               Response.Listener<AylaDatapointBatchResponse[]> successListener,
                                               ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            for (AylaDatapointBatchRequest request : requests) {
                StandInCloud.reachable(sessionManager, request.property.device.getDsn());
                if (!"input".equals(request.property.record.direction)) {
                    throw StandInCloud.fieldError("base", "property " + request.property.getName() + " is read only");
                }
                request.property.record.convert(request.value);
            }
            AylaDatapointBatchResponse[] responses = new AylaDatapointBatchResponse[requests.length];
            for (int i = 0; i < requests.length; i++) {
                AylaProperty property = requests[i].property;
                responses[i] = new AylaDatapointBatchResponse(property.device.getDsn(), property.getName(),
                        StandInCloud.writeDatapoint(property.record, requests[i].value));
            }
            return responses;
        });
    }

    public String deviceServiceUrl(String path) {
        return ServiceUrls.getBaseServiceURL(MiteNia.sharedInstance().getSystemSettings(), ServiceUrls.CloudService.Device) + path;
    }

    public AylaAPIRequest sendDeviceServiceRequest(AylaAPIRequest request) {
        return StandInCloud.send(request);
    }

    public AylaRegistration getAylaRegistration() {
        return registration;
    }

    public AylaSessionManager getSessionManager() {
        return sessionManager;
    }
}
