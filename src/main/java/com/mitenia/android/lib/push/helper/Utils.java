/*
 * Decides which vendor push channel the app and device support. Each vendor check first reads that
 * vendor's manifest meta-data keys and, only when both are non-empty, asks the vendor SDK whether
 * the device qualifies. The Huawei check instead reads a system property. LarkPushInterface runs
 * these checks in order and takes the first one that returns true. The OPPO and vivo checks
 * initialise their SDKs as a side effect.
 */
package com.mitenia.android.lib.push.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Method;

import com.heytap.msp.push.HeytapPushManager;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

public class Utils {

    public static Boolean canHuaWeiPush() {
        boolean result = false;
        try {
            // SystemProperties is a hidden platform class, so it is reached through reflection.
            Class<?> spClz = Class.forName("android.os.SystemProperties");
            Method method = spClz.getDeclaredMethod("get", String.class);
            String emui_api_level = (String) method.invoke(spClz, "ro.build.hw_emui_api_level");

            // A missing or non-numeric value makes parseInt throw, and the catch turns that into
            // false. For example, a level of 9 gives true and a level of 5 gives false.
            int subVersion = Integer.parseInt(emui_api_level);
            result = subVersion > 5;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Returns the manifest meta-data value for the name as a string, or an empty string when the
     * value is absent or the lookup fails.
     */
    public static String getMetaDataInApp(Context context, String name) {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();

        String result = "";
        try {
            // When the app declares no meta-data, metaData is null; the resulting exception lands
            // in the catch and the method returns an empty string.
            Object value = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.get(name);
            // a missing entry must read as empty, not as the text "null"
            result = value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isSupportHW() {
        return Utils.canHuaWeiPush();
    }

    public static boolean isSupportMEIZU(Context context) {
        // replace removes every occurrence of MZ-, not only a prefix, so MZ-123 becomes 123, and a
        // bare MZ- becomes empty and fails the check.
        String appIdInManifest = Utils.getMetaDataInApp(context, "MEIZU_APPID").replace("MZ-", "");
        String appKeyInManifest = Utils.getMetaDataInApp(context, "MEIZU_APPKEY").replace("MZ-", "");
        if (!TextUtils.isEmpty(appIdInManifest) && !TextUtils.isEmpty(appKeyInManifest)) {
            return MzSystemUtils.isBrandMeizu(context);
        }
        return false;
    }

    public static boolean isSupportOPPO(Context context) {
        // The OP- marker is stripped in the same way as the Meizu marker before the emptiness
        // check.
        String mAppKey = Utils.getMetaDataInApp(context, "OPPO_APPKEY").replace("OP-", "");
        String mAppSecret = Utils.getMetaDataInApp(context, "OPPO_APPSECRET").replace("OP-", "");
        if (!TextUtils.isEmpty(mAppKey) && !TextUtils.isEmpty(mAppSecret)) {
            // The SDK is initialised before isSupportPush is called, so a device with configured
            // keys pays that cost even if OPPO is not chosen.
            HeytapPushManager.init(context,false);
            return HeytapPushManager.isSupportPush();
        }
        return false;
    }

    public static boolean isSupportVIVO(Context context) {
        // The vivo values are used as read, with no prefix stripped.
        String appId = Utils.getMetaDataInApp(context, "com.vivo.push.app_id");
        String apiKey = Utils.getMetaDataInApp(context, "com.vivo.push.api_key");

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(apiKey)) {
            PushClient vivoPush = PushClient.getInstance(context);
            try {
                // If initialisation fails, the check returns false, so the next vendor in the
                // caller's order gets a chance.
                vivoPush.initialize();
            } catch (VivoPushException e) {
                e.printStackTrace();
                return false;
            }
            return vivoPush.isSupport();
        }
        return false;
    }

    public static boolean isSupportXM(Context context) {
        // The MI- marker is stripped before the check, so MI-42 becomes 42.
        String appIdInManifest = Utils.getMetaDataInApp(context, "XIAOMI_APPID").replace("MI-", "");
        String appKeyInManifest = Utils.getMetaDataInApp(context, "XIAOMI_APPKEY").replace("MI-", "");
        if (!TextUtils.isEmpty(appIdInManifest) && !TextUtils.isEmpty(appKeyInManifest)) {
            // With both keys present, the Xiaomi SDK makes the final decision for this device.
            return MiPushClient.shouldUseMIUIPush(context);
        }
        return false;
    }
}
