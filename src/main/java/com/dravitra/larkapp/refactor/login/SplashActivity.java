/*
 * Runs the splash screen: it resets push, tries a silent sign-in with cached credentials and then
 * goes to the main, login or guide screen. Cached providers are combined, preferring a phone
 * login, and sent with the saved username and password through SplashPresenter. Either result ends
 * in doAfterAutoSignIn, which keeps the splash up for at least its minimum time, starts the next
 * screen and finishes this one.
 */
package com.dravitra.larkapp.refactor.login;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import com.mitenia.android.lib.push.api.LarkPushInterface;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.blankj.utilcode.util.ActivityUtils;
import com.peltebex.larkcore.user.LarkBaseAuthProvider;
import com.peltebex.larkcore.user.LarkCachedAuthProvider;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.widget.AssetsSourceImageView;
import com.dravitra.phoneservice.PhoneCacheAuthProvider;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity<SplashPresenter> implements ISplashView {
    // splash show time interval
    private final long sSplashIntervalTime = 1000;
    private long startTime;
    @BindView(R.id.bg_imageview)
    AssetsSourceImageView bgImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaseActivity.flag = 1;

        // Recorded before super.onCreate, so layout and setup count toward the minimum display
        // time.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        // push init
        pushInit();

        // start auto sign in
        autoSignIn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        bgImageView.setAssetsImagePath("Html5_Lark_Public/" + LarkLoader.larkAppConfig.getAppLaunch());
    }

    /**
     * Sign-in fails at once if the SDK has no shared instance or no provider is cached.
     */
    private void autoSignIn() {
        if (MiteNia.sharedInstance() == null) {
            signInFailed();
            return;
        }
        //获取缓存的信息，进行登陆
        final LarkBaseAuthProvider cachedProvider = LarkCachedAuthProvider.getCachedProvider(this);
        if (cachedProvider == null) {
            signInFailed();
            return;
        }

        PhoneCacheAuthProvider phoneCachedProvider = PhoneCacheAuthProvider.getCachedProvider(this);
        // A cached phone login takes precedence; otherwise the generic cached provider is used,
        // which covers both account and WeChat logins.
        if (phoneCachedProvider != null) {//若是手机号登录
            cachedProvider.setRealAylaAuthProvider(phoneCachedProvider);
        } else {//账号登录或者wechat
            cachedProvider.setRealAylaAuthProvider(CachedAuthProvider.getCachedProvider(this));
        }
        //获取本地缓存的用户名，密码
        mPresenter.handleSignIn(
                Controller.getSavedUserName(),
                Controller.getSavedPassword(),
                cachedProvider);
    }

    /**
     * Nothing to show during an auto sign-in.
     */
    @Override
    public void signInStart() {

    }

    @Override
    public void signInSuccess() {
        doAfterAutoSignIn(true);
    }

    @Override
    public void signInFailed() {
        doAfterAutoSignIn(false);
    }

    /**
     * The push alias is cleaned and push stopped before any sign-in is attempted.
     */
    private void pushInit() {
        // Cleaning same alias, if the same alias is exist in the notification server
        Controller.cleanPushAlias();
        LarkPushInterface.stopPush(this);
    }

    private void doAfterAutoSignIn(final boolean isSignedIn) {
        long endTime = System.currentTimeMillis();
        // Example: a result after 300 ms waits 700 ms more; one after 1500 ms goes on at once
        // through just(0).
        long hasSpentTime = endTime - startTime;

        Observable<?> delayObservable;

        if (sSplashIntervalTime - hasSpentTime > 0) {
            delayObservable = Observable.timer(sSplashIntervalTime - hasSpentTime, TimeUnit.MILLISECONDS);
        } else {
            delayObservable = Observable.just(0);
        }

        Disposable disposable = delayObservable.subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (isSignedIn) {
                    ActivityUtils.startActivity(MainActivity.class);
                } else {
                    String enableNewGuideString = Controller.getHideGuide();
                    //已记录的引导页版本不低于当前版本时跳转到login页面,否则显示引导页
                    if (!TextUtils.isEmpty(enableNewGuideString) &&
                            (TextUtils.isEmpty(enableNewGuideString) || 20190916 <= Integer.parseInt(enableNewGuideString))) {
                        ActivityUtils.startActivity(SignInActivity.class);
                    } else {
                        ActivityUtils.startActivity(GuideActivity.class);
                    }
                }
                // Finishing removes the splash, so back does not return to it.
                finish();
            }
        }, new ErrorConsumer(this));

        addDisposable(disposable);
    }
}
