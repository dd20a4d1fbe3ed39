/*
 * A static facade over one shared JGPush instance. startPush or stopPush creates that instance
 * lazily and attaches at most one vendor plugin, chosen by probing Xiaomi, OPPO, vivo, Meizu and
 * Huawei in that order. Every public method first rejects a null context and records the
 * application context in LarkPushConstants. deleteAlias, getRegistrationID and setAlias use
 * sJGPush without a null check, so startPush or stopPush must have run first.
 * clearAllNotifications tolerates an uninitialised instance and then clears only the system
 * notifications.
 */
package com.mitenia.android.lib.push.api;

import android.app.Application;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.mitenia.android.lib.push.helper.Logger;
import com.mitenia.android.lib.push.helper.Utils;
import com.mitenia.android.lib.push.plugin.huawei.service.HWPushPlugin;
import com.mitenia.android.lib.push.plugin.jiguang.service.JGPush;
import com.mitenia.android.lib.push.plugin.meizu.service.MZPushPlugin;
import com.mitenia.android.lib.push.plugin.oppo.service.OPPOPushPlugin;
import com.mitenia.android.lib.push.plugin.vivo.service.VIVOPushPlugin;
import com.mitenia.android.lib.push.plugin.xiaomi.service.XMPushPlugin;

import cn.jpush.android.api.JPushInterface;

public class LarkPushInterface {
    private static final String TAG = LarkPushInterface.class.getSimpleName();

    /**
     * Shared by every method and null until initJGPush runs; once set, it is never replaced.
     */
    private static JGPush sJGPush;

    private LarkPushInterface() {

    }

    /**
     * Throws on null. Otherwise it refreshes the stored application context on each call, so the
     * last caller's context wins.
     */
    private static void checkContext(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("NULL context");
        }
        LarkPushConstants.mApplicationContext = context.getApplicationContext();
    }

    public static void clearAllNotifications(Context context) {
        checkContext(context);
        // System notifications are cleared first, then JPush is asked to clear its own
        // notifications if the instance exists.
        NotificationManagerCompat noMgrCompat = NotificationManagerCompat.from(context);
        noMgrCompat.cancelAll();
        if (sJGPush != null) {
            sJGPush.clearAllNotifications(context);
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        checkContext(context);
        sJGPush.deleteAlias(context, sequence);
    }

    public static String getRegistrationID(Context context) {
        checkContext(context);
        return sJGPush.getRegistrationID(context);
    }

    public static void goToAppNotificationSettings(Context context) {
        checkContext(context);
        JPushInterface.goToAppNotificationSettings(context);
    }

    /**
     * Runs only while sJGPush is null, so the plugin chosen on the first call stays fixed. The
     * first check that passes wins; for example, a device that passes both the Xiaomi and Huawei
     * checks gets XMPushPlugin. If none pass, no plugin is set. The OPPO and vivo probes
     * initialise those SDKs as a side effect.
     */
    private static void initJGPush(Context context) {
        if (sJGPush == null) {
            sJGPush = new JGPush();
            if (Utils.isSupportXM(context)) {
                sJGPush.setPlatformPlugin(new XMPushPlugin());
            } else if (Utils.isSupportOPPO(context)) {
                sJGPush.setPlatformPlugin(new OPPOPushPlugin());
            } else if (Utils.isSupportVIVO(context)) {
                sJGPush.setPlatformPlugin(new VIVOPushPlugin());
            } else if (Utils.isSupportMEIZU(context)) {
                sJGPush.setPlatformPlugin(new MZPushPlugin());
            } else if (Utils.isSupportHW()) {
                sJGPush.setPlatformPlugin(new HWPushPlugin());
            }
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        checkContext(context);
        // JPush reports an int; only 1 maps to true, and any other value means disabled.
        return JPushInterface.isNotificationEnabled(context) == 1;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        checkContext(context);
        sJGPush.setAlias(context, sequence, alias);
    }

    public static void startPush(Application app) {
        checkContext(app);
        initJGPush(app);
        Logger.d(TAG, "startPush - sdkVersion:1.0, plugin:" + sJGPush);
        sJGPush.startPush(app);
    }

    public static void stopPush(Context context) {
        checkContext(context);
        // Initialising here means a stop issued before any start still reaches a JGPush instance.
        initJGPush(context);
        Logger.d(TAG, "stopPush - sdkVersion:1.0, plugin:" + sJGPush);
        if (sJGPush != null) {
            sJGPush.stopPush(context);
        }
    }
}
