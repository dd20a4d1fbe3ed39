// Stands in for com.meizu.cloud.pushsdk.PushManager (Meizu push SDK, served by no registry): registration gives a
// push id kept in the app's preferences; no message arrives from it.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "meizu_push";
    private static final String KEY_PUSH_ID = "pushId";

    /**
     * In this stub appId and appKey are ignored, and no registration result reaches the app's
     * MzPushMessageReceiver as it does with the Meizu SDK. The id can only be read back through
     * getPushId.
     */
    public static void register(Context context, String appId, String appKey) {
        if (getPushId(context) == null) {
            prefs(context).edit().putString(KEY_PUSH_ID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static void unRegister(Context context, String appId, String appKey) {
        prefs(context).edit().remove(KEY_PUSH_ID).apply();
    }

    public static String getPushId(Context context) {
        return prefs(context).getString(KEY_PUSH_ID, null);
    }

    /**
     * Nothing is ever shown by this stand-in, so there is nothing to clear.
     */
    public static void clearNotification(Context context) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
