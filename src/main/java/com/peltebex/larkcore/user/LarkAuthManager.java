/*
 * Keeps the current access and refresh tokens in static fields shared by every caller, writing
 * them as tokens arrive from the server's login and refresh calls and clearing the access token on
 * sign-out. Each server call is wrapped in an RxJava Observable and run through
 * LarkProductManager.CusObservableTransformer. The two push-info methods build a ChannelBean from
 * their arguments and send it through the same server update call.
 */
package com.peltebex.larkcore.user;

import com.peltebex.larkcore.LarkCoreController;
import com.peltebex.larkcore.api.PushInfoBean;
import com.peltebex.larkcore.api.TokenBean;
import com.peltebex.larkcore.product.LarkProductManager;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class LarkAuthManager {

    /**
     * Written by setTokenBean, which LarkAuthProvider calls with the TokenBean from a successful
     * login.
     */
    static TokenBean tokenBean;
    private static final String TAG = "LarkAuthManager";


    /**
     * Set by verifyToken and refreshToken and cleared by clearAccessToken and both sign-out
     * methods, while sRefreshToken changes only through the two token calls and setsRefreshToken.
     */
    private static String sAccessToken;
    private static String sRefreshToken;

    /**
     * 登录SunseaAIoT后台，获取全局Token
     */
    public static Observable<TokenBean> verifyToken(String oemId, String appId, String appSecret,
                                             int serviceLocation, String sunseaAppId, String sunseaAppKey, String userUuid, String userEmail) {
        // serviceLocation is turned into its decimal text before the server login call; for
        // example, 1 becomes "1".
        return LarkCoreController.sServerInstance.login(oemId, appId, appSecret, String.valueOf(serviceLocation), sunseaAppId, sunseaAppKey, userUuid, userEmail)
                .compose(new LarkProductManager.CusObservableTransformer<TokenBean>() {
                })
                .doOnNext(new Consumer<TokenBean>() {
                    @Override
                    public void accept(TokenBean tokenBean) throws Exception {
                        // doOnNext runs before the token reaches the subscriber, so
                        // getsAccessToken already returns the new value inside the subscriber's
                        // onNext; a null getter result is stored as null.
                        sAccessToken = tokenBean.getAccess_token();
                        sRefreshToken = tokenBean.getRefresh_token();
                    }
                });
    }

    public static Observable<TokenBean> refreshToken(String appId, String appKey) {
        return LarkCoreController.sServerInstance.refreshToken(appId, appKey)
                .compose(new LarkProductManager.CusObservableTransformer<TokenBean>() {
                })
                .doOnNext(new Consumer<TokenBean>() {
                    @Override
                    public void accept(TokenBean tokenBean) throws Exception {
                        sAccessToken = tokenBean.getAccess_token();
                        sRefreshToken = tokenBean.getRefresh_token();
                    }
                });
    }


    /**
     * Clears only the access token; the refresh token and tokenBean are kept.
     */
    public static void clearAccessToken() {
        sAccessToken = null;
    }

    /**
     * doFinally clears the access token after completion, error or disposal, so it is gone even
     * when the server sign-out fails.
     */
    public static Observable signOutAccount() {

        return LarkCoreController.sServerInstance.signout()
                .compose(new LarkProductManager.CusObservableTransformer<Object>() {
                }).doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        sAccessToken = null;
                    }
                });
    }

    public static Observable<PushInfoBean> updatePushInfo(String oemId, String appId, String appSecret, String applicationId, String appLang, String userUuid, String userEmail, String registerId, boolean isOnline, String firebaseChannelName, String firebaseChannelId) {
        PushInfoBean.ChannelBean channelBean = new PushInfoBean.ChannelBean();
        channelBean.setAppId(appId);
        channelBean.setAppSecret(appSecret);
        channelBean.setOemId(oemId);
        channelBean.setAppLang(appLang);
        channelBean.setApplicationId(applicationId);
        channelBean.setUserUuid(userUuid);
        channelBean.setChannelId(registerId);
        channelBean.setEquipmentSystemType("android");
        channelBean.setUserEmail(userEmail);
        // Maps the flag to the status text, so false gives offline; the device type and the
        // channel id type are fixed literals.
        channelBean.setStatus(isOnline ? "online" : "offline");
        channelBean.setF_second_channel_id(firebaseChannelId);
        channelBean.setF_second_channel_name(firebaseChannelName);
        channelBean.setChannel_id_type("alias");
        return LarkCoreController.sServerInstance.updatePushInfo(channelBean)
                .compose(new LarkProductManager.CusObservableTransformer<>());
    }


    /**
     * Builds the same ChannelBean as updatePushInfo from the same arguments and sends it through
     * the same server update call.
     */
    public static Observable<PushInfoBean> cleanOldUserRegestId(String oemId, String appId, String appSecret, String applicationId, String appLang, String userUuid, String userEmail, String registerId, boolean isOnline, String firebaseChannelName, String firebaseChannelId) {
        PushInfoBean.ChannelBean channelBean = new PushInfoBean.ChannelBean();
        channelBean.setAppId(appId);
        channelBean.setAppSecret(appSecret);
        channelBean.setOemId(oemId);
        channelBean.setAppLang(appLang);
        channelBean.setApplicationId(applicationId);
        channelBean.setUserUuid(userUuid);
        channelBean.setChannelId(registerId);
        channelBean.setEquipmentSystemType("android");
        channelBean.setUserEmail(userEmail);
        channelBean.setStatus(isOnline ? "online" : "offline");
        channelBean.setF_second_channel_id(firebaseChannelId);
        channelBean.setF_second_channel_name(firebaseChannelName);
        channelBean.setChannel_id_type("alias");
        return LarkCoreController.sServerInstance.updatePushInfo(channelBean)
                .compose(new LarkProductManager.CusObservableTransformer<>());
    }


    public static String getsAccessToken() {
        return sAccessToken;
    }

    public static String getsRefreshToken() {
        return sRefreshToken;
    }

    public static void setsRefreshToken(String sRefreshToken) {
        LarkAuthManager.sRefreshToken = sRefreshToken;
    }


    public static void setTokenBean(TokenBean tokenBean) {
        LarkAuthManager.tokenBean = tokenBean;
    }


    public static Observable signoutWithToken() {
        // The access token is read when this method is called, not when the Observable is
        // subscribed, so a token set in between is not used.
        return LarkCoreController.sServerInstance.signoutWithToken(getsAccessToken()).compose(new LarkProductManager.CusObservableTransformer<>()
        ).onErrorReturn(new Function<Throwable, Object>() {
            @Override
            public Object apply(Throwable throwable) throws Exception {
                // Replaces any upstream error with the value 0, so subscribers get onNext instead
                // of onError when the token sign-out fails.
                return 0;
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                // Runs after the recovered value ends the stream, so the access token is cleared
                // whether or not the server accepted the sign-out.
                sAccessToken = null;
            }
        });
    }


}
