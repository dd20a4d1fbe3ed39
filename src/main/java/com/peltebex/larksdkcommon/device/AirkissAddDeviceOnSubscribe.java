/*
 * Runs the Airkiss smart-config setup of a device and reports progress as DeviceAddState values to
 * the outer emitter. subscribe builds one inner chain with these stages: broadcast the Wi-Fi
 * credentials through a LarkSmartConfigManager, turn the callback result into a two-string array,
 * confirm the device through LarkDeviceManager.confirmDevice, register it through registerDevice,
 * and finish with afterDeviceRegistered. Side-effect steps between these operators emit the stage
 * markers. The final subscriber ends the outer stream with onComplete in both outcomes, and
 * reports failure as the Error state rather than through onError. One config manager instance is
 * shared by the broadcast, the success step, the dispose hook and the error handler, and each of
 * these may stop it.
 */
package com.peltebex.larksdkcommon.device;

import android.util.Log;

import com.mitenia.aylasdk.setup.AylaSetup;
import com.mitenia.aylasdk.setup.AylaSetupDevice;
import com.blankj.utilcode.util.Utils;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkairkiss.LarkConfigCallback;
import com.dravitra.larkairkiss.LarkConfigDefines;
import com.dravitra.larkairkiss.LarkSmartConfigManager;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * Each subscribe call builds a fresh chain and config manager but reuses the ssid and pwd given at
 * construction.
 */
final class AirkissAddDeviceOnSubscribe extends SelfObservableOnSubscribe<LarkDeviceManager.DeviceAddState> {

    final String ssid;
    final String pwd;

