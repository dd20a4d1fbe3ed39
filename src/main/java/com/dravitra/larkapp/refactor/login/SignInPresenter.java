/*
 * Drives the sign-in screen: it checks for a forced app update and runs sign-in attempts,
 * reporting each stage to the ISignInView. Both tasks are added to the presenter's disposables, so
 * disposing the presenter cancels them. Sign-in results are delivered on the main thread. Errors
 * pass through an ErrorConsumer that first rewrites WeChat auth errors and that reports unexpected
 * errors as crashes.
 */
package com.dravitra.larkapp.refactor.login;

import com.mitenia.aylasdk.auth.AylaWeChatAuthProvider;
import com.mitenia.aylasdk.error.AuthError;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.StringUtils;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larkcore.LarkCoreController;
import com.peltebex.larkcore.api.UpdateBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larkcore.user.LarkBaseAuthProvider;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SignInPresenter extends MvpPresenter<ISignInView> {
    /**
     * Only the latest version check is kept here, so a repeated call can cancel the earlier one.
     */
    private Disposable checkVersionDisposable;

    private void releaseCheckUpdateTask() {
        if (checkVersionDisposable != null) {
            checkVersionDisposable.dispose();
            checkVersionDisposable = null;
        }
    }

    /**
     * 获取App当前版本号
     */
    public void getAppCurrentVersion() {
        // 释放检查更新的任务
        releaseCheckUpdateTask();

        // With no server instance the method returns after cancelling any earlier check, and no
        // check is made.
        if (LarkCoreController.sServerInstance == null) {
            return;
        }
        checkVersionDisposable = LarkProductManager
                // 检查APP是否有版本更新
                .checkVersion(
                        String.valueOf(AppUtils.getAppVersionCode()),
                        LarkLoader.larkAppConfig.getApplicationId(),
                        Controller.transferServerLanguage())
                .subscribe(new Consumer<UpdateBean>() {
                    @Override
                    public void accept(UpdateBean updateBean) throws Exception {
                        // 强制更新时弹窗提示
                        if (updateBean.isForceUpdate()) {
                            getMvpView().showForceUpgradeDialog(
                                    updateBean.getVersionName(),
                                    updateBean.getUpdateInfos().toArray(new String[0]),
                                    updateBean.getDownloadUrl());
                        }
                    }
                }, new DefaultErrorConsumer());
        // Tied to the presenter so the check ends when the presenter is disposed.
        addDisposable(checkVersionDisposable);
    }

    public void handleSignIn(final String username, final String password, final LarkBaseAuthProvider larkAuthProvider) {
        SignInModule module = new SignInModule();
        Observable<?> observable = module.handleSignIn(username, password, larkAuthProvider);
        // observeOn moves results to the main thread before the view callbacks run; a fresh
        // SignInModule is built for every attempt.
        Disposable disposable = observable
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().signInStart();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        getMvpView().signInFailed();
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object param) throws Exception {
                        getMvpView().signInSuccess();
                    }
                }, new ErrorConsumer(getMvpView()) {

                    // Reached for errors the ErrorConsumer does not recognise: the error is sent
                    // to the crash report wrapped with a fixed message, and the user sees the
                    // generic login_failed text.
                    @Override
                    public void showUnCaughtErrorToast(Throwable throwable) {
                        //未捕获的异常是程序问题
                        CrashReport.postCatchedException(new Throwable("登录未知异常触发", throwable));
                        //显示登录失败消息
                        final String message = StringUtils.getString(R.string.login_failed);
                        getMvpView().showToast(message);
                    }

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //主要处理wechat单独返回的错误信息
                        if (larkAuthProvider.getRealAylaAuthProvider() instanceof AylaWeChatAuthProvider && throwable instanceof AuthError) {
                            throwable = new CustomMessageError(((AuthError) throwable).getDetailMessage());
                        }
                        super.accept(throwable);
                    }
                });

        addDisposable(disposable);
    }
}
