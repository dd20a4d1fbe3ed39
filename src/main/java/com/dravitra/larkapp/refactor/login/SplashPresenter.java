/*
 * Runs the splash screen's silent sign-in through SignInModule, delivering results on the main
 * thread and reporting start, failure and success to the ISplashView; the task is tied to the
 * presenter's disposables.
 */
package com.dravitra.larkapp.refactor.login;

import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larkcore.user.LarkBaseAuthProvider;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SplashPresenter extends MvpPresenter<ISplashView> {

    public void handleSignIn(final String username, final String password, final LarkBaseAuthProvider larkAuthProvider) {
        SignInModule module  = new SignInModule();
        Observable<?> observable= module.handleSignIn(username,password,larkAuthProvider);
        Disposable disposable=observable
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
                }, new DefaultErrorConsumer());

        addDisposable(disposable);
    }
}
