// Stand-in for the device-cloud SDK's device: a session's copy of a device the in-memory cloud
// (StandInCloud) keeps, with its properties, datums, schedules and change listeners.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AylaDevice {

    public enum ConnectionStatus {
        Online("Online"),
        Offline("Offline");

        private final String stringValue;

        ConnectionStatus(String stringValue) {
            this.stringValue = stringValue;
        }

        public String getStringValue() {
            return stringValue;
        }
    }

    public enum DataSource {
        CLOUD,
        LOCAL
    }

    public enum LocationProvider {
        User
    }

    public enum RegistrationType {
        DSN("DSN"),
        AP_MODE("AP-Mode");

        private final String stringValue;

        RegistrationType(String stringValue) {
            this.stringValue = stringValue;
        }

        public String stringValue() {
            return stringValue;
        }

        static RegistrationType fromString(String value) {
            for (RegistrationType type : values()) {
                if (type.stringValue.equals(value)) {
                    return type;
                }
            }
            return DSN;
        }
    }

    public interface DeviceChangeListener {
        void deviceChanged(AylaDevice device, Change change);

        void deviceError(AylaDevice device, AylaError error);

        void deviceLanStateChanged(AylaDevice device, boolean lanModeEnabled, AylaError error);
    }

    private Number key;
    final StandInCloud.Device record;
    final AylaDeviceManager deviceManager;
    private final Map<String, AylaProperty> properties = Collections.synchronizedMap(new LinkedHashMap<String, AylaProperty>());
    private final Set<DeviceChangeListener> listeners = new CopyOnWriteArraySet<>();

    AylaDevice(StandInCloud.Device record, AylaDeviceManager deviceManager) {
        this.record = record;
        this.deviceManager = deviceManager;
        this.key = record.key;
        loadProperties();
    }

    /** Fresh copies of the cloud's properties (after a factory reset too). */
    final void loadProperties() {
        synchronized (properties) {
            properties.clear();
            for (StandInCloud.Property property : record.properties.values()) {
                properties.put(property.name, property.isMessage()
                        ? new AylaMessageProperty(property, this) : new AylaProperty(property, this));
            }
        }
    }

    /** True once the cloud's device was unregistered (and maybe registered again) since this copy. */
    boolean isStale() {
        return !Objects.equals(key, record.key);
    }

    AylaSessionManager session() {
        return deviceManager.getSessionManager();
    }

    public String getDsn() {
        return record.dsn;
    }

    public String getProductName() {
        return record.productName;
    }

    public String getOemModel() {
        return record.text("oem_model");
    }

    public String getDeviceName() {
        String name = record.text("device_name");
        return name == null ? record.dsn : name;
    }

    public String getModel() {
        return record.text("model");
    }

    public String getOem() {
        return record.text("oem");
    }

    public String getProductClass() {
        return record.text("product_class");
    }

    public String getMac() {
        return record.text("mac");
    }

    public String getIp() {
        return record.text("ip");
    }

    public String getLanIp() {
        return record.text("lan_ip");
    }

    public String getSsid() {
        return record.ssid;
    }

    public String getSwVersion() {
        return record.text("sw_version");
    }

    public String getLat() {
        return record.lat;
    }

    public String getLng() {
        return record.lng;
    }

    public Date getConnectedAt() {
        return record.connectedAt;
    }

    /**
     * Always returns the device's connection time. It is not a separate module-update time, which
     * the SDK's device reports on its own.
     */
    public Date getModuleUpdatedAt() {
        return record.connectedAt;
    }

    public Number getUserID() {
        return record.owner == null ? null : record.owner.id;
    }

    public Number getTemplateId() {
        return record.spec.has("template_id") ? record.spec.get("template_id").getAsNumber() : null;
    }

    public Boolean getHasProperties() {
        return !record.properties.isEmpty();
    }

    /**
     * Always false in this stub, so LAN mode never comes into play. The SDK's device reports
     * whether LAN mode is enabled for it.
     */
    public boolean isLanEnabled() {
        return false;
    }

    /**
     * Always false here; the SDK's device reports whether a LAN session with the device is active.
     */
    public boolean isLanModeActive() {
        return false;
    }

    public boolean amOwner() {
        StandInCloud.Account account = StandInCloud.accountForToken(session().getAccessToken());
        return account != null && record.owner == account;
    }

    public ConnectionStatus getConnectionStatus() {
        return record.connectionStatus;
    }

    public RegistrationType getRegistrationType() {
        return record.registrationType;
    }

    public AylaProperty getProperty(String name) {
        return properties.get(name);
    }

    public Collection<AylaProperty> getProperties() {
        synchronized (properties) {
            return new ArrayList<>(properties.values());
        }
    }

    public AylaAPIRequest fetchProperties(final String[] names, Response.Listener<AylaProperty[]> successListener,
                                          ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.reachable(session(), getDsn());
            List<AylaProperty> result = new ArrayList<>();
            if (names == null) {
                result.addAll(getProperties());
            } else {
                for (String name : names) {
                    AylaProperty property = getProperty(name);
                    if (property != null) {
                        result.add(property);
                    }
                }
            }
            return result.toArray(new AylaProperty[0]);
        });
    }

    public void addListener(DeviceChangeListener listener) {
        listeners.add(listener);
    }

    public void notifyDeviceChanged(Change change, DataSource source) {
        for (DeviceChangeListener listener : listeners) {
            listener.deviceChanged(this, change);
        }
    }

    // Datums of the device

    public AylaAPIRequest createDatum(final String key, final String value, Response.Listener<AylaDatum> successListener,
                                      ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Device device = StandInCloud.reachable(session(), getDsn());
            if (device.datums.containsKey(key)) {
                throw StandInCloud.fieldError("key", "has already been taken");
            }
            device.datums.put(key, value);
            return new AylaDatum(key, value);
        });
    }

    public AylaAPIRequest updateDatum(final String key, final String value, Response.Listener<AylaDatum> successListener,
                                      ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Device device = StandInCloud.reachable(session(), getDsn());
            if (!device.datums.containsKey(key)) {
                throw StandInCloud.notFound("datum");
            }
            device.datums.put(key, value);
            return new AylaDatum(key, value);
        });
    }

    public AylaAPIRequest fetchAylaDatum(final String key, Response.Listener<AylaDatum> successListener,
                                         ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Device device = StandInCloud.reachable(session(), getDsn());
            if (!device.datums.containsKey(key)) {
                throw StandInCloud.notFound("datum");
            }
            return new AylaDatum(key, device.datums.get(key));
        });
    }

    public AylaAPIRequest fetchAylaDatums(Response.Listener<AylaDatum[]> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Device device = StandInCloud.reachable(session(), getDsn());
            List<AylaDatum> datums = new ArrayList<>();
            for (Map.Entry<String, String> entry : device.datums.entrySet()) {
                datums.add(new AylaDatum(entry.getKey(), entry.getValue()));
            }
            return datums.toArray(new AylaDatum[0]);
        });
    }

    public AylaAPIRequest deleteDatum(final String key, Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                      ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Device device = StandInCloud.reachable(session(), getDsn());
            if (device.datums.remove(key) == null) {
                throw StandInCloud.notFound("datum");
            }
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    // Schedules

    public AylaAPIRequest fetchSchedules(Response.Listener<AylaSchedule[]> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            List<AylaSchedule> schedules = new ArrayList<>();
            for (AylaSchedule stored : StandInCloud.reachable(session(), getDsn()).schedules) {
                schedules.add(stored.handOut(this));
            }
            return schedules.toArray(new AylaSchedule[0]);
        });
    }

    public AylaAPIRequest createSchedule(final AylaSchedule schedule, Response.Listener<AylaSchedule> successListener,
                                         ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Device device = StandInCloud.reachable(session(), getDsn());
            checkScheduleName(device, schedule, null);
            AylaSchedule stored = new AylaSchedule();
            stored.copySettingsFrom(schedule);
            stored.setKey(StandInCloud.nextId());
            device.schedules.add(stored);
            return stored.handOut(this);
        });
    }

    public AylaAPIRequest updateSchedule(final AylaSchedule schedule, Response.Listener<AylaSchedule> successListener,
                                         ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Device device = StandInCloud.reachable(session(), getDsn());
            AylaSchedule stored = StandInCloud.storedSchedule(device, schedule);
            checkScheduleName(device, schedule, stored);
            stored.copySettingsFrom(schedule);
            return stored.handOut(this);
        });
    }

    private static void checkScheduleName(StandInCloud.Device device, AylaSchedule schedule, AylaSchedule self) throws AylaError {
        if (schedule.getName() == null || schedule.getName().isEmpty()) {
            throw StandInCloud.fieldError("name", "can't be blank");
        }
        for (AylaSchedule other : device.schedules) {
            if (other != self && schedule.getName().equals(other.getName())) {
                throw StandInCloud.fieldError("name", "has already been taken");
            }
        }
    }

    public AylaAPIRequest deleteSchedule(final AylaSchedule schedule, Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                         ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Device device = StandInCloud.reachable(session(), getDsn());
            device.schedules.remove(StandInCloud.storedSchedule(device, schedule));
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    public AylaAPIRequest enableSchedule(AylaSchedule schedule, Response.Listener<AylaSchedule> successListener,
                                         ErrorListener errorListener) {
        return setScheduleActive(schedule, true, successListener, errorListener);
    }

    public AylaAPIRequest disableSchedule(AylaSchedule schedule, Response.Listener<AylaSchedule> successListener,
                                          ErrorListener errorListener) {
        return setScheduleActive(schedule, false, successListener, errorListener);
    }

    private AylaAPIRequest setScheduleActive(final AylaSchedule schedule, final boolean active,
                                             Response.Listener<AylaSchedule> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            AylaSchedule stored = StandInCloud.storedSchedule(StandInCloud.reachable(session(), getDsn()), schedule);
            stored.setActive(active);
            return stored.handOut(this);
        });
    }

    // Shares

    /** A share of this device to be created by AylaSessionManager.createShare. */
    public AylaShare shareWithEmail(String email, String operation, String roleName, Date startDateAt, Date endDateAt) {
        // The roleName, startDateAt and endDateAt arguments are dropped and the role is left null.
        // The SDK's device carries these into the share it builds.
        return new AylaShare(null, getDsn(), email, operation, null);
    }

    // Life cycle

    public AylaAPIRequest unregister(Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                     ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.unregister(StandInCloud.owned(session(), getDsn()));
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    public AylaAPIRequest factoryReset(Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                       ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Device device = StandInCloud.owned(session(), getDsn());
            device.reset();
            for (AylaSessionManager sessionManager : StandInCloud.sessions()) {
                AylaDevice view = sessionManager.getDeviceManager().deviceWithDSN(device.dsn);
                if (view != null) {
                    view.loadProperties();
                }
            }
            for (StandInCloud.Property property : device.properties.values()) {
                StandInCloud.notifyValue(property);
            }
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    public AylaAPIRequest updateTimeZone(final String tzId, Response.Listener<AylaTimeZone> successListener,
                                         ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.owned(session(), getDsn()).timeZone = tzId;
            return new AylaTimeZone(tzId);
        });
    }

    public AylaAPIRequest updateLocation(final String lat, final String lng, LocationProvider provider,
                                         Response.Listener<AylaDevice> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.Device device = StandInCloud.owned(session(), getDsn());
            device.lat = lat;
            device.lng = lng;
            return this;
        });
    }

    public AylaAPIRequest updateProductName(final String productName, Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                            ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.owned(session(), getDsn()).productName = productName;
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + getDsn() + " " + getProductName() + "}";
    }
}
