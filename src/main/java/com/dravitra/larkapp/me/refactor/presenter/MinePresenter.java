/*
 * Loads data for the "Mine" screen and passes each result to the attached MineView: an update
 * check against the installed version code, the unread feedback count and the user's avatar URL.
 * Each request is an Rx stream from LarkProductManager registered through addDisposable. The
 * feedback count also keeps its own handle, so a new call cancels the previous one.
 */
package com.dravitra.larkapp.me.refactor.presenter;

import com.blankj.utilcode.util.AppUtils;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larkcore.api.UpdateBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.dravitra.larkapp.me.refactor.view.MineView;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class MinePresenter extends MvpPresenter<MineView> {
    /**
     * Handle of the latest unread-count request, captured in doOnSubscribe; null until the first
     * call.
     */
    private Disposable getUnReadFeedbackCountDisposable;

    /**
     * Sends the installed version code as a string (42 becomes "42") with the application id and
     * server language. Any emitted UpdateBean is reported as a successful check with its version
     * name and download URL.
     */
    public void getAppCurrentVersion() {
        int versionCode = AppUtils.getAppVersionCode();
        addDisposable(LarkProductManager
                .checkVersion(String.valueOf(versionCode), LarkLoader.larkAppConfig.getApplicationId(), Controller.transferServerLanguage())
                .subscribe(new Consumer<UpdateBean>() {
                    @Override
                    public void accept(UpdateBean updateBean) throws Exception {
                        getMvpView().checkAppNewVersion(true, updateBean.getVersionName(), updateBean.getDownloadUrl());
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The default error handling runs first, then the view gets a failed check
                        // with a null version and URL.
                        super.accept(throwable);
                        getMvpView().checkAppNewVersion(false, null, null);
                    }
                })
        );
    }

    public void getUnReadFeedbackCount() {
        // Cancels a still-running earlier request so that only the newest count reaches the view.
        if (getUnReadFeedbackCountDisposable != null && !getUnReadFeedbackCountDisposable.isDisposed()) {
            getUnReadFeedbackCountDisposable.dispose();
        }
        addDisposable(
                LarkProductManager.getUnReadFeedbackCount()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable s) throws Exception {
                                getUnReadFeedbackCountDisposable = s;
                            }
                        }).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        getMvpView().refreshUnReadFeedbackCount(integer);
                    }
                }, new DefaultErrorConsumer())
        );
    }

    public void getUserHeadUrl() {
        addDisposable(
                LarkProductManager.getUserHeadUrl()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                getMvpView().saveAvatar(s);
                            }
                        }, new DefaultErrorConsumer())
        );
    }
}
