/*
 * Persists the identity-provider token in default shared preferences and rebuilds a provider from
 * it for sign-in without a password. cacheAuthorization stores the token PhoneServerManager holds
 * after a successful authenticate, and getCachedProvider reads it back. authenticate trades the
 * cached refresh token for a fresh access token before running the base class's Ayla exchange.
 */
package com.dravitra.phoneservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.google.gson.Gson;

import com.android.volley.Response;

import java.lang.ref.WeakReference;

public class PhoneCacheAuthProvider extends PhoneBaseAuthProvider {
    public static final String PHONE_SDK_CACHED_CREDENTIAL_KEY = "com.dravitra.phoneservice.credential";

    /**
     * Held weakly so a cached provider does not keep an activity alive; it is used only to clear
     * the stored credential when authenticate fails synchronously.
     */
    private WeakReference<Context> contextWeakReference;

    private PhoneCacheAuthProvider(PhoneServerManager.IdentityProviderAuth.AccessTokenBean accessTokenBean, Context context) {
        this.accessTokenBean = accessTokenBean;
        this.contextWeakReference = new WeakReference<>(context);
    }

    /**
     * Also wipes the SDK's own cached authorization first. If the manager holds no token, Gson
     * writes the text null, which getCachedProvider then decodes to a null bean and so returns
     * null.
     */
    public static void cacheAuthorization(Context context) {
        CachedAuthProvider.clearCachedAuthorization(context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        editor.putString(PHONE_SDK_CACHED_CREDENTIAL_KEY, gson.toJson(PhoneServerManager.getInstance().accessTokenBean));
        editor.apply();
    }

    public static void clearCachedAuthorization(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(PHONE_SDK_CACHED_CREDENTIAL_KEY);
        editor.apply();
    }

    /**
     * Returns null when nothing is stored or when the stored JSON decodes to null; a malformed
     * stored string makes Gson throw instead.
     */
    public static PhoneCacheAuthProvider getCachedProvider(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String accessTokenJson = prefs.getString(PHONE_SDK_CACHED_CREDENTIAL_KEY, null);
        if (null != accessTokenJson) {
            Gson gson = new Gson();
            PhoneServerManager.IdentityProviderAuth.AccessTokenBean accessTokenBean = gson.fromJson(accessTokenJson, PhoneServerManager.IdentityProviderAuth.AccessTokenBean.class);
            if (null != accessTokenBean) {
                return new PhoneCacheAuthProvider(accessTokenBean, context);
            }
        }
        return null;
    }

    @Override
    public void authenticate(final AuthProviderListener listener, final String sessionName) {
        try {
            // Throws synchronously if the cached bean has no refresh token, since
            // getRefreshToken() is dereferenced here; that exception lands in the catch below.
            PhoneServerManager.getInstance().refreshToken(accessTokenBean.getRefreshToken().getRefresh_token(), new Response.Listener<PhoneServerManager.IdentityProviderAuth.AccessTokenBean>() {
                @Override
                public void onResponse(PhoneServerManager.IdentityProviderAuth.AccessTokenBean response) {
                    accessTokenBean = response;
                    PhoneCacheAuthProvider.super.authenticate(listener, sessionName);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(AylaError error) {
                    listener.didFailAuthentication(error);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (null != contextWeakReference) {
                Context context = contextWeakReference.get();
                if (null != context) {
                    clearCachedAuthorization(context);
                }
            }
            AylaError error = new AylaError(AylaError.ErrorType.AylaError, null, e);
            listener.didFailAuthentication(error);
        }
    }
}
