// Stands in for cn.jpush.android.service.JPushMessageReceiver (JPush Android SDK, served by no registry): the app's
// receiver, declared with action "cn.jpush.android.intent.RECEIVE_MESSAGE". Intent extra "type" names the callback
// and extra "message" holds its argument: "register" (String registration id), "connected" (Boolean), "alias"
// (JPushMessage), "message" (CustomMessage), "notification_arrived" / "notification_opened" (NotificationMessage).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * The SDK's receiver has further callbacks, such as onTagOperatorResult and
 * onNotifyMessageDismiss, which this stub never calls; a type it does not know is ignored.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_MESSAGE = "message";

    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_CONNECTED = "connected";
    public static final String TYPE_ALIAS = "alias";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String TYPE_NOTIFICATION_OPENED = "notification_opened";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (TYPE_REGISTER.equals(type)) {
            onRegister(context, (String) message);
        } else if (TYPE_CONNECTED.equals(type)) {
            onConnected(context, (Boolean) message);
        } else if (TYPE_ALIAS.equals(type)) {
            onAliasOperatorResult(context, (JPushMessage) message);
        } else if (TYPE_MESSAGE.equals(type)) {
            onMessage(context, (CustomMessage) message);
        } else if (TYPE_NOTIFICATION_ARRIVED.equals(type)) {
            onNotifyMessageArrived(context, (NotificationMessage) message);
        } else if (TYPE_NOTIFICATION_OPENED.equals(type)) {
            onNotifyMessageOpened(context, (NotificationMessage) message);
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
