/*
 * Adds a second step to the wrapped provider's login. After the wrapped provider authenticates,
 * this provider fetches the user profile with the new access token. It then calls
 * LarkAuthManager.verifyToken with the six configured values plus the profile's uuid and email.
 * The listener hears of success only after the token arrives and is stored, and a failure at any
 * step reaches it as an AylaError. setRealAylaAuthProvider must be called before authenticate,
 * since the inherited authenticate calls the wrapped provider directly.
 */
package com.peltebex.larkcore.user;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.AylaAuthorization;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.TimeoutError;
import com.mitenia.aylasdk.util.ServiceUrls;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larkcore.api.TokenBean;

import com.android.volley.Response;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableEmitter;

import java.net.SocketTimeoutException;
import java.util.HashMap;

/**
 * 这个是用户登录的Provider，依赖realAylaAuthProvider<br/>
 * <br/>
 * 需要设置的参数为  aylaOemId,aylaAppId,aylaAppSecret,aylaServiceLocation,sunseaAppId,sunseaAppKey
 */
public class LarkAuthProvider extends LarkBaseAuthProvider {

    /**
     * Set once by the constructor and passed unchanged to verifyToken on each login.
     */
    private String aylaOemId;
    private String aylaAppId;
    private String aylaAppSecret;
    private int aylaServiceLocation;
    private String sunseaAppId;
    private String sunseaAppKey;

    public LarkAuthProvider(String aylaOemId, String aylaAppId, String aylaAppSecret, int aylaServiceLocation, String sunseaAppId, String sunseaAppKey) {
        this.aylaOemId = aylaOemId;
        this.aylaAppId = aylaAppId;
        this.aylaAppSecret = aylaAppSecret;
        this.aylaServiceLocation = aylaServiceLocation;
        this.sunseaAppId = sunseaAppId;
        this.sunseaAppKey = sunseaAppKey;
    }

    /**
     * Chains two requests: the profile fetch emits one AylaUser, and flatMap turns it into the
     * token request, so the token call starts only after the profile arrives.
     */
    private Observable<TokenBean> sunseaLogin(final AylaAuthorization authorization) {
        return Observable.create(new SelfObservableOnSubscribe<AylaUser>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaUser> streamEmitter) throws Exception {

                String url = MiteNia.sharedInstance().getServiceUrl(ServiceUrls.CloudService.User,
                        "users/get_user_profile.json");

                HashMap<String, String> headers = new HashMap<>();
                // The wrapped provider's access token goes into the header after the literal
                // auth_token prefix and a space.
                headers.put("Authorization", "auth_token " + authorization.getAccessToken());

                // 0 为 GET 请求
                AylaAPIRequest request = new AylaAPIRequest<>(
                        0,
                        url,
                        headers,
                        AylaUser.class,
                        null, // body
                        new Response.Listener<AylaUser>() {
                            @Override
                            public void onResponse(AylaUser response) {
                                // Emits exactly one user and then completes, so the flatMap below
                                // subscribes to verifyToken once per login.
                                streamEmitter.onNext(response);
                                streamEmitter.onComplete();
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                streamEmitter.onError(error);
                            }
                        });
                // Nothing reaches the login manager until this Observable is subscribed, because
                // Observable.create defers the subscribe body.
                selfAddRequest2List(MiteNia.sharedInstance().getLoginManager().sendUserServiceRequest(request));

            }
        }).flatMap(new Function<AylaUser, ObservableSource<TokenBean>>() {
            @Override
            public ObservableSource<TokenBean> apply(AylaUser aylaUser) throws Exception {
                // Only the uuid and email come from the profile; the other arguments come from
                // this provider's fields.
                return LarkAuthManager.verifyToken(aylaOemId,
                        aylaAppId,
                        aylaAppSecret,
                        aylaServiceLocation,
                        sunseaAppId,
                        sunseaAppKey,
                        aylaUser.getUuid(), aylaUser.getEmail()
                );
            }
        });

    }

    @Override
    public void authenticate(final AylaAuthProvider.AuthProviderListener listener, String credential) {
        super.authenticate(new AylaAuthProvider.AuthProviderListener() {
            @Override
            public void didAuthenticate(final AylaAuthorization authorization, final boolean isOfflineUse) {
                sunseaLogin(authorization).subscribe(new Consumer<TokenBean>() {
                    @Override
                    public void accept(TokenBean tokenBean) throws Exception {
                        // The token is stored before the listener is called, so code run from
                        // didAuthenticate can already read it.
                        LarkAuthManager.setTokenBean(tokenBean);
                        listener.didAuthenticate(authorization, isOfflineUse);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AylaError error;
                        // A socket timeout becomes a TimeoutError and anything else a generic
                        // AylaError with the throwable as cause; an AylaError from the profile
                        // request is itself wrapped this way.
                        if (throwable instanceof SocketTimeoutException) {
                            error = new TimeoutError(null, throwable);
                        } else {
                            error = new AylaError(AylaError.ErrorType.AylaError, null, throwable);
                        }
                        listener.didFailAuthentication(error);
                    }
                });


            }

            @Override
            public void didFailAuthentication(AylaError aylaError) {
                // If the wrapped provider fails, neither the profile request nor the token request
                // is made, and the error passes through unchanged.
                listener.didFailAuthentication(aylaError);
            }
        }, credential);
    }
}
