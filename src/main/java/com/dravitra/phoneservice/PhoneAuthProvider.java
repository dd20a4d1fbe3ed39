/*
 * Signs a user in with a phone number and password in two stages. First, the identity-provider
 * login returns an access token, which is stored in the inherited token field. That token is then
 * handed to the base class's exchange with the Ayla user service. A failure in the first stage
 * goes straight to the listener.
 */
package com.dravitra.phoneservice;

import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaSystemSettings;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import com.android.volley.Response;

public class PhoneAuthProvider extends PhoneBaseAuthProvider {

    private String _phone; // phone number
    private String _password;

    public PhoneAuthProvider(String phone, String password) {
        this._phone = phone;
        this._password = password;
    }

    @Override
    public void authenticate(final AuthProviderListener listener, final String sessionName) {
        AylaSystemSettings settings = MiteNia.sharedInstance().getSystemSettings();
        PhoneServerManager manager = PhoneServerManager.getInstance();
        manager.idpSignIn(_phone, _password, settings.appId, settings.appSecret, new Response.Listener<PhoneServerManager.IdentityProviderAuth>() {
            @Override
            public void onResponse(PhoneServerManager.IdentityProviderAuth response) {
                accessTokenBean = response.getAccessToken();

                // Must follow the assignment above, because the base method reads accessTokenBean
                // to build its request body.
                PhoneAuthProvider.super.authenticate(listener, sessionName);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                listener.didFailAuthentication(error);
            }
        });
    }

}
