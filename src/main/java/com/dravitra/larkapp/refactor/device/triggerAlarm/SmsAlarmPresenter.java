/*
 * Drives the SMS alarm screen: each method builds an RxJava chain on a fresh TriggerModel, runs
 * the network work on the io scheduler and reports back to the view on the main thread. Both
 * chains show a loading indicator on subscribe, hide it when the chain ends whatever the outcome,
 * and are registered with addDisposable. getSMSInfos chains a trigger lookup into a fetch of that
 * trigger's SMS apps, while deleteTriggerApp removes one app and hands the view the key the model
 * reports.
 */
package com.dravitra.larkapp.refactor.device.triggerAlarm;

import com.mitenia.aylasdk.AylaPropertyTrigger;
import com.mitenia.aylasdk.AylaPropertyTriggerApp;
import com.mitenia.aylasdk.AylaServiceApp;
import com.peltebex.base.ui.base.MvpPresenter;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.List;

public class SmsAlarmPresenter extends MvpPresenter<ISmsAlarmView> {

    public void deleteTriggerApp(AylaPropertyTrigger propertyTrigger, AylaPropertyTriggerApp propertyTriggerApp) {
        addDisposable(new TriggerModel().deleteTriggerApp(propertyTrigger, propertyTriggerApp)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getMvpView().dismissLoading();
                    }
                }).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        // Runs on the thread that calls subscribe, because doOnSubscribe sits
                        // below subscribeOn; doFinally sits below observeOn, so dismissLoading
                        // runs on the main thread.
                        getMvpView().showLoading("");
                    }
                })
                .subscribe(new Consumer<Number>() {
                               @Override
                               public void accept(Number number) throws Exception {
                                   getMvpView().deleteTriggerAppSuccess(number);
                               }
                           }

                        , new ErrorConsumer(getMvpView()) {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The shared error handling runs first, then the view also gets
                                // the failure callback.
                                super.accept(throwable);
                                getMvpView().deleteTriggerAppFailed();
                            }
                        }));

    }

    public void getSMSInfos(final String dsn, final String property, final String triggerType,
                     final String compareType, final String value) {

        // One-element array carries the trigger found in flatMap out to the final consumers, since
        // anonymous classes can capture only final locals.
        final AylaPropertyTrigger[] propertyTrigger = new AylaPropertyTrigger[1];

        addDisposable(new TriggerModel().getTrigger(dsn, property, triggerType, compareType, value)
                .flatMap(new Function<AylaPropertyTrigger, ObservableSource<List<AylaPropertyTriggerApp>>>() {
                    @Override
                    public ObservableSource<List<AylaPropertyTriggerApp>> apply(AylaPropertyTrigger aylaPropertyTrigger) throws Exception {
                        propertyTrigger[0] = aylaPropertyTrigger;
                        // Only apps whose notification type is SMS come back; an empty list means
                        // the trigger exists but has none.
                        return new TriggerModel().getTriggerApps(aylaPropertyTrigger, AylaServiceApp.NotificationType.SMS);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getMvpView().dismissLoading();
                    }
                }).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        getMvpView().showLoading("");
                    }
                })

                .subscribe(new Consumer<List<AylaPropertyTriggerApp>>() {
                    @Override
                    public void accept(List<AylaPropertyTriggerApp> propertyTriggerApps) throws Exception {
                        getMvpView().showSMSTriggerAppList(propertyTrigger[0], propertyTriggerApps);
                    }
                }, new ErrorConsumer(getMvpView()) {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // No matching trigger yet: show an empty list instead of an error
                        if ("no Trigger error".equals(throwable.getMessage())) {
                            // propertyTrigger[0] is still null here because the lookup failed
                            // before flatMap ran, so the view receives a null trigger along with
                            // the empty list.
                            getMvpView().showSMSTriggerAppList(propertyTrigger[0], new ArrayList<AylaPropertyTriggerApp>());
                        } else {
                            // Any other failure, including request errors from either step, goes
                            // to the shared ErrorConsumer handling.
                            super.accept(throwable);
                        }
                    }
                }));

    }

}
