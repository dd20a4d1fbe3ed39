// Stand-in for the device-cloud SDK's sign-in provider interface (the app implements it too).
package com.mitenia.aylasdk.auth;

import com.android.volley.Response;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

/**
 * AylaSessionManager calls signout, deleteUser and updateUserProfile, and changes the in-memory
 * cloud only from inside the listeners it passes in.
 */
public interface AylaAuthProvider {

    interface AuthProviderListener {
        void didAuthenticate(AylaAuthorization authorization, boolean offlineAllowed);

        void didFailAuthentication(AylaError error);
    }

    void authenticate(AuthProviderListener listener);

    void authenticate(AuthProviderListener listener, String sessionName);

    AylaAPIRequest signout(AylaSessionManager sessionManager, Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                           ErrorListener errorListener);

    AylaAPIRequest deleteUser(AylaSessionManager sessionManager, Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                              ErrorListener errorListener);

    AylaAPIRequest updateUserProfile(AylaSessionManager sessionManager, AylaUser user, Response.Listener<AylaUser> successListener,
                                     ErrorListener errorListener);
}
