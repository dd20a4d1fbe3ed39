/*
 * Turns an identity-provider access token into an Ayla session and routes account operations to
 * PhoneServerManager. Subclasses fill accessTokenBean and then call authenticate(listener,
 * sessionName), which posts that token with the app id and secret to the user service's token
 * sign-in endpoint. On success the token is copied into the shared PhoneServerManager and the Ayla
 * token is registered back with the identity provider; only then is the listener told of success.
 * Any failure along the way goes to didFailAuthentication.
 */
package com.dravitra.phoneservice;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaJsonRequest;
import com.mitenia.aylasdk.AylaLoginManager;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.AylaSystemSettings;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.error.AuthError;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhoneBaseAuthProvider implements AylaAuthProvider {

    /**
     * Identity-provider token this provider signs in with; it is package-visible so subclasses and
     * their callbacks can assign it before calling the base authenticate. It must be non-null by
     * then: the try block only catches JSONException, so a null bean throws out of authenticate
     * instead of reaching the listener.
     */
    PhoneServerManager.IdentityProviderAuth.AccessTokenBean accessTokenBean;

    @Override
    public void authenticate(final AuthProviderListener listener) {
        authenticate(listener, null);
    }

    /**
     * These three overrides act on the token and uuid that PhoneServerManager currently holds, so
     * they depend on a completed authenticate having stored one there.
     */
    @Override
    public AylaAPIRequest deleteUser(AylaSessionManager manager, Response.Listener<AylaAPIRequest.EmptyResponse> responseListener, ErrorListener errorListener) {
        PhoneServerManager phoneServerManager = PhoneServerManager.getInstance();
        return phoneServerManager.deleteUser(responseListener, errorListener);
    }

    @Override
    public AylaAPIRequest signout(AylaSessionManager manager, Response.Listener<AylaAPIRequest.EmptyResponse> responseListener, ErrorListener errorListener) {
        PhoneServerManager phoneServerManager = PhoneServerManager.getInstance();
        return phoneServerManager.signout(responseListener, errorListener);
    }

    @Override
    public AylaAPIRequest updateUserProfile(AylaSessionManager manager, AylaUser user, Response.Listener<AylaUser> responseListener, ErrorListener errorListener) {
        PhoneServerManager phoneServerManager = PhoneServerManager.getInstance();
        return phoneServerManager.updateUserProfile(user, responseListener, errorListener);
    }

    @Override
    public void authenticate(final AuthProviderListener listener, final String sessionName) {
        final AylaLoginManager loginManager = MiteNia.sharedInstance().getLoginManager();
        String endpoint = "api/v1/token_sign_in.json";
        // The endpoint is resolved against the SDK's user service, not against the
        // identity-provider base URL that PhoneServerManager uses.
        String url = loginManager.userServiceUrl(endpoint);
        final AylaSystemSettings settings = MiteNia.sharedInstance().getSystemSettings();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("token", accessTokenBean.getAccess_token());
            jsonBody.put("app_id", settings.appId);
            jsonBody.put("app_secret", settings.appSecret);
        } catch (JSONException e) {
            AuthError authError = new AuthError("JSONException in signIn()", e);
            listener.didFailAuthentication(authError);
            return;
        }

        AylaAPIRequest<AylaAuthorization> req = new AylaJsonRequest<AylaAuthorization>(1 /* POST */,
                url,
                jsonBody.toString(),
                null,
                AylaAuthorization.class,
                null,
                new Response.Listener<AylaAuthorization>() {
                    @Override
                    public void onResponse(AylaAuthorization aylaAuthorization) {
                        // Copied before registerAylaToken because that call reads the uuid and the
                        // Authorization header from the manager's bean; the same bean also backs
                        // later signout, profile and delete calls.
                        PhoneServerManager.getInstance().accessTokenBean = accessTokenBean;
                        PhoneServerManager.getInstance().registerAylaToken(aylaAuthorization.getAccessToken(), new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                // Success is reported only after the identity provider accepts the
                                // Ayla token, so a registration failure fails the whole sign-in
                                // even though the Ayla authorization was granted.
                                listener.didAuthenticate(aylaAuthorization, false);
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                listener.didFailAuthentication(error);
                            }
                        });
                    }
                },
                new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        listener.didFailAuthentication(error);
                    }
                });

        loginManager.sendUserServiceRequest(req);
    }
}
