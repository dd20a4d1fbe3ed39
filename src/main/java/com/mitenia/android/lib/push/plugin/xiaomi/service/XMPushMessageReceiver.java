/*
 * Receives Xiaomi push broadcasts and turns them into library events. Arrived notifications are
 * wrapped in NotificationMessage and forwarded, pass-through messages trigger
 * onReceivePassThroughMessage with a CustomMessage constructed from null, and clicks are only
 * logged. A register result with code 0 forwards its first command argument as the Xiaomi
 * registration ID.
 */
package com.mitenia.android.lib.push.plugin.xiaomi.service;

import android.content.Context;

import com.mitenia.android.lib.push.api.CustomMessage;
import com.mitenia.android.lib.push.api.NotificationMessage;
import com.mitenia.android.lib.push.helper.LarkPushEventHandler;
import com.mitenia.android.lib.push.helper.Logger;
import com.mitenia.android.lib.push.helper.Platform;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public final class XMPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "XMPushMessageReceiver";

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger.d(TAG, "onNotificationMessageArrived: " + message);
        LarkPushEventHandler.onNotificationMessageArrived(context, new NotificationMessage(message));
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger.d(TAG, "onNotificationMessageClicked: " + message);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger.d(TAG, "onReceivePassThroughMessage: " + message);
        LarkPushEventHandler.onReceivePassThroughMessage(context, new CustomMessage(null));
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger.d(TAG, "onReceiveRegisterResult: " + message);
        // getResultCode is compared with the long 0L. On this path get(0) needs a non-empty
        // argument list; an empty one would throw IndexOutOfBoundsException.
        if (message.getResultCode() == 0L) {
            LarkPushEventHandler.onOEMPlatformRegister(context, Platform.XIAOMI, message.getCommandArguments().get(0));
        }
    }
}
