/*
 * Runs the delete-account and sign-out flows as RxJava chains whose disposables are registered
 * with addDisposable. Both chains first send a push-info update with the current OEM, app, user
 * and alias data and the flag false. They clear the local push alias, then call the user manager.
 * On success, on the main thread, they clear three cached authorization stores and saved
 * credentials before notifying the view. Deletion runs deleteAccount and then signOut. Sign-out
 * skips the deletion step, runs its upstream on the io scheduler, and clears only the password.
 */
package com.dravitra.larkapp.refactor.me.setting;

import com.mitenia.aylasdk.auth.CachedAuthProvider;
import com.blankj.utilcode.util.Utils;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larkcore.api.PushInfoBean;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.peltebex.larkcore.user.LarkCachedAuthProvider;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.push.MyPushMessageReceiver;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.phoneservice.PhoneCacheAuthProvider;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class SettingPresenter extends MvpPresenter<ISettingView> {

    public void deleteAccount() {
        // onErrorReturnItem turns a failed push update into an empty PushInfoBean. Such a failure
        // never blocks deletion and never reaches the error consumer below.
        addDisposable(LarkAuthManager.updatePushInfo(LarkLoader.currentOemConfigBean.getOemId(),
                        LarkLoader.currentOemConfigBean.getAppId(),
                        LarkLoader.currentOemConfigBean.getAppSecret(),
                        LarkLoader.larkAppConfig.getApplicationId(),
                        Controller.transferTagLanguage(),
                        LarkUserManager.getAylaUser().getUuid(),
                        LarkUserManager.getAylaUser().getEmail(),
                        Controller.getPushAlias(),
                        false,
                        MyPushMessageReceiver.mflatName,
                        MyPushMessageReceiver.mflatId)
                .onErrorReturnItem(new PushInfoBean())
                .doOnNext(new io.reactivex.functions.Consumer<PushInfoBean>() {
                    @Override
                    public void accept(PushInfoBean pushInfoBean) throws Exception {
                        // Runs for the server reply and the empty fallback alike, so the alias is
                        // cleared whether or not the push update succeeded.
                        Controller.cleanPushAlias();
                    }
                })
                .flatMap(new Function<PushInfoBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(PushInfoBean pushInfoBean) throws Exception {
                        // The PushInfoBean is ignored. Deletion only waits for the push step to
                        // emit.
                        return LarkUserManager.deleteAccount();
                    }
                })
                .flatMap(new Function<Object, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object o) throws Exception {
                        // Sign-out starts only after deleteAccount emits. If deletion errors,
                        // sign-out is skipped and the error consumer runs.
                        return LarkUserManager.signOut();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Called at subscription time, before any request is made, so the
                        // indicator shows immediately.
                        getMvpView().showLoading(null);
                    }
                }).subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        // observeOn places this on the main thread, which makes the view calls
                        // safe. It runs once per item emitted by signOut.
                        getMvpView().dismissLoading();
                        // All three providers are cleared so that no cached token from a phone,
                        // Lark or base login survives the deleted account.
                        PhoneCacheAuthProvider.clearCachedAuthorization(Utils.getApp());
                        LarkCachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                        CachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                        // Deletion clears both the saved user name and the password, whereas
                        // signOut keeps the user name.
                        Controller.saveUserName(null);
                        Controller.savePassword(null);
                        getMvpView().deleteAccountSuccess();
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        // The shared default handling runs first, then the loading indicator is
                        // dismissed and the failure toast is shown.
                        super.accept(error);
                        getMvpView().dismissLoading();
                        getMvpView().deleteAccountFailed();
                    }
                }));
    }

    /**
     * Same sequence as deleteAccount but without the deletion request. A failed push update is
     * likewise swallowed, and only a signOut failure reaches ErrorConsumer.
     */
    public void signOut() {
        addDisposable(LarkAuthManager.updatePushInfo(LarkLoader.currentOemConfigBean.getOemId(),
                        LarkLoader.currentOemConfigBean.getAppId(),
                        LarkLoader.currentOemConfigBean.getAppSecret(),
                        LarkLoader.larkAppConfig.getApplicationId(),
                        Controller.transferTagLanguage(),
                        LarkUserManager.getAylaUser().getUuid(),
                        LarkUserManager.getAylaUser().getEmail(),
                        Controller.getPushAlias(),
                        false,
                        MyPushMessageReceiver.mflatName,
                        MyPushMessageReceiver.mflatId)
                .onErrorReturnItem(new PushInfoBean())
                .doOnNext(new io.reactivex.functions.Consumer<PushInfoBean>() {
                    @Override
                    public void accept(PushInfoBean pushInfoBean) throws Exception {
                        Controller.cleanPushAlias();
                    }
                })
                .flatMap(new Function<PushInfoBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(PushInfoBean pushInfoBean) throws Exception {
                        // Push-info result ignored. Sign-out waits only for the push step to emit.
                        return LarkUserManager.signOut();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new io.reactivex.functions.Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading(null);
                    }
                }).subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        // Runs on the main thread because of observeOn. Errors from signOut go to
                        // ErrorConsumer built with the same view.
                        getMvpView().dismissLoading();
                        PhoneCacheAuthProvider.clearCachedAuthorization(Utils.getApp());
                        LarkCachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                        CachedAuthProvider.clearCachedAuthorization(Utils.getApp());
                        // Only the password is cleared. The saved user name stays for the next
                        // sign-in screen.
                        Controller.savePassword(null);
                        getMvpView().signoutSuccess();
                    }
                }, new ErrorConsumer(getMvpView())));
    }
}
