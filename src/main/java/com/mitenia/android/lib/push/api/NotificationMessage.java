/*
 * Carries a notification's extras as a single string, normalised from Xiaomi, vivo or JPush
 * message types so that receivers see one shape. It is also the Gson payload for arrived and
 * clicked events, so notificationExtras is the JSON key those events depend on.
 */
package com.mitenia.android.lib.push.api;

import com.xiaomi.mipush.sdk.MiPushMessage;

import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONObject;

public class NotificationMessage {

    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{" +
                "notificationExtras='" + notificationExtras + '\'' +
                '}';
    }

    public NotificationMessage(MiPushMessage miPushMessage) {
        // Xiaomi extras arrive as a map; wrapping them in a JSONObject turns, for example, a map
        // with k mapped to v into the text {"k":"v"}.
        notificationExtras = (new JSONObject(miPushMessage.getExtra()).toString());
    }

    public NotificationMessage(UPSNotificationMessage notificationMessage) {
        // vivo extras are already a string and are stored without conversion.
        notificationExtras = (notificationMessage.getExtras());
    }

    /**
     * cn.jpush.android.api.NotificationMessage => NotificationMessage
     */
    public NotificationMessage(cn.jpush.android.api.NotificationMessage notification) {
        this.notificationExtras = notification.notificationExtras;
    }

}
