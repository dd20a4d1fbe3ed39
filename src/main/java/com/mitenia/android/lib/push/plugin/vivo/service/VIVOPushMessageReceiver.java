/*
 * Extends OpenClientPushMessageReceiver to receive vivo push broadcasts; both callbacks only log,
 * so clicks and the registration ID seen here are not forwarded, while VIVOPushPlugin reports
 * registration from its turnOnPush listener.
 */
package com.mitenia.android.lib.push.plugin.vivo.service;

import android.content.Context;

import com.mitenia.android.lib.push.helper.Logger;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import com.vivo.push.model.UPSNotificationMessage;

public final class VIVOPushMessageReceiver extends OpenClientPushMessageReceiver {

    public static final String TAG = VIVOPushMessageReceiver.class.getSimpleName();

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage m) {
        Logger.d(TAG, "onNotificationMessageClicked: " + m);
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
        Logger.d(TAG, "onReceiveRegId: " + s);
    }
}
