/*
 * Copies an AylaDevice into a flat snapshot with Gson-exposed fields for the H5 bridge. The base
 * constructor reads the device's fields, takes its connection status from the online state held by
 * LarkDeviceManager, wraps each property in a LarkAylaPropertyWraper keyed by property name, and
 * derives a pid. The two longer constructors first run that base constructor, then add a
 * scheduleTime map with the schedule's name and a countdown string; the three-argument one also
 * copies action details from a map. ChangedProperty separately records one property change with
 * its base type and is attached through setChangedProperty.
 */
package com.peltebex.larksdkcommon.h5;

import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceGateway;
import com.mitenia.aylasdk.AylaDeviceNode;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.change.PropertyChange;
import com.google.gson.annotations.Expose;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.utils.AylaSDKCompatUtil;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class LarkDeviceWrapper {
    public static final String VDDSN = "Lark_Zip_VD_";
    protected ChangedProperty changedProperty;
    /**
     * Property snapshots keyed by property name. When two properties share a name, the one put
     * later in the constructor loop replaces the earlier one.
     */
    protected Map<String, LarkAylaPropertyWraper> properties;

    @Expose
    protected Number userID;

    @Expose
    protected String connectedAt;
    @Expose
    protected String connectionStatus;
    @Expose
    protected String dsn;
    @Expose
    protected Boolean hasProperties;
    @Expose
    protected String ip;
    @Expose
    protected Number key;
    @Expose
    protected boolean lanEnabled;
    @Expose
    protected String lanIp;
    @Expose
    protected String lat;
    @Expose
    protected String lng;
    @Expose
    protected String mac;
    @Expose
    protected String model;
    @Expose
    protected String moduleUpdatedAt;
    @Expose
    protected String oem;
    @Expose
    protected String oemModel;
    @Expose
    protected String productClass;
    @Expose
    protected String productName;
    @Expose
    protected String swVersion;
    @Expose
    protected String ssid;
    @Expose
    protected Number templateId;
    @Expose
    protected String registrationType;

    @Expose
    protected String deviceName;


    /**
     * Filled only by the schedule constructors; it stays null after the single-argument
     * constructor.
     */
    protected Map<String, Object> scheduleTime;
    @Expose
    protected String pid;

    public void setChangedProperty(ChangedProperty changedProperty) {
        this.changedProperty = changedProperty;
    }

    /**
     * A null device leaves every field at its default except properties, which is already an empty
     * map by then.
     */
    public LarkDeviceWrapper(AylaDevice aylaDevice) {
        properties = new HashMap<>();
        if (aylaDevice == null) {
            return;
        }
        connectedAt = AylaSDKCompatUtil.toJsonString(aylaDevice.getConnectedAt());
        // Online state comes from LarkDeviceManager's lookup by serial, not from the device
        // object, and is stored as the SDK's Online or Offline string value.
        connectionStatus = LarkDeviceManager.queryDeviceOnlineState(aylaDevice.getDsn()) ? AylaDevice.ConnectionStatus.Online.getStringValue() :AylaDevice.ConnectionStatus.Offline.getStringValue();
        dsn = aylaDevice.getDsn();
        hasProperties = aylaDevice.getHasProperties();
        ip = aylaDevice.getIp();
        key = AylaSDKCompatUtil.getDeviceKey(aylaDevice);
        lanEnabled = aylaDevice.isLanEnabled();
        lanIp = aylaDevice.getLanIp();
        lat = aylaDevice.getLat();
        lng = aylaDevice.getLng();
        mac = aylaDevice.getMac();
        model = aylaDevice.getModel();
        moduleUpdatedAt = AylaSDKCompatUtil.toJsonString(aylaDevice.getModuleUpdatedAt());
        oem = aylaDevice.getOem();
        oemModel = aylaDevice.getOemModel();
        productClass = aylaDevice.getProductClass();
        productName = aylaDevice.getProductName();
        swVersion = aylaDevice.getSwVersion();
        ssid = aylaDevice.getSsid();
        userID=aylaDevice.getUserID();
        templateId = aylaDevice.getTemplateId();
        // If reading the registration type throws, for example because getRegistrationType returns
        // null, the exception is swallowed. registrationType then stays null and construction
        // continues.
        try{
        registrationType = aylaDevice.getRegistrationType().stringValue();
        }catch (Exception e){

        }
        deviceName=aylaDevice.getDeviceName();
        Collection<AylaProperty> list = aylaDevice.getProperties();
        for (AylaProperty prop : list) {
            LarkAylaPropertyWraper aylaPropertyWraper = new LarkAylaPropertyWraper(prop);
            properties.put(prop.getName(), aylaPropertyWraper);
        }
        // pid is computed last, after all other fields and properties are set.
        pid = decode4PID(aylaDevice);
    }

    /**
     * Gateways and nodes use their OEM model as pid. Other devices take the text of their version
     * property before its first space, so a version value of "ABC 1.2" gives "ABC". If reading or
     * cutting that value throws, for example because it has no space and indexOf returns -1, the
     * stack trace is printed and the pid stays empty. An empty result from either branch is
     * replaced by the fixed default "SN0-0000000".
     */
    public static String decode4PID(AylaDevice aylaDevice) {
        String decodePid = "";

        boolean isGateway = aylaDevice instanceof AylaDeviceGateway || aylaDevice instanceof AylaDeviceNode;
        if (isGateway) {
            decodePid = aylaDevice.getOemModel();
        } else {
            try {
                String decode = (String) aylaDevice.getProperty("version").getValue();
                decodePid = decode.substring(0, decode.indexOf(" "));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (TextUtils.isEmpty(decodePid)) {
            decodePid = "SN0-0000000";
        }


        return decodePid;
    }


    /**
     * Adds scheduleTime with the keys name and value. With no schedule, name is empty and value is
     * "0". Otherwise value is the time left until the schedule's end, built from the date part of
     * getEndDate plus getEndTimeEachDay and formatted as HH:mm:ss. An inactive schedule, an end
     * already passed, or any exception while formatting or parsing gives "00:00:00"; in the
     * exception case name may already be set.
     */
    public LarkDeviceWrapper(AylaDevice aylaDevice, AylaSchedule aylaSchedule) {
        this(aylaDevice);
        scheduleTime = new HashMap<>();
        try {
            if (aylaSchedule == null) {
                scheduleTime.put("name", "");
                scheduleTime.put("value", "0");
            } else {
                scheduleTime.put("name", aylaSchedule.getName());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Formatting gives "yyyy-MM-dd HH:mm:ss", so the first 11 characters are the date
                // and a trailing space. The end time of day is appended and must itself be
                // HH:mm:ss for the parse below to succeed.
                String endDataStr = sdf.format(aylaSchedule.getEndDate()).substring(0, 11) + aylaSchedule.getEndTimeEachDay();
                Log.d("LarkDeviceWrapper", "LarkDeviceWrapper: " + endDataStr);
                Date endDate = sdf.parse(endDataStr);
                Date now = new Date();
                // Milliseconds from now until the end moment, both read in the formatter's default
                // time zone; the value is negative once the end has passed.
                long duration = endDate.getTime() - now.getTime();
                if (!aylaSchedule.isActive()) {
                    scheduleTime.put("value", "00:00:00");
                } else {
                    if (duration > 0) {
                        // Splits the remaining milliseconds into hours, minutes and seconds. For
                        // 3,723,000 ms, hour is 1, minute is (3,723,000 − 3,600,000) / 60,000 = 2
                        // and second is 3, giving "01:02:03". Hours are not capped at 23, so 100
                        // hours prints as "100".
                        int hour = (int) (duration / 3600 / 1000);

                        int minute = (int) ((duration - hour * 60 * 60 * 1000L) / 60 / 1000);
                        int second = (int) ((duration - hour * 60 * 60 * 1000L - minute * 60 * 1000) / 1000);
                        StringBuffer stringBuffer = new StringBuffer();
                        // Each part below 10 gets a leading zero, so every part shows at least two
                        // digits.
                        if (hour < 10) {
                            stringBuffer.append(0);
                        }
                        stringBuffer.append(hour);
                        stringBuffer.append(":");

                        if (minute < 10) {
                            stringBuffer.append(0);
                        }
                        stringBuffer.append(minute);

                        stringBuffer.append(":");
                        if (second < 10) {
                            stringBuffer.append(0);
                        }
                        stringBuffer.append(second);
                        scheduleTime.put("value", stringBuffer.toString());
                    } else {
                        scheduleTime.put("value", "00:00:00");

                    }
                }

            }
        } catch (Exception e) {
            scheduleTime.put("value", "00:00:00");
        }
    }

    /**
     * Builds scheduleTime the same way as the two-argument constructor. Then, when map is not
     * null, it copies the map's actionCode, propertyName and propertyValue entries, storing
     * whatever map.get returns for each key.
     */
    public LarkDeviceWrapper(AylaDevice aylaDevice, AylaSchedule aylaSchedule, Map map) {
        this(aylaDevice);
        scheduleTime = new HashMap<>();
        try {
            if (aylaSchedule == null) {
                scheduleTime.put("name", "");
                scheduleTime.put("value", "0");
            } else {
                scheduleTime.put("name", aylaSchedule.getName());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String endDataStr = sdf.format(aylaSchedule.getEndDate()).substring(0, 11) + aylaSchedule.getEndTimeEachDay();
                Log.d("LarkDeviceWrapper", "LarkDeviceWrapper: " + endDataStr);
                Date endDate = sdf.parse(endDataStr);
                Date now = new Date();
                long duration = endDate.getTime() - now.getTime();
                if (!aylaSchedule.isActive()) {
                    scheduleTime.put("value", "00:00:00");
                } else {
                    if (duration > 0) {
                        int hour = (int) (duration / 3600 / 1000);

                        int minute = (int) ((duration - hour * 60 * 60 * 1000L) / 60 / 1000);
                        int second = (int) ((duration - hour * 60 * 60 * 1000L - minute * 60 * 1000) / 1000);
                        StringBuffer stringBuffer = new StringBuffer();
                        if (hour < 10) {
                            stringBuffer.append(0);
                        }
                        stringBuffer.append(hour);
                        stringBuffer.append(":");

                        if (minute < 10) {
                            stringBuffer.append(0);
                        }
                        stringBuffer.append(minute);

                        stringBuffer.append(":");
                        if (second < 10) {
                            stringBuffer.append(0);
                        }
                        stringBuffer.append(second);
                        scheduleTime.put("value", stringBuffer.toString());
                    }else {
                        scheduleTime.put("value", "00:00:00");

                    }
                }
            }
        } catch (Exception e) {
            scheduleTime.put("value", "00:00:00");
        }

        if (map != null) {
            scheduleTime.put("actionCode", map.get("actionCode"));
            scheduleTime.put("propertyName", map.get("propertyName"));
            scheduleTime.put("propertyValue", map.get("propertyValue"));
        }
    }

    /**
     * Records one property change. The name and value come from the change, and baseType is read
     * from the device's property of that name; it stays null when the device has no such property.
     */
    public static class ChangedProperty<T> {
        protected String propertyName;
        protected T value;
        protected String baseType;

        public ChangedProperty(AylaDevice aylaDevice, PropertyChange<T> propertyChange) {
            this.propertyName = propertyChange.getPropertyName();
            this.value = propertyChange.getValue();
            if (aylaDevice.getProperty(propertyName) != null) {
                this.baseType = aylaDevice.getProperty(propertyName).getBaseType();
            }
        }
    }

    /**
     * Non-static inner class, so each instance is tied to its enclosing LarkDeviceWrapper. It
     * copies one AylaProperty's fields at construction time.
     */
    public class LarkAylaPropertyWraper<T> {
        @Expose
        protected boolean ackEnabled;
        @Expose
        protected int ackMessage;
        @Expose
        protected String ackedAt;
        @Expose
        protected int ackStatus;
        @Expose
        protected String baseType;
        @Expose
        protected String dataUpdatedAt;
        @Expose
        protected long dataUpdatedAtTimeStamp;
        @Expose
        protected String direction;
        @Expose
        protected String displayName;
        @Expose
        protected Number key;
        @Expose
        protected Map<String, String> metadata;
        @Expose
        protected String name;
        @Expose
        protected boolean readOnly;
        @Expose
        protected String type;
        @Expose
        protected T value;


        public LarkAylaPropertyWraper(AylaProperty aylaProperty) {
            this.readOnly = aylaProperty.isReadOnly();
            this.metadata = aylaProperty.getMetadata();
            this.key = aylaProperty.getKey();
            this.baseType = aylaProperty.getBaseType();
            // The cast to T is unchecked, so no type test happens here and the value is stored as
            // returned.
            this.value = (T) aylaProperty.getValue();
            Date dataUpdatedAt = aylaProperty.getDataUpdatedAt();
            this.dataUpdatedAt = AylaSDKCompatUtil.toJsonString(dataUpdatedAt);
            // A null update date gives a timestamp of 0; otherwise the timestamp is the date's
            // epoch milliseconds.
            this.dataUpdatedAtTimeStamp = dataUpdatedAt == null ? 0 : dataUpdatedAt.getTime();
            this.name = aylaProperty.getName();
            this.displayName = aylaProperty.getDisplayName();
            this.direction = aylaProperty.getDirection();
            this.type = aylaProperty.getType();
            this.ackEnabled = aylaProperty.isAckEnabled();
            this.ackStatus = aylaProperty.getAckStatus();
            this.ackMessage = aylaProperty.getAckMessage();
            this.ackedAt = AylaSDKCompatUtil.toJsonString(aylaProperty.getAckedAt());
        }
    }
}
