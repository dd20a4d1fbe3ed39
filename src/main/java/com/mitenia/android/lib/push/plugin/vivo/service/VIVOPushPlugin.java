/*
 * Implements LarkPushPlugin for the vivo client. startPush initialises the client and turns push
 * on, and its listener forwards the client's registration ID to LarkPushEventHandler under
 * Platform.VIVO when the state is 0. stopPush turns push off and only logs the resulting state.
 */
package com.mitenia.android.lib.push.plugin.vivo.service;

import android.content.Context;

import com.mitenia.android.lib.push.api.LarkPushPlugin;
import com.mitenia.android.lib.push.helper.LarkPushEventHandler;
import com.mitenia.android.lib.push.helper.Logger;
import com.mitenia.android.lib.push.helper.Platform;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

/**
 * Adapts the vivo push client to LarkPushPlugin. Every method fetches the client again through
 * PushClient.getInstance(context) instead of holding one.
 */
public class VIVOPushPlugin extends LarkPushPlugin {

    @Override
    public String getRegistrationID(Context context) {
        final PushClient pushClient = PushClient.getInstance(context);
        return pushClient.getRegId();
    }

    @Override
    public void startPush(Context context) {
        final PushClient pushClient = PushClient.getInstance(context);
        // initialize() is called before the state listener is attached by turnOnPush().
        pushClient.initialize();
        // The anonymous listener captures both context and pushClient, so it can read the ID and
        // forward it whenever the client invokes it.
        pushClient.turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Logger.d(TAG, "onStateChanged: " + state + " " + pushClient.getRegId());
                // The ID is read from the client inside the callback rather than before
                // turnOnPush, so it is the value the client holds at callback time; any non-zero
                // state is only logged.
                if (state == 0) {
                    LarkPushEventHandler.onOEMPlatformRegister(context, Platform.VIVO, pushClient.getRegId());
                }
            }
        });
    }

    @Override
    public void stopPush(Context context) {
        final PushClient pushClient = PushClient.getInstance(context);
        pushClient.turnOffPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                Logger.d(TAG, "onStateChanged: " + state);
            }
        });
    }

    @Override
    public void clearAllNotifications(Context context) {

    }
}
