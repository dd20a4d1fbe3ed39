/*
 * A base broadcast receiver that decodes the events broadcast by LarkPushEventHandler and passes
 * them to overridable callbacks, which do nothing by default. Each intent carries a type string
 * and a JSON payload. onReceive chooses the payload class from the type and deserialises it with
 * Gson. Because onReceive is final, subclasses customise behaviour only through the callbacks.
 */
package com.mitenia.android.lib.push.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mitenia.android.lib.push.helper.LarkPushEventHandler;
import com.google.gson.Gson;

public abstract class LarkPushMessageReceiver extends BroadcastReceiver {
    public final void onReceive(Context context, Intent intent) {
        String msgType = intent.getStringExtra(LarkPushEventHandler.sMessageType);
        String msgContent = intent.getStringExtra(LarkPushEventHandler.sMessageContent);
        Gson gson = new Gson();
        // The type extra must be present, because a switch on a null string throws
        // NullPointerException; an unrecognised type is ignored.
        switch (msgType) {
            case LarkPushEventHandler.sMessageType_onRegister:
                // The payload is a JSON string, for example "\"abc\"", which decodes back to abc.
                onRegister(context, gson.fromJson(msgContent, String.class));
                break;
            case LarkPushEventHandler.sMessageType_onOEMPlatformRegister:
                // The payload is a two-element array of the platform enum name and the
                // registration ID, for example ["XIAOMI","abc"].
                onOEMChannelRegister(context, gson.fromJson(msgContent, String[].class));
                break;
            case LarkPushEventHandler.sMessageType_onConnected:
                // The payload is the JSON text true or false.
                onConnected(context, gson.fromJson(msgContent, boolean.class));
                break;
            case LarkPushEventHandler.sMessageType_onReceivePassThroughMessage:
                onMessage(context, gson.fromJson(msgContent, CustomMessage.class));
                break;
            case LarkPushEventHandler.sMessageType_onNotificationMessageArrived:
                onNotifyMessageArrived(context, gson.fromJson(msgContent, NotificationMessage.class));
                break;
            case LarkPushEventHandler.sMessageType_onNotificationMessageClicked:
                onNotifyMessageOpened(context, gson.fromJson(msgContent, NotificationMessage.class));
                break;
            case LarkPushEventHandler.sMessageType_onAliasOperatorResult:
                onAliasOperatorResult(context, gson.fromJson(msgContent, LarkPushMessage.class));
                break;
        }
    }

    public void onRegister(Context context, String regId) {
    }

    /**
     * Element 0 is the platform name and element 1 is the registration ID.
     */
    public void onOEMChannelRegister(Context context, String[] platformAndRegId) {

    }

    public void onConnected(Context context, boolean connected) {
    }

    public void onMessage(Context context, CustomMessage xiaomiMsg) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage xiaomiMsg) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage xiaomiMsg) {
    }

    public void onAliasOperatorResult(Context context, LarkPushMessage message) {
    }
}
