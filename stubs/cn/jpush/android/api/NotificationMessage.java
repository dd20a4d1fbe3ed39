// Stands in for cn.jpush.android.api.NotificationMessage (JPush Android SDK, served by no registry): a notification,
// which only a test delivers (see JPushMessageReceiver).
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * This stub holds only the extras, while JPush's class also holds the title, the content and the
 * ids.
 */
public class NotificationMessage implements Serializable {

    /**
     * The extras of the push, a JSON object.
     */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{notificationExtras='" + notificationExtras + "'}";
    }
}
