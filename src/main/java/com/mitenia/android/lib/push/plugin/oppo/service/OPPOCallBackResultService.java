/*
 * Receives result callbacks from the Heytap push client. Every callback logs its first status
 * code, and only onRegister does more: with code 0 it forwards the returned string as the OPPO
 * registration ID to LarkPushEventHandler. The context passed at construction is kept only for
 * that forward.
 */
package com.mitenia.android.lib.push.plugin.oppo.service;

import android.content.Context;

import com.mitenia.android.lib.push.helper.LarkPushEventHandler;
import com.mitenia.android.lib.push.helper.Logger;
import com.mitenia.android.lib.push.helper.Platform;

import com.heytap.msp.push.callback.ICallBackResultService;

class OPPOCallBackResultService implements ICallBackResultService {

    private static final String TAG = "OPPOCallBackResultService";

    private final Context context;

    OPPOCallBackResultService(Context context) {
        this.context = context;
    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {
        Logger.d(TAG, "onGetNotificationStatus: " + i);
    }

    @Override
    public void onGetPushStatus(int i, int i1) {
        Logger.d(TAG, "onGetPushStatus: " + i);
    }

    @Override
    public void onRegister(int i, String s) {
        Logger.d(TAG, "onRegister: " + i + " " + s);
        // Any code other than 0 is logged and dropped, so such a registration result never reaches
        // the event handler.
        if (i == 0) {
            LarkPushEventHandler.onOEMPlatformRegister(context, Platform.OPPO, s);
        }
    }

    @Override
    public void onSetPushTime(int i, String s) {
        Logger.d(TAG, "onSetPushTime: " + i);
    }

    @Override
    public void onUnRegister(int i) {
        Logger.d(TAG, "onUnRegister: " + i);
    }
}
