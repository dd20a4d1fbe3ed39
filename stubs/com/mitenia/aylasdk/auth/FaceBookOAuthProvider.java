// Stand-in for the device-cloud SDK's Facebook sign-in. Facebook's login page (shown in the WebView)
// is not here: the phone's user counts as signed in to Facebook, as one Facebook user of the
// stand-in cloud.
package com.mitenia.aylasdk.auth;

import android.webkit.WebView;

import com.mitenia.aylasdk.StandInCloud;

public class FaceBookOAuthProvider extends CloudAuthProvider {

    public FaceBookOAuthProvider(WebView webView) {
    }

    @Override
    public void authenticate(AuthProviderListener listener, String sessionName) {
        authenticateWith(listener, () -> StandInCloud.signInWithIdentity("facebook:user", "facebook-user@oauth.invalid", null, null, null));
    }
}
