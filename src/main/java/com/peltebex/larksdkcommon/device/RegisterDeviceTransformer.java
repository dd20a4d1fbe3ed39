/*
 * Registers a device that has finished BLE Wi-Fi setup and prepares it for use. apply chains four
 * steps on each AylaBLEWiFiSetup. First it builds a registration candidate from the setup device's
 * dsn and registration type, the stored setup token and, when permission allows, the last known
 * location. It then registers the candidate, retrying for up to two minutes, updates the device's
 * time zone to the phone's default, and removes all shares of the device. The candidate and
 * registration are fields written by the first step and read by the second, so this order is
 * required and concurrent items would overwrite each other's values.
 */
package com.peltebex.larksdkcommon.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.setup.AylaBLEWiFiSetup;
import com.mitenia.aylasdk.setup.AylaRegistration;
import com.mitenia.aylasdk.setup.AylaRegistrationCandidate;
import com.blankj.utilcode.util.Utils;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;

import com.android.volley.Response;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.ObservableEmitter;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

final class RegisterDeviceTransformer implements ObservableTransformer<AylaBLEWiFiSetup, Object> {

    /**
     * Set in the doOnNext step and read inside the registration observable, so it is null until an
     * item has passed the first step.
     */
    AylaRegistration registration;
    AylaRegistrationCandidate candidate;
    final String setupToken;

    /**
     * This token is copied into every candidate built by this transformer.
     */
    RegisterDeviceTransformer(String setupToken) {
        this.setupToken = setupToken;
    }

    @Override
    public ObservableSource<Object> apply(Observable<AylaBLEWiFiSetup> upstream) {
        return upstream.doOnNext(new Consumer<AylaBLEWiFiSetup>() {
            @Override
            public void accept(AylaBLEWiFiSetup setup) throws Exception {
                registration = LarkDeviceManager.getAylaDeviceManager().getAylaRegistration();
                candidate = new AylaRegistrationCandidate();
                candidate.setDsn(setup.getSetupDevice().getDsn());
                candidate.setSetupToken(setupToken);
                candidate.setRegistrationType(setup.getSetupDevice().getRegistrationType());

                // Without coarse-location permission, the candidate is registered without latitude
                // and longitude, and no location APIs are called.
                int result = ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_COARSE_LOCATION);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LocationManager lm = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
                Criteria criter = new Criteria();
                criter.setAccuracy(Criteria.ACCURACY_COARSE);
                // Only enabled providers are searched; if none of them has a last known location,
                // the candidate gets no coordinates.
                List<String> list = lm.getProviders(true);
                // Use the first provider that has a last known location
                for (String provider : list) {
                    Location l = lm.getLastKnownLocation(provider);
                    if (l == null) {
                        continue;
                    }
                    // Coordinates are stored on the candidate as strings via String.valueOf.
                    candidate.setLatitude(String.valueOf(l.getLatitude()));
                    candidate.setLongitude(String.valueOf(l.getLongitude()));
                    break;
                }
            }
        }).flatMap(new Function<AylaBLEWiFiSetup, ObservableSource<AylaDevice>>() {
            @Override
            public ObservableSource<AylaDevice> apply(AylaBLEWiFiSetup setup) throws Exception {
                // Captured when flatMap runs rather than on each retry, so the two-minute window
                // counts from the first registration attempt.
                final long currentTimeMillis = System.currentTimeMillis();
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaDevice>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AylaDevice> emitter) throws Exception {
                        Log.d(LarkDeviceManager.TAG, "subscribe: 232323232323");
                        // Any error from registerCandidate reaches this emitter through the
                        // default error listener, and that error is what triggers retryWhen below.
                        selfAddRequest2List(registration.registerCandidate(candidate, new Response.Listener<AylaDevice>() {
                            @Override
                            public void onResponse(AylaDevice response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }, LarkDeviceManager.buildDefaultErrorListener(emitter)));
                    }
                }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                        // Retry every second until two minutes have passed since the first attempt
                        return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                // For example, a failure at 119.5 s waits one second and retries.
                                // The next failure, at about 120.6 s, is at or past 120000 ms, so
                                // its throwable ends the stream.
                                if (System.currentTimeMillis() - currentTimeMillis >= 120000) {
                                    return Observable.error(throwable);
                                }

                                return Observable.timer(1, TimeUnit.SECONDS);
                            }
                        });
                    }
                });
            }
        }).flatMap(new Function<AylaDevice, ObservableSource<AylaDevice>>() {
            @Override
            public ObservableSource<AylaDevice> apply(final AylaDevice device) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaDevice>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AylaDevice> emitter) throws Exception {
                        // The device is passed on whether or not the time zone update succeeds
                        String timeZone = TimeZone.getDefault().getID();
                        // Sends the phone's default time zone ID.
                        selfAddRequest2List(device.updateTimeZone(timeZone, zone -> {
                            Log.d(LarkDeviceManager.TAG, "onResponse: setDeviceTimezone");
                            emitter.onNext(device);
                            emitter.onComplete();
                        }, e -> {
                            Log.d(LarkDeviceManager.TAG, "onErrorResponse: setDeviceTimezone");
                            emitter.onNext(device);
                            emitter.onComplete();
                        }));
                    }
                });
            }
        }).flatMap(new Function<AylaDevice, ObservableSource<AylaDevice>>() {
            @Override
            public ObservableSource<AylaDevice> apply(final AylaDevice aylaDevice) throws Exception {
                // onErrorReturnItem sits before map, so a failed share removal still yields the
                // device. map then replaces every item removeAllShare emits with the device. If
                // removeAllShare completes without emitting, no device goes downstream.
                return LarkDeviceManager.removeAllShare(aylaDevice.getDsn()).onErrorReturnItem(aylaDevice).map(new Function<Object, AylaDevice>() {
                    @Override
                    public AylaDevice apply(Object o) throws Exception {
                        return aylaDevice;
                    }
                });
            }
        });
    }
}
