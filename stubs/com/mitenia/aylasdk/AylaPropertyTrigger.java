// Stand-in for the device-cloud SDK's property trigger and its notification apps, kept per
// property by the in-memory cloud (StandInCloud), which does not fire them.
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.PreconditionError;

import java.util.ArrayList;
import java.util.List;

public class AylaPropertyTrigger {
    private Number key;
    private String triggerType;
    private String compareType;
    private String value;
    private boolean active;

    /** Set on the copies the cloud hands out. */
    AylaProperty property;
    /** On the cloud's own copy: its apps. */
    final List<AylaPropertyTriggerApp> apps = new ArrayList<>();

    AylaPropertyTrigger handOut(AylaProperty property) {
        AylaPropertyTrigger copy = copy();
        copy.property = property;
        return copy;
    }

    AylaPropertyTrigger copy() {
        AylaPropertyTrigger copy = new AylaPropertyTrigger();
        copy.key = key;
        copy.triggerType = triggerType;
        copy.compareType = compareType;
        copy.value = value;
        copy.active = active;
        return copy;
    }

    void setKey(Number key) {
        this.key = key;
    }

    public void setTriggerType(String triggerType) {
        this.triggerType = triggerType;
    }

    public String getTriggerType() {
        return triggerType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    private AylaPropertyTrigger stored() throws AylaError {
        if (property == null || key == null) {
            throw new PreconditionError("The trigger has not been created on a property");
        }
        StandInCloud.reachable(property.device.session(), property.device.getDsn());
        for (AylaPropertyTrigger trigger : property.record.triggers) {
            if (key.equals(trigger.key)) {
                return trigger;
            }
        }
        throw StandInCloud.notFound("trigger");
    }

    public AylaAPIRequest<AylaPropertyTriggerApp> createApp(final AylaPropertyTriggerApp app,
                                                            Response.Listener<AylaPropertyTriggerApp> successListener,
                                                            ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            if (app.getNotificationType() == null) {
                throw StandInCloud.fieldError("name", "can't be blank");
            }
            AylaPropertyTriggerApp created = app.copy();
            created.setKey(StandInCloud.nextId());
            stored().apps.add(created);
            return created.copy();
        });
    }

    public AylaAPIRequest<AylaPropertyTriggerApp[]> fetchApps(Response.Listener<AylaPropertyTriggerApp[]> successListener,
                                                              ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            List<AylaPropertyTriggerApp> apps = new ArrayList<>();
            for (AylaPropertyTriggerApp app : stored().apps) {
                apps.add(app.copy());
            }
            return apps.toArray(new AylaPropertyTriggerApp[0]);
        });
    }

    public AylaAPIRequest<AylaAPIRequest.EmptyResponse> deleteApp(final AylaPropertyTriggerApp app,
                                                                 Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                                                 ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            List<AylaPropertyTriggerApp> apps = stored().apps;
            for (AylaPropertyTriggerApp stored : apps) {
                if (stored.getKey() != null && stored.getKey().equals(app.getKey())) {
                    apps.remove(stored);
                    return new AylaAPIRequest.EmptyResponse();
                }
            }
            throw StandInCloud.notFound("trigger app");
        });
    }

    @Override
    public String toString() {
        return "AylaPropertyTrigger{" + key + " " + triggerType + " " + compareType + " " + value + "}";
    }
}
