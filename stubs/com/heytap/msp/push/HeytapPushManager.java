// Stands in for com.heytap.msp.push.HeytapPushManager (OPPO/Heytap push SDK, served by no registry): registration
// gives a register id kept in the app's preferences and answered to the callback; no message arrives from it.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    private static final String PREFS = "heytap_push";
    private static final String KEY_REGISTER_ID = "registerId";

    private static Context sContext;
    private static ICallBackResultService sCallback;

    /**
     * The debug flag is ignored in this stub, while the Heytap SDK uses it to switch on its own
     * logging.
     */
    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext();
    }

    /**
     * True on a device made by OPPO, OnePlus or realme (Build.MANUFACTURER).
     */
    public static boolean isSupportPush() {
        // The choice rests on the manufacturer name alone. The SDK instead checks whether the
        // device's push service can serve the app.
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER) || "OnePlus".equalsIgnoreCase(Build.MANUFACTURER)
                || "realme".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Unlike the SDK, this stub never checks appKey and appSecret and never contacts a push
     * server. Any caller gets an id, made once from a random UUID and reused until unRegister.
     */
    public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
        sContext = context.getApplicationContext();
        sCallback = callback;
        String registerId = getRegisterID();
        if (registerId == null) {
            registerId = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_REGISTER_ID, registerId).apply();
        }
        final String id = registerId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The response code is fixed at 0, so the callback never hears of a failed
                // registration, unlike the SDK, which passes back error codes.
                callback.onRegister(0, id);
            }
        });
    }

    public static void unRegister() {
        if (sContext == null) {
            return;
        }
        prefs().edit().remove(KEY_REGISTER_ID).apply();
        final ICallBackResultService callback = sCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onUnRegister(0);
                }
            });
        }
    }

    /**
     * Null before the first registration (or before init).
     */
    public static String getRegisterID() {
        return sContext == null ? null : prefs().getString(KEY_REGISTER_ID, null);
    }

    /**
     * Nothing is ever shown by this stand-in, so there is nothing to clear.
     */
    public static void clearNotifications() {
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
