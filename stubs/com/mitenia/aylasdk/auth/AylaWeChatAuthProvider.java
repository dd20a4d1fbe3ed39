// Stand-in for the device-cloud SDK's WeChat sign-in: it waits for the code the app gets back from
// WeChat (activityDidAuthenticate), which names the WeChat user; the cloud gives WeChat users an
// e-mail of the WeChat domain the app recognises.
package com.mitenia.aylasdk.auth;

import android.text.TextUtils;

import com.mitenia.aylasdk.StandInCloud;
import com.mitenia.aylasdk.error.AuthError;

public class AylaWeChatAuthProvider extends CloudAuthProvider {
    private static AuthProviderListener sPendingListener;
    private final String appId;

    public AylaWeChatAuthProvider(String appId) {
        this.appId = appId;
    }

    @Override
    public void authenticate(AuthProviderListener listener, String sessionName) {
        synchronized (AylaWeChatAuthProvider.class) {
            sPendingListener = listener;
        }
    }

    private static synchronized AuthProviderListener takePendingListener() {
        AuthProviderListener listener = sPendingListener;
        sPendingListener = null;
        return listener;
    }

    public static void activityDidAuthenticate(final String code) {
        AuthProviderListener listener = takePendingListener();
        if (listener != null) {
            authenticateWith(listener, () -> {
                if (TextUtils.isEmpty(code)) {
                    throw StandInCloud.oauthRefused();
                }
                return StandInCloud.signInWithIdentity("wechat:" + code, code + "@mitenia.wechat.com", null, null, null);
            });
        }
    }

    public static void activityCancelAuth(String message) {
        AuthProviderListener listener = takePendingListener();
        if (listener != null) {
            listener.didFailAuthentication(new AuthError(message, null));
        }
    }
}
