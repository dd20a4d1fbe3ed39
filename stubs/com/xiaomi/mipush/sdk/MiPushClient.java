// Stands in for com.xiaomi.mipush.sdk.MiPushClient (Xiaomi MiPush SDK, served by no registry): registration gives a
// regId kept in the app's preferences and reported to the app's PushMessageReceiver; no message arrives from it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    private static final String PREFS = "mipush";
    private static final String KEY_REG_ID = "regId";

    /**
     * Keeps the regId of an earlier registration, makes one otherwise, and broadcasts the result as
     * "com.xiaomi.mipush.RECEIVE_MESSAGE" to the app's own receivers.
     */
    public static void registerPush(Context context, String appID, String appToken) {
        String regId = getRegId(context);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_REG_ID, regId).apply();
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        // Registration always succeeds here, with result code 0 (the SDK's code for success) and
        // the regId as the only argument; no server is asked.
        intent.putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushCommandMessage(0L, Collections.singletonList(regId)));
        context.sendBroadcast(intent);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).apply();
    }

    /**
     * Nothing is ever shown by this stand-in, so there is nothing to clear.
     */
    public static void clearNotification(Context context) {
    }

    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    /**
     * True on a device made by Xiaomi (Build.MANUFACTURER).
     */
    public static boolean shouldUseMIUIPush(Context context) {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
