// Stands in for cn.jpush.android.api.JPushInterface (JPush Android SDK, served by no registry): init gives a
// registration id kept in the app's preferences and "connects"; results go to the app's JPushMessageReceiver as
// broadcasts. No message arrives from it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.io.Serializable;
import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {

    private static final String PREFS = "jpush";
    private static final String KEY_REGISTRATION_ID = "registrationId";
    private static final String KEY_STOPPED = "stopped";

    /**
     * The application that is connected; another application (a new process) starts unconnected.
     */
    private static Context sConnected;

    /**
     * Registers once (onRegister with a new id), then connects unless push is stopped.
     */
    public static void init(Context context) {
        if (TextUtils.isEmpty(getRegistrationID(context))) {
            String registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
            send(context, JPushMessageReceiver.TYPE_REGISTER, registrationId);
        }
        if (!isPushStopped(context)) {
            connect(context);
        }
    }

    /**
     * Stays stopped, also for later processes, until resumePush.
     */
    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
        if (sConnected == context.getApplicationContext()) {
            sConnected = null;
            send(context, JPushMessageReceiver.TYPE_CONNECTED, false);
        }
    }

    public static void resumePush(Context context) {
        prefs(context).edit().remove(KEY_STOPPED).apply();
        connect(context);
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /**
     * "" before init.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // This always reports success (error code 0) with the same sequence, unlike JPush, whose
        // server can answer with a nonzero error code.
        send(context, JPushMessageReceiver.TYPE_ALIAS, new JPushMessage(0, sequence, alias));
    }

    public static void deleteAlias(Context context, int sequence) {
        send(context, JPushMessageReceiver.TYPE_ALIAS, new JPushMessage(0, sequence, null));
    }

    /**
     * Nothing is ever shown by this stand-in, so there is nothing to clear.
     */
    public static void clearAllNotifications(Context context) {
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 1 when the app's notifications are enabled, 0 otherwise.
     */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    private static void connect(Context context) {
        if (sConnected != context.getApplicationContext()) {
            sConnected = context.getApplicationContext();
            send(context, JPushMessageReceiver.TYPE_CONNECTED, true);
        }
    }

    private static void send(Context context, String type, Serializable message) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
