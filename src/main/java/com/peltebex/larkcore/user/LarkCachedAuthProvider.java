/*
 * Saves the shared Lark token as JSON in the default shared preferences and rebuilds a provider
 * from it later. getCachedProvider reads the stored JSON back into a TokenBean, and authenticate
 * refreshes that token before handing off to the base provider. A successful refresh replaces the
 * shared token. Any failure is reported to the listener as an AylaError. clearCachedAuthorization
 * removes both this key and the SDK's own cached credential.
 */
package com.peltebex.larkcore.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.mitenia.aylasdk.error.AylaError;
import com.google.gson.Gson;
import com.peltebex.larkcore.api.TokenBean;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * Lark SDK user log-in/out class : save authorization to disk.
 *
 */
public class LarkCachedAuthProvider extends LarkBaseAuthProvider {
    /**
     * Single preferences key holding the token JSON, written by cacheAuthorization and removed by
     * clearCachedAuthorization.
     */
    public static final String PHONE_SDK_CACHED_CREDENTIAL_KEY = "com.dravitra.lark.credential";
    /**
     * Held weakly so the provider does not keep the context alive; it is only used to clear the
     * cache when authenticate throws.
     */
    private WeakReference<Context> contextWeakReference;

    /**
     * Save authorization to the default shared preferences.
     *
     * @param context application context
     */
    public static void cacheAuthorization(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        Gson gson = new Gson();
        // If the shared token is null, Gson writes the text "null", which getCachedProvider later
        // reads back as no provider.
        String cachedAuthorization = gson.toJson(LarkAuthManager.tokenBean);
        editor.putString(PHONE_SDK_CACHED_CREDENTIAL_KEY, cachedAuthorization);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static void clearCachedAuthorization(Context context){
        CachedAuthProvider.clearCachedAuthorization(context);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(PHONE_SDK_CACHED_CREDENTIAL_KEY);
        editor.apply();
    }

    /**
     * Get the cached authorization's provider, return null if failed.
     */
    public static LarkCachedAuthProvider getCachedProvider(Context context) {
        // Yields null when nothing was cached, and the method also returns null when the JSON
        // parses to null.
        String cachedAuthorization = PreferenceManager.getDefaultSharedPreferences(context).
                getString(PHONE_SDK_CACHED_CREDENTIAL_KEY, null);
        TokenBean tokenBean = null;
        if (cachedAuthorization != null) {
            Gson gson = new Gson();
            tokenBean =  gson.fromJson(cachedAuthorization, TokenBean.class);
            if (tokenBean != null) {
                return new LarkCachedAuthProvider(tokenBean,context);
            }
        }
        return null;
    }

    private LarkCachedAuthProvider(TokenBean tokenBean,Context context) {
        super();
        this.tokenBean = tokenBean;
        this.contextWeakReference = new WeakReference(context);
    }

    @Override
    public void authenticate(final AylaAuthProvider.AuthProviderListener listener, final String sessionName) {

        try {
            // Only an exception thrown while building or subscribing reaches the catch and clears
            // the cache; an asynchronous refresh error just notifies the listener.
            LarkAuthManager.refreshToken(tokenBean.getAccess_token(),tokenBean.getRefresh_token())
                    .subscribe(new Consumer<TokenBean>() {
                @Override
                public void accept(TokenBean tokenBean) throws Exception {
                    // The refreshed token is stored before base authentication runs.
                    LarkAuthManager.setTokenBean(tokenBean);
                    LarkCachedAuthProvider.super.authenticate(listener,sessionName);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    listener.didFailAuthentication(
                            new AylaError(AylaError.ErrorType.AylaError,null,throwable));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (contextWeakReference != null){
                Context context = contextWeakReference.get();
                // If the context was already collected, the cached token is left in place.
                if (context != null){
                    clearCachedAuthorization(context);
                }
            }
            listener.didFailAuthentication(
                    new AylaError(AylaError.ErrorType.AylaError,null,e));
        }

    }
}
