// Stand-in for the device-cloud SDK's property of a device: reads the in-memory cloud's value and
// writes datapoints to it.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AylaProperty {
    private String displayName;
    final StandInCloud.Property record;
    final AylaDevice device;

    AylaProperty(StandInCloud.Property record, AylaDevice device) {
        this.record = record;
        this.device = device;
        this.displayName = record.displayName;
    }

    public String getName() {
        return record.name;
    }

    public String getBaseType() {
        return record.baseType;
    }

    public Object getValue() {
        return record.value;
    }

    public String getDisplayName() {
        return displayName;
    }

    void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDirection() {
        return record.direction;
    }

    public String getType() {
        return "Property";
    }

    public Number getKey() {
        return record.key;
    }

    public Map<String, String> getMetadata() {
        return Collections.emptyMap();
    }

    public boolean isReadOnly() {
        return !"input".equals(record.direction);
    }

    public boolean isAckEnabled() {
        return record.ackEnabled;
    }

    public int getAckStatus() {
        return record.ackEnabled ? 1 : 0;
    }

    public int getAckMessage() {
        return 0;
    }

    public Date getAckedAt() {
        return record.ackEnabled ? record.updatedAt : null;
    }

    public Date getDataUpdatedAt() {
        return record.updatedAt;
    }

    /**
     * metadata is ignored in this stub, whereas the SDK sends it along with the new datapoint.
     */
    public AylaAPIRequest createDatapoint(final Object value, Map<String, String> metadata,
                                          Response.Listener<AylaDatapoint> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.reachable(device.session(), device.getDsn());
            return StandInCloud.writeDatapoint(record, value);
        });
    }

    /** The latest count datapoints created between from and to (to may be null), oldest first. */
    public AylaAPIRequest fetchDatapoints(final int count, final Date from, final Date to,
                                          Response.Listener<AylaDatapoint[]> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.reachable(device.session(), device.getDsn());
            List<AylaDatapoint> datapoints = new ArrayList<>();
            for (AylaDatapoint<Object> datapoint : record.history) {
                Date at = datapoint.getCreatedAt();
                if ((from == null || !at.before(from)) && (to == null || !at.after(to))) {
                    datapoints.add(datapoint);
                }
            }
            List<AylaDatapoint> latest = datapoints.subList(Math.max(0, datapoints.size() - count), datapoints.size());
            return latest.toArray(new AylaDatapoint[0]);
        });
    }

    public AylaAPIRequest<AylaPropertyTrigger> createTrigger(final AylaPropertyTrigger trigger,
                                                             Response.Listener<AylaPropertyTrigger> successListener,
                                                             ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.reachable(device.session(), device.getDsn());
            if (trigger.getTriggerType() == null || trigger.getTriggerType().isEmpty()) {
                throw StandInCloud.fieldError("trigger_type", "can't be blank");
            }
            AylaPropertyTrigger stored = trigger.copy();
            stored.setKey(StandInCloud.nextId());
            record.triggers.add(stored);
            return stored.handOut(this);
        });
    }

    public AylaAPIRequest<AylaPropertyTrigger[]> fetchTriggers(Response.Listener<AylaPropertyTrigger[]> successListener,
                                                               ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.reachable(device.session(), device.getDsn());
            List<AylaPropertyTrigger> triggers = new ArrayList<>();
            for (AylaPropertyTrigger trigger : record.triggers) {
                triggers.add(trigger.handOut(this));
            }
            return triggers.toArray(new AylaPropertyTrigger[0]);
        });
    }

    private String createDatapointEndpoint() {
        return "apiv1/dsns/" + device.getDsn() + "/properties/" + getName() + "/datapoints.json";
    }

    @Override
    public String toString() {
        return "AylaProperty{" + getName() + "=" + getValue() + "}";
    }
}
