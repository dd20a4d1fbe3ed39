/*
 * Implements the plugin contract with the HMS token API. startPush fetches a token on a new
 * thread, keeps it in the volatile field and reports it to LarkPushEventHandler. stopPush clears
 * the field at once and deletes the token in the background. getRegistrationID returns only the
 * cached field, so it is null until the fetch thread has finished.
 */
package com.mitenia.android.lib.push.plugin.huawei.service;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.mitenia.android.lib.push.api.LarkPushPlugin;
import com.mitenia.android.lib.push.helper.LarkPushEventHandler;
import com.mitenia.android.lib.push.helper.Logger;
import com.mitenia.android.lib.push.helper.Platform;
import com.mitenia.android.lib.push.helper.Utils;

/**
 * Adapts the Huawei push token to LarkPushPlugin. The app id comes from the app meta-data key
 * com.huawei.hms.client.appid ("appid=" prefix). HMS token calls block, so they run on their own
 * thread.
 */
public class HWPushPlugin extends LarkPushPlugin {

    private static final String SCOPE = "HCM";

    /**
     * Written by the worker threads and read on the caller's thread; volatile makes each new value
     * visible without locking.
     */
    private volatile String token;

    /**
     * Does nothing for this channel.
     */
    @Override
    public void clearAllNotifications(Context context) {

    }

    @Override
    public String getRegistrationID(Context context) {
        return token;
    }

    @Override
    public void startPush(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The token is stored even when it is empty; only the check below decides
                    // whether it is reported.
                    token = HmsInstanceId.getInstance(context).getToken(getAppId(context), SCOPE);
                    Logger.d(TAG, "getToken: " + token);
                    // Only a non-empty token is announced to the event handler as a Huawei
                    // platform registration.
                    if (!TextUtils.isEmpty(token)) {
                        LarkPushEventHandler.onOEMPlatformRegister(context, Platform.HUAWEI, token);
                    }
                } catch (ApiException e) {
                    // Failures are only logged; the field keeps its previous value and nothing
                    // retries.
                    Logger.d(TAG, "getToken failed: " + e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public void stopPush(final Context context) {
        // Cleared before the thread starts, so getRegistrationID returns null at once even while
        // the deletion is still pending.
        token = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HmsInstanceId.getInstance(context).deleteToken(getAppId(context), SCOPE);
                } catch (ApiException e) {
                    Logger.d(TAG, "deleteToken failed: " + e.getMessage());
                }
            }
        }).start();
    }

    private static String getAppId(Context context) {
        // Example: a meta-data value of "appid=12345" yields "12345"; a value without the prefix
        // is used as it is.
        return Utils.getMetaDataInApp(context, "com.huawei.hms.client.appid").replace("appid=", "");
    }
}
