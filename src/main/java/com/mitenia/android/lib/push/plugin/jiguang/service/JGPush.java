/*
 * Wraps the JPush API together with an optional vendor plugin. startPush, stopPush and
 * clearAllNotifications call JPush first and then the same method on the plugin, while the
 * registration id and alias calls go to JPush alone. The nested receiver is the way back: JPush
 * calls it with registrations, connection changes, alias results and messages. Each one is logged,
 * wrapped in the library's own message type and passed to LarkPushEventHandler. A plugin has to be
 * set before startPush for its channel to start.
 */
package com.mitenia.android.lib.push.plugin.jiguang.service;

import android.content.Context;

import com.mitenia.android.lib.push.api.CustomMessage;
import com.mitenia.android.lib.push.api.LarkPushMessage;
import com.mitenia.android.lib.push.api.LarkPushPlugin;
import com.mitenia.android.lib.push.api.NotificationMessage;
import com.mitenia.android.lib.push.helper.LarkPushEventHandler;
import com.mitenia.android.lib.push.helper.Logger;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Runs JPush, the channel every device has, together with at most one vendor plugin. The registration
 * id and the aliases are JPush's; the vendor plugin only adds its own channel.
 */
public class JGPush {

    private static final String TAG = "JGPush";

    /**
     * Null until setPlatformPlugin is called, and every forwarding method checks for that.
     */
    private LarkPushPlugin platformPlugin;

    public void setPlatformPlugin(LarkPushPlugin platformPlugin) {
        this.platformPlugin = platformPlugin;
    }

    public void startPush(Context context) {
        JPushInterface.init(context);
        // If an earlier stopPush left JPush stopped, it is resumed here, so startPush undoes that
        // stop.
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
        if (platformPlugin != null) {
            platformPlugin.startPush(context);
        }
    }

    public void stopPush(Context context) {
        JPushInterface.stopPush(context);
        if (platformPlugin != null) {
            // The vendor plugin is stopped as well, so neither channel keeps delivering.
            platformPlugin.stopPush(context);
        }
    }

    public void clearAllNotifications(Context context) {
        JPushInterface.clearAllNotifications(context);
        if (platformPlugin != null) {
            platformPlugin.clearAllNotifications(context);
        }
    }

    public String getRegistrationID(Context context) {
        // Always returns JPush's id, even when a vendor plugin holds its own token; a vendor id
        // has to be read from the plugin.
        return JPushInterface.getRegistrationID(context);
    }

    /**
     * The result comes back through JGPushMessageReceiver.onAliasOperatorResult with the same sequence.
     */
    public void setAlias(Context context, int sequence, String alias) {
        // The sequence is the caller's tag for matching the later result, and nothing here checks
        // that it is unique.
        JPushInterface.setAlias(context, sequence, alias);
    }

    public void deleteAlias(Context context, int sequence) {
        // Its result also comes back through onAliasOperatorResult, matched by sequence.
        JPushInterface.deleteAlias(context, sequence);
    }

    @Override
    public String toString() {
        // Shows which vendor plugin, if any, is attached, using that plugin's own toString.
        return "JGPush{platformPlugin=" + platformPlugin + '}';
    }

    /**
     * Receives JPush callbacks (declared in the manifest with action
     * cn.jpush.android.intent.RECEIVE_MESSAGE) and turns them into LarkPushEventHandler events.
     */
    public static class JGPushMessageReceiver extends JPushMessageReceiver {

        @Override
        public void onRegister(Context context, String registrationId) {
            Logger.d(TAG, "onRegister: " + registrationId);
            // Reports JPush's registration id, not a vendor token.
            LarkPushEventHandler.onRegister(context, registrationId);
        }

        @Override
        public void onConnected(Context context, boolean isConnected) {
            Logger.d(TAG, "onConnected: " + isConnected);
            LarkPushEventHandler.onConnected(context, isConnected);
        }

        @Override
        public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
            Logger.d(TAG, "onAliasOperatorResult: " + jPushMessage);
            // Like the message callbacks below, this wraps the JPush object in the library's own
            // type, so handlers do not depend on JPush classes.
            LarkPushEventHandler.onAliasOperatorResult(context, new LarkPushMessage(jPushMessage));
        }

        @Override
        public void onMessage(Context context, cn.jpush.android.api.CustomMessage customMessage) {
            Logger.d(TAG, "onMessage: " + customMessage);
            // JPush custom messages are reported as pass-through messages.
            LarkPushEventHandler.onReceivePassThroughMessage(context, new CustomMessage(customMessage));
        }

        @Override
        public void onNotifyMessageArrived(Context context, cn.jpush.android.api.NotificationMessage message) {
            Logger.d(TAG, "onNotifyMessageArrived: " + message);
            LarkPushEventHandler.onNotificationMessageArrived(context, new NotificationMessage(message));
        }

        @Override
        public void onNotifyMessageOpened(Context context, cn.jpush.android.api.NotificationMessage message) {
            Logger.d(TAG, "onNotifyMessageOpened: " + message);
            // An opened notification is reported as a click.
            LarkPushEventHandler.onNotificationMessageClicked(context, new NotificationMessage(message));
        }
    }
}
