/*
 * Runs the AP-mode add flow as one RxJava chain built in subscribe, and reports progress only
 * through the outer emitter as DeviceAddState values. The chain fetches the setup object and joins
 * the device's hotspot. It then hands the result to ConnectToServiceFunction, brings the phone
 * back to the home network, confirms the device, and applies LarkDeviceManager's registerDevice
 * and afterDeviceRegistered transformers. Between stages the chain passes positional Object[]
 * arrays whose layout each step relies on. The chain's subscription and each SDK request are added
 * to the inherited lists, and the three fields are read only when the inner steps run.
 */
package com.peltebex.larksdkcommon.device;

import android.util.Log;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.setup.AylaSetup;
import com.mitenia.aylasdk.setup.AylaSetupDevice;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.user.LarkUserManager;

import com.android.volley.Response;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

/**
 * Drives the AP-mode add flow: fetch the setup object, join the device's own WiFi, return the
 * phone to the home network, confirm and register the device, then report each stage as a
 * DeviceAddState on the outer emitter.
 */
final class APAddDeviceOnSubscribe extends SelfObservableOnSubscribe<LarkDeviceManager.DeviceAddState> {
    /**
     * SSID of the device's own hotspot, joined first through connectToNewDevice.
     */
    final String deviceWiFiSsid;
    /**
     * Home network password, passed only to ConnectToServiceFunction.
     */
    final String pwd;
    /**
     * Home network SSID: passed to ConnectToServiceFunction, then used again to bring the phone
     * back after the device step.
     */
    final String ssid;

    /**
     * Argument order is device AP SSID, home network SSID, then password; the fields are assigned
     * in that order, not in declaration order.
     */
    APAddDeviceOnSubscribe(String deviceWiFiSsid, String ssid, String pwd) {
        this.deviceWiFiSsid = deviceWiFiSsid;
        this.ssid = ssid;
        this.pwd = pwd;
    }

