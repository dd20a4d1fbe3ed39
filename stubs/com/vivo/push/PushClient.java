// Stands in for com.vivo.push.PushClient (vivo push SDK, served by no registry): turning push on gives a regId kept
// in the app's preferences, answered to the listener and to the app's OpenClientPushMessageReceiver; no message
// arrives from it.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {

    private static final String PREFS = "vivo_push";
    private static final String KEY_REG_ID = "regId";

    private static PushClient sInstance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (sInstance == null || sInstance.context != context.getApplicationContext()) {
            sInstance = new PushClient(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Fails unless the app's meta-data holds com.vivo.push.app_id and com.vivo.push.api_key.
     */
    public void initialize() throws VivoPushException {
        Bundle metaData;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new VivoPushException(e.toString());
        }
        if (metaData == null || metaData.get("com.vivo.push.app_id") == null || metaData.get("com.vivo.push.api_key") == null) {
            throw new VivoPushException("com.vivo.push.app_id or com.vivo.push.api_key missing");
        }
    }

    /**
     * True on a device made by vivo (Build.MANUFACTURER).
     */
    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public String getRegId() {
        return prefs().getString(KEY_REG_ID, null);
    }

    public void turnOnPush(final IPushActionListener listener) {
        String regId = getRegId();
        if (regId == null) {
            // The regId is a random value made and kept on the phone, not one assigned by the vivo
            // push service.
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_REG_ID, regId).apply();
        }
        Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
        context.sendBroadcast(intent);
        answer(listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        answer(listener);
    }

    private void answer(final IPushActionListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This always reports 0, where the vivo client reports a non-zero state when
                // turning push on or off fails.
                listener.onStateChanged(0);
            }
        });
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
