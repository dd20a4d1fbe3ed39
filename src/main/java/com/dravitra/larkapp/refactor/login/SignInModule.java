/*
 * Builds the sign-in Observable used by both the sign-in and splash presenters, adding the side
 * effects of a finished attempt. On failure it clears all three cached credentials; on completion
 * it records how the user signed in, caches the authorization and stores the username and
 * password. Nothing runs until a presenter subscribes, and the work is moved to the io scheduler.
 */
package com.dravitra.larkapp.refactor.login;

import com.mitenia.aylasdk.auth.AylaAuthProvider;
import com.mitenia.aylasdk.auth.AylaWeChatAuthProvider;
import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.blankj.utilcode.util.Utils;
import com.peltebex.larkcore.user.LarkBaseAuthProvider;
import com.peltebex.larkcore.user.LarkCachedAuthProvider;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.phoneservice.PhoneBaseAuthProvider;
import com.dravitra.phoneservice.PhoneCacheAuthProvider;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

public class SignInModule {
    private String TAG = "SignInModule";

    /**
     * 处理登录
     *
     * @param username 用户名
     * @param password 密码
     * @param larkAuthProvider 登录提供者
     */
    public Observable<?> handleSignIn(final String username, final String password, final LarkBaseAuthProvider larkAuthProvider) {
        // The chain is cold: the sign-in call and both callbacks run only once a presenter
        // subscribes, and on an io thread because of subscribeOn.
        final Observable<?> observable =
                LarkUserManager.signIn(larkAuthProvider)
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // 登陆失败, 清除本地缓存的登陆凭证
                                PhoneCacheAuthProvider.clearCachedAuthorization(Utils.getApp());
                                // All three caches are cleared so the next SplashActivity launch
                                // finds no cached provider and goes to the login or guide screen
                                // instead of retrying.
                                LarkCachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                                CachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                            }
                        })
                        // 登陆成功后操作
                        .doOnComplete(new Action() {
                            @Override
                            public void run() throws Exception {
                                // The provider type is checked in order: WeChat, then phone, then
                                // the signed-in user's email.
                                AylaAuthProvider realAylaAuthProvider = larkAuthProvider.getRealAylaAuthProvider();
                                if (realAylaAuthProvider instanceof AylaWeChatAuthProvider) {
                                    Controller.recordWechatSigned();
                                }else if (realAylaAuthProvider instanceof PhoneBaseAuthProvider) {
                                    // 是否使用手机号登录
                                    Controller.recordPhoneSigned();
                                    // 缓存手机号登陆信息
                                    PhoneCacheAuthProvider.cacheAuthorization(Utils.getApp());
                                }else if (LarkUserManager.getAylaUser().getEmail().endsWith("@mitenia.wechat.com")){
                                    // Catches WeChat accounts whose provider is not an
                                    // AylaWeChatAuthProvider, such as a restore through
                                    // CachedAuthProvider in SplashActivity, where only the email
                                    // suffix shows the login type.
                                    Controller.recordWechatSigned();
                                }else {
                                    Controller.recordEmailSigned();
                                }
                                // 缓存登陆信息
                                LarkCachedAuthProvider.cacheAuthorization(Utils.getApp());
                                // 保存用户账户和密码
                                Controller.saveUserName(username);
                                // SplashActivity reads these back through getSavedUserName and
                                // getSavedPassword to sign in again on the next launch.
                                Controller.savePassword(password);
                            }
                        })
                        .subscribeOn(Schedulers.io());

        return observable;
    }
}
