/*
 * Turns push SDK events into broadcasts that stay inside the app and that LarkPushMessageReceiver
 * subclasses decode. Each on method logs the event and then calls sendMessage. sendMessage builds
 * an intent with the shared action, limits it to this app's package, and puts the type constant
 * under msgType and the Gson JSON of the payload under msgContent. The type constants and payload
 * classes must match the switch in LarkPushMessageReceiver, which picks the class to deserialise
 * into by type.
 */
package com.mitenia.android.lib.push.helper;

import android.content.Context;
import android.content.Intent;

import com.mitenia.android.lib.push.api.CustomMessage;
import com.mitenia.android.lib.push.api.LarkPushMessage;
import com.mitenia.android.lib.push.api.NotificationMessage;
import com.google.gson.Gson;

public class LarkPushEventHandler {
    private static final String TAG = LarkPushEventHandler.class.getSimpleName();

    /**
     * Receivers must register an intent filter for this action to get any event.
     */
    public static final String sMessageFilterAction = "com.mitenia.android.intent.RECEIVE_MESSAGE";

    /**
     * The extra keys that the receiver reads back; both sides use these constants.
     */
    public static final String sMessageType = "msgType";
    public static final String sMessageContent = "msgContent";

    /**
     * These values travel inside intents, so changing one means the sender and the receiver switch
     * must still share the constant.
     */
    public static final String sMessageType_onRegister = "msgType_onRegister";
    public static final String sMessageType_onOEMPlatformRegister = "msgType_onOEMPlatformRegister";
    public static final String sMessageType_onConnected = "msgType_onConnected";
    public static final String sMessageType_onReceivePassThroughMessage = "msgType_onReceivePassThroughMessage";
    public static final String sMessageType_onNotificationMessageArrived = "msgType_onNotificationMessageArrived";
    public static final String sMessageType_onNotificationMessageClicked = "msgType_onNotificationMessageClicked";
    public static final String sMessageType_onAliasOperatorResult = "msgType_onAliasOperatorResult";

    public static void onAliasOperatorResult(Context context, LarkPushMessage message) {
        Logger.d(TAG, "onAliasOperatorResult: " + message);
        sendMessage(context, sMessageType_onAliasOperatorResult, message);
    }

    public static void onConnected(Context context, boolean connected) {
        Logger.d(TAG, "onConnected: " + connected);
        // Serialised as the JSON text true or false.
        sendMessage(context, sMessageType_onConnected, connected);
    }

    public static void onNotificationMessageArrived(Context context, NotificationMessage xiaomiMsg) {
        Logger.d(TAG, "onNotificationMessageArrived: " + xiaomiMsg);
        sendMessage(context, sMessageType_onNotificationMessageArrived, xiaomiMsg);
    }

    @Deprecated
    public static void onNotificationMessageClicked(Context context, NotificationMessage xiaomiMsg) {
        Logger.d(TAG, "onNotificationMessageClicked: " + xiaomiMsg);
        sendMessage(context, sMessageType_onNotificationMessageClicked, xiaomiMsg);
    }

    public static void onOEMPlatformRegister(Context context, Platform platform, String regId) {
        Logger.d(TAG, "onOEMPlatformRegister: platform:" + platform + " ,id:" + regId);
        // name() gives the enum constant, for example XIAOMI rather than the lowercase tag, so the
        // payload becomes ["XIAOMI","id"].
        sendMessage(context, sMessageType_onOEMPlatformRegister, new String[]{platform.name(), regId});
    }

    public static void onReceivePassThroughMessage(Context context, CustomMessage xiaomiMsg) {
        Logger.d(TAG, "onReceivePassThroughMessage: " + xiaomiMsg);
        sendMessage(context, sMessageType_onReceivePassThroughMessage, xiaomiMsg);
    }

    public static void onRegister(Context context, String regId) {
        Logger.d(TAG, "onRegister: " + regId);
        // Gson quotes the ID, so abc is sent as "\"abc\"", and a null ID is sent as null.
        sendMessage(context, sMessageType_onRegister, regId);
    }

    private static void sendMessage(Context context, String type, Object result) {
        Intent intent = new Intent(sMessageFilterAction);
        // Restricting the intent to this package keeps the broadcast from reaching receivers in
        // other apps.
        intent.setPackage(context.getPackageName());
        intent.putExtra(sMessageType, type);
        // Any payload type is accepted, and the receiver must decode it as the class its type
        // implies.
        intent.putExtra(sMessageContent, new Gson().toJson(result));
        context.sendBroadcast(intent);
    }
}
