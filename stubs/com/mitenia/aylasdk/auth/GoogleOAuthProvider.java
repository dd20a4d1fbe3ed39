// Stand-in for the device-cloud SDK's Google sign-in: the server auth code names the Google user
// (the stand-in has no Google to ask), whose e-mail it makes up from the code.
package com.mitenia.aylasdk.auth;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mitenia.aylasdk.StandInCloud;

public class GoogleOAuthProvider extends CloudAuthProvider {
    private final String serverAuthCode;

    public GoogleOAuthProvider(String serverAuthCode, WebView webView) {
        this.serverAuthCode = serverAuthCode;
    }

    @Override
    public void authenticate(AuthProviderListener listener, String sessionName) {
        authenticateWith(listener, () -> {
            if (TextUtils.isEmpty(serverAuthCode)) {
                throw StandInCloud.oauthRefused();
            }
            return StandInCloud.signInWithIdentity("google:" + serverAuthCode,
                    "google-" + serverAuthCode + "@oauth.invalid", null, null, null);
        });
    }
}
