/*
 * Delegates authentication, profile updates, account deletion and sign-out to a wrapped
 * AylaAuthProvider held in realAylaAuthProvider. For deleteUser and signout it waits for the
 * wrapped call to succeed, then runs a LarkAuthManager sign-out, and only after that reports
 * success. That field must be set through setRealAylaAuthProvider before any delegating method
 * runs, or the call throws a NullPointerException.
 */
package com.peltebex.larkcore.user;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.peltebex.larkcore.api.TokenBean;

import com.android.volley.Response;

import io.reactivex.functions.Consumer;

public abstract class LarkBaseAuthProvider implements AylaAuthProvider {

    TokenBean tokenBean;
    AylaAuthProvider realAylaAuthProvider;

    /**
     * @param sessionManager Ayla的会话管理对象
     */
    @Override
    public AylaAPIRequest deleteUser(
            final AylaSessionManager sessionManager,
            final Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
            final ErrorListener errorListener) {
        // Returns the wrapped provider's request; if that deletion fails, errorListener is called
        // directly and signOutAccount never starts.
        return realAylaAuthProvider.deleteUser(sessionManager, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
            @Override
            public void onResponse(final AylaAPIRequest.EmptyResponse response) {

                // successListener runs only when signOutAccount emits an item; a server sign-out
                // error arrives as a ServerError wrapping the throwable.
                LarkAuthManager.signOutAccount().subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        successListener.onResponse(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        errorListener.onErrorResponse(new AylaError(AylaError.ErrorType.ServerError, null, throwable));
                    }
                });

            }
        }, errorListener);
    }

    @Override
    public AylaAPIRequest updateUserProfile(
            AylaSessionManager sessionManager,
            AylaUser user,
            final Response.Listener<AylaUser> userProfileListener,
            ErrorListener errorListener) {
       // Passes straight through with no token handling, unlike deleteUser and signout.
       return realAylaAuthProvider.updateUserProfile(sessionManager,user,userProfileListener,errorListener);
    }

    public AylaAuthProvider getRealAylaAuthProvider() {
        return realAylaAuthProvider;
    }

    public void setRealAylaAuthProvider(AylaAuthProvider realAylaAuthProvider) {
        this.realAylaAuthProvider = realAylaAuthProvider;
    }

    @Override
    public void authenticate(final AylaAuthProvider.AuthProviderListener listener, String extra) {
        // Wraps the caller's listener only to forward both outcomes unchanged; LarkAuthProvider
        // overrides this to do more work in between.
        realAylaAuthProvider.authenticate(new AylaAuthProvider.AuthProviderListener() {
            @Override
            public void didAuthenticate(AylaAuthorization authorization, boolean offlineLoginAllowed) {
               listener.didAuthenticate(authorization,offlineLoginAllowed);
            }

            @Override
            public void didFailAuthentication(AylaError error) {
                listener.didFailAuthentication(error);
            }
        },extra);
    }

    @Override
    public void authenticate(AylaAuthProvider.AuthProviderListener listener) {
        // Routes through the two-argument form, so an override of that form, as in
        // LarkAuthProvider, also applies here.
        authenticate(listener,null);
    }


    /**
     * 先在Ayla退出登录，成功后再注销Lark的Token
     */
    @Override
    public AylaAPIRequest signout(
            final AylaSessionManager sessionManager,
            final Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
            final ErrorListener errorListener) {
        // signoutWithToken turns its errors into the value 0, so successListener normally runs
        // even when token sign-out fails, and the access token is cleared either way.
        return realAylaAuthProvider.signout(sessionManager,new Response.Listener<AylaAPIRequest.EmptyResponse>() {
            @Override
            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                LarkAuthManager.signoutWithToken().subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        successListener.onResponse(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached only by errors that get past signoutWithToken's onErrorReturn,
                        // such as an exception thrown while successListener runs.
                        errorListener.onErrorResponse(new AylaError(AylaError.ErrorType.ServerError, null, throwable));
                    }
                });
            }
        },errorListener);
    }

}
