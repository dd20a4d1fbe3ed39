/*
 * Implements LarkPushPlugin on the static MiPushClient. startPush registers with an app ID and key
 * read from app metadata; registerPush returns nothing here, so the ID must be fetched later
 * through getRegistrationID.
 */
package com.mitenia.android.lib.push.plugin.xiaomi.service;

import android.content.Context;

import com.mitenia.android.lib.push.api.LarkPushPlugin;
import com.mitenia.android.lib.push.helper.Utils;
import com.xiaomi.mipush.sdk.MiPushClient;

public class XMPushPlugin extends LarkPushPlugin {

    @Override
    public void clearAllNotifications(Context context) {
        MiPushClient.clearNotification(context);
    }

    @Override
    public String getRegistrationID(Context context) {
        return MiPushClient.getRegId(context);
    }

    @Override
    public void startPush(Context context) {
        // replace strips every "MI-" in each value, so "MI-123" becomes "123".
        MiPushClient.registerPush(context, Utils.getMetaDataInApp(context, "XIAOMI_APPID").replace("MI-", ""),
                Utils.getMetaDataInApp(context, "XIAOMI_APPKEY").replace("MI-", ""));
    }

    @Override
    public void stopPush(Context context) {
        MiPushClient.unregisterPush(context);
    }
}