    AirkissAddDeviceOnSubscribe(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    @Override
    public void subscribe(final ObservableEmitter<LarkDeviceManager.DeviceAddState> emitter) throws Exception {
        AylaSetup aylaSetup = LarkUserManager.getAylaSetup();
        // A new manager is created per subscription and captured by the later steps, so the
        // instance that is started is the one that gets stopped.
        final LarkSmartConfigManager larkSmartConfigManager = new LarkSmartConfigManager(LarkConfigDefines.LarkSmartConfigType.LarkSmartConfigTypeForAirkissEasy);
        // The inner chain starts from a single dummy item, 0. Its Disposable is passed to
        // selfAddDisposable2List, and the doOnDispose step below stops the broadcast when this
        // subscription is cancelled.
        selfAddDisposable2List(Observable.just(0)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        Log.d(LarkDeviceManager.TAG, "SMART_CONNECT: 流程开始");
                        // Initialized is emitted when the chain is subscribed, before the dummy
                        // item flows, so it comes before StarConnect.
                        emitter.onNext(LarkDeviceManager.DeviceAddState.Initialized);
                    }
                }).doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        emitter.onNext(LarkDeviceManager.DeviceAddState.StarConnect);
                    }
                }).flatMap(new Function<Object, ObservableSource<String[]>>() {
                    @Override
                    public ObservableSource<String[]> apply(Object o) throws Exception {
                        // Wraps the callback API in an observable that configFailed or
                        // configSuccess ends. The isDisposed checks keep a late callback from
                        // emitting after the chain was cancelled.
                        return SelfObservable.create(new SelfObservableOnSubscribe<String[]>() {
                            @Override
                            public void subscribe(final ObservableEmitter<String[]> configEmitter) throws Exception {

                                // The 120 * 1000 value (120000) is passed as the third argument to
                                // start, together with the app context from Utils.getApp().
                                larkSmartConfigManager.start(Utils.getApp(), ssid, pwd,
                                        120 * 1000,
                                        new LarkConfigCallback() {
                                            @Override
                                            public void configFailed(LarkConfigDefines.LarkResutCode larkResutCode, String s) {
                                                Error error = new Error(larkResutCode.toString());
                                                Log.e(LarkDeviceManager.TAG, "SMART_CONNECT: airkiss流程失败 ", error);
                                                if (!configEmitter.isDisposed()) {
                                                    configEmitter.onError(error);
                                                }

                                            }

                                            @Override
                                            public void configSuccess(int rssiAp, String connectedSsid, String token) {
                                                Log.d(LarkDeviceManager.TAG, "SMART_CONNECT: airkiss流程成功，" + connectedSsid + " " + token);

                                                if (!configEmitter.isDisposed()) {
                                                    // Element 0 holds connectedSsid and element 1 holds
                                                    // the token, and the register step below reads them
                                                    // by these positions.
                                                    configEmitter.onNext(new String[]{connectedSsid, token});
                                                    configEmitter.onComplete();
                                                }

                                            }
                                        });
                            }
                        });
                    }
                }).doOnNext(new Consumer<String[]>() {
                    @Override
                    public void accept(String[] strings) throws Exception {
                        // Stops the broadcast as soon as a result arrives; on failure, the error
                        // subscriber stops it instead.
                        larkSmartConfigManager.stop();
                    }
                }).doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        emitter.onNext(LarkDeviceManager.DeviceAddState.Connected);
                    }
                }).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An Airkiss error passes this step and then the later register doOnError
                        // as well, so the outer emitter receives ConnectFail, then RegisterFail,
                        // then Error.
                        emitter.onNext(LarkDeviceManager.DeviceAddState.ConnectFail);
                    }
                }).doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        emitter.onNext(LarkDeviceManager.DeviceAddState.StartRegister);
                    }
                }).flatMap(new Function<Object[], ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(final Object[] objects) throws Exception {
                        // The incoming array is the String[] from configSuccess, which is accepted
                        // as Object[] because Java arrays are covariant. Index 0 is used as the
                        // dsn and index 1 as the setup token.
                        final String dsn = (String) objects[0];
                        final String setupToken = (String) objects[1];

                        // confirmDevice receives {setup, dsn, token} and yields an
                        // AylaSetupDevice. That device's registration type is placed in front of
                        // the dsn and token to form the array that registerDevice receives.
                        return Observable.just(new Object[]{aylaSetup, dsn, setupToken})
                                .compose(LarkDeviceManager.confirmDevice)
                                .map(new Function<AylaSetupDevice, Object[]>() {
                                    @Override
                                    public Object[] apply(AylaSetupDevice device) throws Exception {
                                        return new Object[]{device.getRegistrationType(), dsn, setupToken};
                                    }
                                });
                    }
                })
                .compose(LarkDeviceManager.registerDevice)
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        emitter.onNext(LarkDeviceManager.DeviceAddState.Registerd);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This also fires for errors from the Airkiss and confirm stages, because
                        // doOnError sees every error that passes this point.
                        emitter.onNext(LarkDeviceManager.DeviceAddState.RegisterFail);
                    }
                })
                .compose(LarkDeviceManager.afterDeviceRegistered)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Stopping here covers cancellation in the middle of the broadcast, when
                        // no callback has fired and the success step never ran.
                        Log.d(LarkDeviceManager.TAG, "SMART_CONNECT: 任务被取消");
                        larkSmartConfigManager.stop();
                    }
                }).subscribe(
                        new Consumer<Object>() {
                            @Override
                            public void accept(Object lastConfirmedDevice) throws Exception {
                                Log.d(LarkDeviceManager.TAG, "SMART_CONNECT: 整体流程成功");
                                emitter.onNext(LarkDeviceManager.DeviceAddState.Success);
                                emitter.onComplete();
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The error is turned into the Error state followed by onComplete,
                                // so the outer stream never ends with onError. stop is called here
                                // because the success-side stop did not run.
                                Log.e(LarkDeviceManager.TAG, "SMART_CONNECT: 流程失败", throwable);
                                larkSmartConfigManager.stop();
                                emitter.onNext(LarkDeviceManager.DeviceAddState.Error);
                                emitter.onComplete();
                            }
                        }
                ));

    }
}