    /**
     * Every terminal path ends with emitter.onComplete(), so subscribers always see a final state (Success
     * or Error) followed by completion, never an error signal.
     */
    public void subscribe(final ObservableEmitter<LarkDeviceManager.DeviceAddState> emitter) throws Exception {
        // Location is read once when the flow is subscribed and passed to the step that runs after
        // the device connection.
        final Double[] location = LarkDeviceManager.getLocation();
        // The subscription returned by the subscribe call at the end of the chain is kept only in
        // this inherited disposable list.
        selfAddDisposable2List(Observable.fromCallable(new Callable<AylaSetup>() {
            public AylaSetup call() throws Exception {
                // Called lazily on each subscription; if it throws or returns null, RxJava signals
                // an error that ends in the Error state below.
                return LarkUserManager.getAylaSetup();
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            public void accept(Disposable disposable) throws Exception {
                Log.d(LarkDeviceManager.TAG, "AP_CONNECT: 流程开始");
                // Initialized is emitted on subscription, before the setup object is fetched.
                emitter.onNext(LarkDeviceManager.DeviceAddState.Initialized);
            }
        }).doOnNext(new Consumer<AylaSetup>() {
            public void accept(AylaSetup t) throws Exception {
                // StarConnect follows Initialized only once the setup object has arrived; a failed
                // fetch skips it.
                emitter.onNext(LarkDeviceManager.DeviceAddState.StarConnect);
            }
        }).flatMap(new Function<AylaSetup, ObservableSource<Object[]>>() {
            public ObservableSource<Object[]> apply(final AylaSetup aylaSetup) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<Object[]>() {
                    // The inner emitter finishes after exactly one SDK callback: success emits the
                    // pair and completes, failure emits the SDK error.
                    public void subscribe(final ObservableEmitter<Object[]> innerEmitter) throws Exception {
                        // Requests are registered with the inner observable so disposing it can
                        // reach the pending call; the 5 is passed to the SDK as given.
                        selfAddRequest2List(aylaSetup.connectToNewDevice(deviceWiFiSsid, 5, new Response.Listener<AylaSetupDevice>() {
                            public void onResponse(AylaSetupDevice aylaSetupDevice) {
                                Log.d(LarkDeviceManager.TAG, "AP_CONNECT: 连接到设备成功 DSN:" + aylaSetupDevice.getDsn());
                                // The disposal check stops a late SDK callback from emitting into
                                // a cancelled chain.
                                if (!innerEmitter.isDisposed()) {
                                    // The pair is positional: index 0 is the AylaSetup and index 1
                                    // is the connected device, as the next step expects.
                                    innerEmitter.onNext(new Object[]{aylaSetup, aylaSetupDevice});
                                    innerEmitter.onComplete();
                                }
                            }
                        }, new ErrorListener() {
                            public void onErrorResponse(AylaError aylaError) {
                                Log.d(LarkDeviceManager.TAG, "AP_CONNECT: 连接到设备失败 " + aylaError);
                                if (!innerEmitter.isDisposed()) {
                                    // This error skips Connected and StartRegister and travels on
                                    // to the error handlers further down the chain.
                                    innerEmitter.onError(aylaError);
                                }
                            }
                        }));
                    }
                });
            }
        }).flatMap(new ConnectToServiceFunction(ssid, pwd, location)).doOnNext(new Consumer<Object>() {
            public void accept(Object device) throws Exception {
                // Connected is emitted for the value that ConnectToServiceFunction produced from
                // the pair, the home SSID, the password and the captured location; that value then
                // flows on unchanged past these state emissions.
                emitter.onNext(LarkDeviceManager.DeviceAddState.Connected);
            }
        }).doOnError(new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                // doOnError only emits a state; the error itself keeps travelling down the chain.
                emitter.onNext(LarkDeviceManager.DeviceAddState.ConnectFail);
            }
        }).doOnNext(new Consumer<Object>() {
            public void accept(Object obj) throws Exception {
                // StartRegister is emitted right after Connected for the same value, before the
                // phone returns to the home network.
                emitter.onNext(LarkDeviceManager.DeviceAddState.StartRegister);
            }
        }).flatMap(new Function<Object[], ObservableSource<Object[]>>() {
            // Returning to the home network is best effort: the error callback also forwards the
            // same array and completes, so a failure here never aborts registration.
            public ObservableSource<Object[]> apply(final Object[] objects) throws Exception {
                // Only the setup object is read here; the whole array, with whatever else
                // ConnectToServiceFunction put in it, is forwarded untouched.
                final AylaSetup aylaSetup = (AylaSetup) objects[0];
                return SelfObservable.create(new SelfObservableOnSubscribe<Object[]>() {
                    public void subscribe(final ObservableEmitter<Object[]> innerEmitter) throws Exception {
                        // Rejoins the home SSID, not the device hotspot; 5 is passed to the SDK as
                        // in the first step.
                        selfAddRequest2List(aylaSetup.connectToNetwork(ssid, 5, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                Log.d(LarkDeviceManager.TAG, "AP_CONNECT: 手机连接回原WiFi：" + ssid + "成功");
                                if (!innerEmitter.isDisposed()) {
                                    innerEmitter.onNext(objects);
                                    innerEmitter.onComplete();
                                }
                            }
                        }, new ErrorListener() {
                            public void onErrorResponse(AylaError error) {
                                Log.d(LarkDeviceManager.TAG, "AP_CONNECT: 手机连接回原WiFi：" + ssid + "失败");
                                if (!innerEmitter.isDisposed()) {
                                    innerEmitter.onNext(objects);
                                    innerEmitter.onComplete();
                                }
                            }
                        }));
                    }
                });
            }
        }).flatMap(new Function<Object[], ObservableSource<Object[]>>() {
            // Expects index 0 to be the AylaSetup, index 1 the DSN string and index 2 the setup
            // token; a different layout from the step before throws ClassCastException.
            public ObservableSource<Object[]> apply(Object[] trippleObjs) throws Exception {
                final AylaSetup aylaSetup = (AylaSetup) trippleObjs[0];
                final String dsn = (String) trippleObjs[1];
                final String setupToken = (String) trippleObjs[2];

                // The three values are repacked into a fresh array with the same layout and run
                // through the confirmDevice transformer, which yields the confirmed
                // AylaSetupDevice.
                return Observable.just(new Object[]{
                        aylaSetup,
                        dsn,
                        setupToken
                })
                        .compose(LarkDeviceManager.confirmDevice)
                        .map(new Function<AylaSetupDevice, Object[]>() {
                            public Object[] apply(AylaSetupDevice device) throws Exception {
                                // The registration type replaces the setup object at index 0, so
                                // the register stage receives type, DSN and token in that order.
                                return new Object[]{device.getRegistrationType(), dsn, setupToken};
                            }
                        });
            }
        }).compose(LarkDeviceManager.registerDevice).doOnNext(new Consumer<Object>() {
            public void accept(Object o) throws Exception {
                // Registerd is emitted for each value registerDevice produces, before
                // afterDeviceRegistered runs.
                emitter.onNext(LarkDeviceManager.DeviceAddState.Registerd);
            }
        }).doOnError(new Consumer<Throwable>() {
            public void accept(Throwable throwable) throws Exception {
                emitter.onNext(LarkDeviceManager.DeviceAddState.RegisterFail);
            }
        }).compose(LarkDeviceManager.afterDeviceRegistered).doOnDispose(new Action() {
            // Runs only on cancellation; the network cleanup must happen here because the error
            // handler is not reached after disposal.
            public void run() throws Exception {
                LarkDeviceManager.cleanNetWork();
                Log.d(LarkDeviceManager.TAG, "AP_CONNECT: 任务被取消");
            }
        }).subscribe(new Consumer<Object>() {
            public void accept(Object o) throws Exception {
                Log.d(LarkDeviceManager.TAG, "AP_CONNECT: 整体流程成功");
                // Only the first value reaching here is reported, because after onComplete further
                // onNext calls on the outer emitter have no effect.
                emitter.onNext(LarkDeviceManager.DeviceAddState.Success);
                emitter.onComplete();
            }
        }, new Consumer<Throwable>() {
            // The error is logged and turned into an Error state; the outer emitter never receives
            // it as an onError signal.
            public void accept(Throwable throwable) throws Exception {
                Log.e(LarkDeviceManager.TAG, "AP_CONNECT: 流程失败", throwable);
                // Network cleanup runs on failure as it does on cancellation, before the Error
                // state is emitted.
                LarkDeviceManager.cleanNetWork();
                emitter.onNext(LarkDeviceManager.DeviceAddState.Error);
                emitter.onComplete();
            }
        }));
    }
}
