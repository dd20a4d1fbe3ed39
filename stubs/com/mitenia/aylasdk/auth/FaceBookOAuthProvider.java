// Stand-in for the device-cloud SDK's Facebook sign-in. Its login page is not reachable from the
// stand-in, so it always fails as a refused sign-in.
package com.mitenia.aylasdk.auth;

import android.webkit.WebView;

import com.mitenia.aylasdk.StandInCloud;

public class FaceBookOAuthProvider extends CloudAuthProvider {

    public FaceBookOAuthProvider(WebView webView) {
    }

    @Override
    public void authenticate(AuthProviderListener listener, String sessionName) {
        authenticateWith(listener, () -> {
            throw StandInCloud.oauthRefused();
        });
    }
}
