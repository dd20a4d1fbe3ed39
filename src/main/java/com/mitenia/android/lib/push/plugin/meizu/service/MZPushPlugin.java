/*
 * Maps the four plugin calls directly onto Meizu's PushManager. register and unRegister read the
 * same two meta-data values on every call, so stopPush uses the credentials that startPush used as
 * long as the manifest is unchanged.
 */
package com.mitenia.android.lib.push.plugin.meizu.service;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;
import com.mitenia.android.lib.push.api.LarkPushPlugin;
import com.mitenia.android.lib.push.helper.Utils;

/**
 * Adapts the Meizu push client to LarkPushPlugin. Credentials come from the app meta-data keys
 * MEIZU_APPID and MEIZU_APPKEY.
 */
public class MZPushPlugin extends LarkPushPlugin {

    @Override
    public void clearAllNotifications(Context context) {
        PushManager.clearNotification(context);
    }

    @Override
    public String getRegistrationID(Context context) {
        // The push id is asked from PushManager on each call; no copy is kept here.
        return PushManager.getPushId(context);
    }

    @Override
    public void startPush(Context context) {
        // The "MZ-" prefix is removed from both values, as in Utils.isSupportMEIZU.
        PushManager.register(context, Utils.getMetaDataInApp(context, "MEIZU_APPID").replace("MZ-", ""),
                Utils.getMetaDataInApp(context, "MEIZU_APPKEY").replace("MZ-", ""));
    }

    @Override
    public void stopPush(Context context) {
        PushManager.unRegister(context, Utils.getMetaDataInApp(context, "MEIZU_APPID").replace("MZ-", ""),
                Utils.getMetaDataInApp(context, "MEIZU_APPKEY").replace("MZ-", ""));
    }
}
