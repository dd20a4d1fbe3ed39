/*
 * Implements LarkPushPlugin on the static HeytapPushManager. startPush reads the app key and
 * secret from app metadata and registers them with a new OPPOCallBackResultService, which reports
 * the registration ID later through its callback; the other methods delegate directly.
 */
package com.mitenia.android.lib.push.plugin.oppo.service;

import android.content.Context;

import com.mitenia.android.lib.push.api.LarkPushPlugin;
import com.mitenia.android.lib.push.helper.Utils;

import com.heytap.msp.push.HeytapPushManager;

public class OPPOPushPlugin extends LarkPushPlugin {

    @Override
    public void clearAllNotifications(Context context) {
        HeytapPushManager.clearNotifications();
    }

    @Override
    public String getRegistrationID(Context context) {
        return HeytapPushManager.getRegisterID();
    }

    @Override
    public void startPush(Context context) {
        // String.replace removes every "OP-" in each value, not only a leading one: "OP-abc"
        // becomes "abc".
        HeytapPushManager.register(context, Utils.getMetaDataInApp(context, "OPPO_APPKEY").replace("OP-", ""),
                Utils.getMetaDataInApp(context, "OPPO_APPSECRET").replace("OP-", ""),
                new OPPOCallBackResultService(context));
    }

    @Override
    public void stopPush(Context context) {
        HeytapPushManager.unRegister();
    }

}
