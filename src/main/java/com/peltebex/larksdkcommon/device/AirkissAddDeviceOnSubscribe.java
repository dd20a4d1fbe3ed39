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

import i.a.a0.a;
import i.a.a0.f_2;
import i.a.l_2;
import i.a.n_2;
import i.a.q;
import i.a.y.b;

/**
 * Drives the Airkiss add-device flow and reports each stage to the caller as a DeviceAddState,
 * ending with Success or Error and then completion.
 */
final class AirkissAddDeviceOnSubscribe extends SelfObservableOnSubscribe<LarkDeviceManager.DeviceAddState> {

    final String ssid;
    final String pwd;

    AirkissAddDeviceOnSubscribe(String ssid, String pwd) {
        this.ssid = ssid;
        this.pwd = pwd;
    }

    @Override
    public void subscribe(final n_2<LarkDeviceManager.DeviceAddState> emitter) throws Exception {
        AylaSetup aylaSetup = LarkUserManager.getAylaSetup();
        // One config manager per subscription, so the disposal and error paths can stop the same
        // instance that was started.
        final LarkSmartConfigManager larkSmartConfigManager = new LarkSmartConfigManager(LarkConfigDefines.LarkSmartConfigType.LarkSmartConfigTypeForAirkissEasy);
        selfAddDisposable2List(l_2.just(0)
                .doOnSubscribe(new f_2<b>() {
                    @Override
                    public void accept(b disposable) throws Exception {
                        Log.d(LarkDeviceManager.TAG, "SMART_CONNECT: 流程开始");
                        // Initialized is sent on subscription, before any item, so the caller sees
                        // it first.
                        emitter.f(LarkDeviceManager.DeviceAddState.Initialized);
                    }
                }).doOnNext(new f_2<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        emitter.f(LarkDeviceManager.DeviceAddState.StarConnect);
                    }
                }).flatMap(new i.a.a0.n_2<Object, q<String[]>>() {
                    @Override
                    public q<String[]> apply(Object o) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<String[]>() {
                            @Override
                            public void subscribe(final n_2<String[]> configEmitter) throws Exception {

                                // The 120 * 1000 ms argument gives the Airkiss broadcast a
                                // two-minute window.
                                larkSmartConfigManager.start(Utils.d(), ssid, pwd,
                                        120 * 1000,
                                        new LarkConfigCallback() {
                                            @Override
                                            public void configFailed(LarkConfigDefines.LarkResutCode larkResutCode, String s) {
                                                Error error = new Error(larkResutCode.toString());
                                                Log.e(LarkDeviceManager.TAG, "SMART_CONNECT: airkiss流程失败 ", error);
                                                // Callbacks may arrive after the flow is cancelled;
                                                // checking disposal avoids emitting into a finished
                                                // source.
                                                if (!configEmitter.isDisposed()) {
                                                    configEmitter.b(error);
                                                }

                                            }

                                            @Override
                                            public void configSuccess(int rssiAp, String connectedSsid, String token) {
                                                Log.d(LarkDeviceManager.TAG, "SMART_CONNECT: airkiss流程成功，" + connectedSsid + " " + token);

                                                if (!configEmitter.isDisposed()) {
                                                    // The pair is the connected SSID and token; the
                                                    // register step below reads them as objects[0] and
                                                    // objects[1] and passes them on as dsn and
                                                    // setupToken.
                                                    configEmitter.f(new String[]{connectedSsid, token});
                                                    configEmitter.a();
                                                }

                                            }
                                        });
                            }
                        });
                    }
                }).doOnNext(new f_2<String[]>() {
                    @Override
                    public void accept(String[] strings) throws Exception {
                        // Broadcasting stops as soon as a result arrives, before confirmation and
                        // registration begin.
                        larkSmartConfigManager.stop();
                    }
                }).doOnNext(new f_2<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        emitter.f(LarkDeviceManager.DeviceAddState.Connected);
                    }
                }).doOnError(new f_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // ConnectFail is sent for any error raised so far in the chain; the error
                        // still travels on, so RegisterFail and then Error follow it.
                        emitter.f(LarkDeviceManager.DeviceAddState.ConnectFail);
                    }
                }).doOnNext(new f_2<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        emitter.f(LarkDeviceManager.DeviceAddState.StartRegister);
                    }
                }).flatMap(new i.a.a0.n_2<Object[], q<Object[]>>() {
                    @Override
                    public q<Object[]> apply(final Object[] objects) throws Exception {
                        final String dsn = (String) objects[0];
                        final String setupToken = (String) objects[1];

                        return l_2.just(new Object[]{aylaSetup, dsn, setupToken})
                                .compose(LarkDeviceManager.confirmDevice)
                                .map(new i.a.a0.n_2<AylaSetupDevice, Object[]>() {
                                    @Override
                                    public Object[] apply(AylaSetupDevice device) throws Exception {
                                        return new Object[]{device.getRegistrationType(), dsn, setupToken};
                                    }
                                });
                    }
                })
                .compose(LarkDeviceManager.registerDevice)
                .doOnNext(new f_2<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        emitter.f(LarkDeviceManager.DeviceAddState.Registerd);
                    }
                })
                .doOnError(new f_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This also runs for errors raised before registration, so a connect
                        // failure reports ConnectFail and then RegisterFail.
                        emitter.f(LarkDeviceManager.DeviceAddState.RegisterFail);
                    }
                })
                .compose(LarkDeviceManager.afterDeviceRegistered)
                .doOnDispose(new a() {
                    @Override
                    public void run() throws Exception {
                        Log.d(LarkDeviceManager.TAG, "SMART_CONNECT: 任务被取消");
                        // Stops broadcasting if the caller disposes the flow while config is still
                        // running.
                        larkSmartConfigManager.stop();
                    }
                }).subscribe(
                        new f_2<Object>() {
                            @Override
                            public void accept(Object lastConfirmedDevice) throws Exception {
                                Log.d(LarkDeviceManager.TAG, "SMART_CONNECT: 整体流程成功");
                                emitter.f(LarkDeviceManager.DeviceAddState.Success);
                                emitter.a();
                            }
                        },
                        new f_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e(LarkDeviceManager.TAG, "SMART_CONNECT: 流程失败", throwable);
                                // Stopping again here covers failures that happen before the stop
                                // that runs on success.
                                larkSmartConfigManager.stop();
                                emitter.f(LarkDeviceManager.DeviceAddState.Error);
                                // Failures are reported as the Error state followed by completion,
                                // never as an error to the outer emitter.
                                emitter.a();
                            }
                        }
                ));

    }
}
