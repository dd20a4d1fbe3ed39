// Stands in for com.xiaomi.mipush.sdk.MiPushMessage (Xiaomi MiPush SDK, served by no registry): a pushed message,
// which only a test delivers (see PushMessageReceiver).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Only the extras and the notified flag are carried here; the SDK's message also has content,
 * title and ids.
 */
public class MiPushMessage implements Serializable {

    private HashMap<String, String> extra = new HashMap<>();
    private boolean notified;

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = new HashMap<>(extra);
    }

    /**
     * True for a notification the user tapped, false for a pass-through message.
     */
    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    @Override
    public String toString() {
        return "MiPushMessage{extra=" + extra + ", notified=" + notified + '}';
    }
}
