// Stand-in for the device-cloud SDK's session of a signed-in user: profile, password, datums,
// shares and the device manager, all answered by the in-memory cloud (StandInCloud).
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;

import java.util.Map;

/**
 * Most calls answer through StandInCloud.answer from the account behind this session. Profile
 * update, sign-out and deletion first go through the sign-in provider, then change the cloud
 * inside StandInCloud.post before calling the listener. shutDown revokes the token and closes the
 * session on both the success and the error path, so a failing provider still ends it. Datum calls
 * follow map rules: createDatum refuses a key that is present, while updateDatum, fetchAylaDatum
 * and deleteDatum refuse a missing one.
 */
public class AylaSessionManager {
    private final String sessionName;
    private final AylaAuthorization authorization;
    private final AylaAuthProvider authProvider;
    private final AylaDeviceManager deviceManager;
    private final AylaRulesService rulesService;

    AylaSessionManager(String sessionName, AylaAuthorization authorization, AylaAuthProvider authProvider) {
        this.sessionName = sessionName;
        this.authorization = authorization;
        this.authProvider = authProvider;
        this.deviceManager = new AylaDeviceManager(this);
        this.rulesService = new AylaRulesService(this);
    }

    String getSessionName() {
        return sessionName;
    }

    public AylaDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public String getAccessToken() {
        return authorization.getAccessToken();
    }

    public AylaAPIRequest fetchUserProfile(Response.Listener<AylaUser> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> StandInCloud.accountOf(this).toUser());
    }

    /** Goes through the sign-in provider; the cloud keeps the names the provider accepted. */
    public AylaAPIRequest updateUserProfile(final AylaUser user, final Response.Listener<AylaUser> successListener,
                                            final ErrorListener errorListener) {
        return authProvider.updateUserProfile(this, user, new Response.Listener<AylaUser>() {
            @Override
            public void onResponse(AylaUser response) {
                StandInCloud.post(() -> {
                    StandInCloud.Account account = StandInCloud.accountForToken(getAccessToken());
                    if (account != null) {
                        StandInCloud.applyProfile(account, user);
                    }
                    successListener.onResponse(response);
                });
            }
        }, errorListener);
    }

    public AylaAPIRequest updatePassword(final String currentPassword, final String newPassword,
                                         Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                         ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInCloud.updatePassword(this, currentPassword, newPassword);
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    /** Signs out through the sign-in provider; the session ends whatever the provider answers. */
    public AylaAPIRequest shutDown(final Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                   final ErrorListener errorListener) {
        return authProvider.signout(this, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
            @Override
            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                StandInCloud.post(() -> {
                    StandInCloud.revoke(getAccessToken());
                    StandInCloud.closeSession(AylaSessionManager.this);
                    successListener.onResponse(response);
                });
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                StandInCloud.post(() -> {
                    StandInCloud.revoke(getAccessToken());
                    StandInCloud.closeSession(AylaSessionManager.this);
                    errorListener.onErrorResponse(error);
                });
            }
        });
    }

    /** Deletes the user through the sign-in provider, then the cloud's account, and ends the session. */
    public AylaAPIRequest deleteAccount(final Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                        final ErrorListener errorListener) {
        return authProvider.deleteUser(this, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
            @Override
            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                StandInCloud.post(() -> {
                    StandInCloud.Account account = StandInCloud.accountForToken(getAccessToken());
                    if (account != null) {
                        StandInCloud.deleteAccount(account);
                    }
                    StandInCloud.closeSession(AylaSessionManager.this);
                    successListener.onResponse(response);
                });
            }
        }, errorListener);
    }

    public AylaRulesService getRulesService() {
        return rulesService;
    }

    /** The stand-in has no message service; actions are built without one. */
    public Object getMessageService() {
        return null;
    }

    // Shares

    public AylaAPIRequest fetchOwnedShares(Response.Listener<AylaShare[]> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> StandInShares.owned(this));
    }

    public AylaAPIRequest fetchReceivedShares(Response.Listener<AylaShare[]> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> StandInShares.received(this));
    }

    public AylaAPIRequest createShare(final AylaShare share, final String email, Response.Listener<AylaShare> successListener,
                                      ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener,
                () -> StandInShares.create(this, new AylaShare[]{share}, email)[0]);
    }

    /** Null entries of the array are skipped. */
    public AylaAPIRequest createShares(final AylaShare[] shares, final String email, Response.Listener<AylaShare[]> successListener,
                                       ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> StandInShares.create(this, shares, email));
    }

    public AylaAPIRequest deleteShare(final String shareId, Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                      ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            StandInShares.delete(this, shareId);
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    // Datums of the user

    public AylaAPIRequest createDatum(final String key, final String value, Response.Listener<AylaDatum> successListener,
                                      ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            Map<String, String> datums = StandInCloud.accountOf(this).datums;
            if (datums.containsKey(key)) {
                throw StandInCloud.fieldError("key", "has already been taken");
            }
            datums.put(key, value);
            return new AylaDatum(key, value);
        });
    }

    public AylaAPIRequest updateDatum(final String key, final String value, Response.Listener<AylaDatum> successListener,
                                      ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            Map<String, String> datums = StandInCloud.accountOf(this).datums;
            if (!datums.containsKey(key)) {
                throw StandInCloud.notFound("datum");
            }
            datums.put(key, value);
            return new AylaDatum(key, value);
        });
    }

    public AylaAPIRequest fetchAylaDatum(final String key, Response.Listener<AylaDatum> successListener,
                                         ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            Map<String, String> datums = StandInCloud.accountOf(this).datums;
            if (!datums.containsKey(key)) {
                throw StandInCloud.notFound("datum");
            }
            return new AylaDatum(key, datums.get(key));
        });
    }

    public AylaAPIRequest deleteDatum(final String key, Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                      ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            if (StandInCloud.accountOf(this).datums.remove(key) == null) {
                throw StandInCloud.notFound("datum");
            }
            return new AylaAPIRequest.EmptyResponse();
        });
    }
}
