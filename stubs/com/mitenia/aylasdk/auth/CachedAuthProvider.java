// Stand-in for the device-cloud SDK's cached sign-in: keeps the last authorization in the default
// shared preferences and signs in again with its refresh token.
package com.mitenia.aylasdk.auth;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.mitenia.aylasdk.StandInCloud;

/**
 * Stores the authorization as Gson JSON under one preferences key. getCachedProvider gives null
 * when nothing is stored. authenticate signs in again with only the cached refresh token.
 */
public class CachedAuthProvider extends CloudAuthProvider {
    private static final String PREF_KEY = "com.mitenia.aylasdk.cached_authorization";

    private final AylaAuthorization authorization;

    private CachedAuthProvider(AylaAuthorization authorization) {
        this.authorization = authorization;
    }

    public static void cacheAuthorization(Context context, AylaAuthorization authorization) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_KEY, new Gson().toJson(authorization)).apply();
    }

    public static void clearCachedAuthorization(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(PREF_KEY).apply();
    }

    public static AylaAuthProvider getCachedProvider(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEY, null);
        AylaAuthorization authorization = json == null ? null : new Gson().fromJson(json, AylaAuthorization.class);
        return authorization == null ? null : new CachedAuthProvider(authorization);
    }

    @Override
    public void authenticate(AuthProviderListener listener, String sessionName) {
        authenticateWith(listener, () -> StandInCloud.signInWithRefreshToken(authorization.getRefreshToken()));
    }
}
