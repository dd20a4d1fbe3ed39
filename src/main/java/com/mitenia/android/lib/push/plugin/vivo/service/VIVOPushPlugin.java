package com.mitenia.android.lib.push.plugin.vivo.service;

import android.content.Context;

import com.mitenia.android.lib.push.api.LarkPushPlugin;
import com.mitenia.android.lib.push.helper.LarkPushEventHandler;
import com.mitenia.android.lib.push.helper.Logger;
import com.mitenia.android.lib.push.helper.Platform;

import f.n.a.a;
import f.n.a.c_2;

/**
 * Adapts the vivo push client to LarkPushPlugin. Every method fetches the client again through
 * c_2.b(context) instead of holding one.
 */
public class VIVOPushPlugin extends LarkPushPlugin {

    @Override
    public String getRegistrationID(Context context) {
        final c_2 pushClient = c_2.b(context);
        return pushClient.c();
    }

    @Override
    public void startPush(Context context) {
        final c_2 pushClient = c_2.b(context);
        // d() is called before the state listener is attached by g().
        pushClient.d();
        pushClient.g(new a() {
            @Override
            public void onStateChanged(int state) {
                Logger.d(TAG, "onStateChanged: " + state + " " + pushClient.c());
                // State 0 counts as success. The registration id is read from the client at that
                // moment rather than passed to the listener.
                if (state == 0) {
                    LarkPushEventHandler.onOEMPlatformRegister(context, Platform.VIVO, pushClient.c());
                }
            }
        });
    }

    @Override
    public void stopPush(Context context) {
        final c_2 pushClient = c_2.b(context);
        pushClient.f(new a() {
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
