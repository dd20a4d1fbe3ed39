package com.mitenia.android.lib.push.api;

import com.xiaomi.mipush.sdk.MiPushMessage;

import external.core.push.api.RawNotification;

import vendor.vivo.push.model.PushMessage;

import org.json.JSONObject;

/**
 * Keeps only the extras string from each vendor message type.
 */
public class NotificationMessage {

    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{" +
                "notificationExtras='" + notificationExtras + '\'' +
                '}';
    }

    public NotificationMessage(MiPushMessage miPushMessage) {
        // Turns the Xiaomi extras map into a JSON object string.
        notificationExtras = (new JSONObject(miPushMessage.getExtra()).toString());
    }

    public NotificationMessage(PushMessage notificationMessage) {
        notificationExtras = (notificationMessage.getExtras());
    }

    /**
     * RawNotification => NotificationMessage
     */
    public NotificationMessage(RawNotification notification) {
        this.notificationExtras = notification.extras;
    }

}
