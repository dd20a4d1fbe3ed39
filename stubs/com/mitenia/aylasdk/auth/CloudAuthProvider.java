// Part of the device-cloud SDK stand-in: what its own sign-in providers share (sign-out, account
// deletion and profile update answered by the in-memory cloud).
package com.mitenia.aylasdk.auth;

import com.android.volley.Response;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.StandInCloud;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

abstract class CloudAuthProvider implements AylaAuthProvider {

    @Override
    public void authenticate(AuthProviderListener listener) {
        authenticate(listener, null);
    }

    /** Tells the listener, on the main thread, what the cloud answered. */
    static void authenticateWith(final AuthProviderListener listener, final StandInCloud.Work<AylaAuthorization> work) {
        StandInCloud.answer(new Response.Listener<AylaAuthorization>() {
            @Override
            public void onResponse(AylaAuthorization authorization) {
                listener.didAuthenticate(authorization, false);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                listener.didFailAuthentication(error);
            }
        }, work);
    }

    @Override
    public AylaAPIRequest signout(final AylaSessionManager sessionManager,
                                  Response.Listener<AylaAPIRequest.EmptyResponse> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.signOut(sessionManager);
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    @Override
    public AylaAPIRequest deleteUser(final AylaSessionManager sessionManager,
                                     Response.Listener<AylaAPIRequest.EmptyResponse> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.deleteAccount(sessionManager);
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    @Override
    public AylaAPIRequest updateUserProfile(final AylaSessionManager sessionManager, final AylaUser user,
                                            Response.Listener<AylaUser> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> StandInCloud.updateProfile(sessionManager, user));
    }
}
