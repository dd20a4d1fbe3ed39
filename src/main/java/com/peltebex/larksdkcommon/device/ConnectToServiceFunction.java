/*
 * Sends the Wi-Fi credentials, a freshly generated setup token and a location to a device already
 * reached through an AylaSetup, then passes the setup, the device's dsn and that token downstream.
 * Used as a flatMap function, apply takes {AylaSetup, AylaSetupDevice} and returns an observable
 * that emits one {setup, dsn, setupToken} array and completes once the send request answers.
 */
package com.peltebex.larksdkcommon.device;

import android.util.Log;

import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.setup.AylaSetup;
import com.mitenia.aylasdk.setup.AylaSetupDevice;
import com.mitenia.aylasdk.setup.AylaWifiStatus;
import com.mitenia.aylasdk.util.ObjectUtils;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;

import com.android.volley.Response;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableEmitter;

class ConnectToServiceFunction implements Function<Object[], ObservableSource<Object[]>> {

    final String ssid;
    final String pwd;
    /**
     * Must hold at least two elements, since index 0 and index 1 are read on every subscription.
     */
    final Double[] location;

    ConnectToServiceFunction(String ssid, String pwd, Double[] location) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.location = location;
    }

    @Override
    public ObservableSource<Object[]> apply(final Object[] objects) throws Exception {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(final ObservableEmitter<Object[]> emitter) throws Exception {
                final AylaSetup setup = (AylaSetup) objects[0];
                final AylaSetupDevice setupDevice = (AylaSetupDevice) objects[1];
                // A new token is generated on each subscription, so a resubscribe sends a
                // different value. The token sent to the device is the same one emitted, which
                // keeps them matched for the later confirm and register steps.
                final String setupToken = ObjectUtils.generateRandomToken(8);

                // Latitude and longitude come from location[0] and location[1]. They are sent,
                // together with the value 60, in the connectDeviceToService request, whose handle
                // goes to selfAddRequest2List.
                Double latitude = location[0];
                Double longitude = location[1];

                // The flow continues with the same values whether or not sending succeeds
                selfAddRequest2List(
                        setup.connectDeviceToService(
                                ssid,
                                pwd,
                                setupToken,
                                latitude,
                                longitude,
                                60,
                                new Response.Listener<AylaWifiStatus>() {
                                    @Override
                                    public void onResponse(AylaWifiStatus response) {
                                        Log.d(LarkDeviceManager.TAG, "AP_CONNECT: 发送ssid 、pwd、setupToken到设备成功");
                                        // The disposed check keeps a response that arrives after
                                        // cancellation from emitting.
                                        if (!emitter.isDisposed()) {
                                            emitter.onNext(new Object[]{setup, setupDevice.getDsn(), setupToken});
                                            emitter.onComplete();
                                        }
                                    }
                                },
                                new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError aylaError) {
                                        Log.d(LarkDeviceManager.TAG, "AP_CONNECT: 发送ssid 、pwd、setupToken到设备失败 " + aylaError);
                                        if (!emitter.isDisposed()) {
                                            emitter.onNext(new Object[]{setup, setupDevice.getDsn(), setupToken});
                                            emitter.onComplete();
                                        }
                                    }
                                }));
            }
        });
    }
}
