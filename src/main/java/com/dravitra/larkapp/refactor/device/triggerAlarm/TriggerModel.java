/*
 * Wraps property-trigger calls from the device SDK as RxJava Observables: on subscribe, each
 * method starts one request whose success listener emits a single value and completes, and whose
 * error listener passes the SDK error to onError. Nothing is sent until subscription, and the
 * class holds no state, so callers can build a new instance per call. Each request is handed to
 * selfAddRequest2List once it is created. getTrigger and getTriggerApps filter the server's lists
 * on the client, while the create and delete methods pass the server result, or the app's key,
 * straight through.
 */
package com.dravitra.larkapp.refactor.device.triggerAlarm;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaPropertyTrigger;
import com.mitenia.aylasdk.AylaPropertyTriggerApp;
import com.mitenia.aylasdk.AylaServiceApp;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;

import com.android.volley.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TriggerModel {

    /**
     * Creates a new trigger on the named property of the device with this dsn; the emitted trigger
     * is the server's response object, not the locally built one.
     */
    public Observable<AylaPropertyTrigger> createTrigger(final String dsn, final String property, final String triggerType, final String compareType, final String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaPropertyTrigger>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaPropertyTrigger> emitter) throws Exception {
                // The device and property are looked up on every subscription, so each
                // subscription repeats the lookup.
                AylaProperty aylaProperty = LarkDeviceManager.getDevice(dsn).getProperty(property);
                AylaPropertyTrigger trigger = new AylaPropertyTrigger();
                trigger.setTriggerType(triggerType);
                trigger.setCompareType(compareType);
                trigger.setValue(value);
                // Triggers made here always start active.
                trigger.setActive(true);
                AylaAPIRequest<AylaPropertyTrigger> request = aylaProperty.createTrigger(trigger,
                        new Response.Listener<AylaPropertyTrigger>() {
                            @Override
                            public void onResponse(AylaPropertyTrigger response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError lastError) {
                                emitter.onError(lastError);
                            }
                        });

                // selfAddRequest2List receives the request after its listeners are set; the
                // emitter is completed later, from those listeners, not from subscribe itself.
                selfAddRequest2List(request);
            }

        });
    }

    /**
     * Attaches the given app to the trigger and emits the app object returned by the server.
     */
    public Observable<AylaPropertyTriggerApp> createTriggerApp(final AylaPropertyTrigger aylaPropertyTrigger, final AylaPropertyTriggerApp aylaPropertyTriggerApp) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaPropertyTriggerApp>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaPropertyTriggerApp> emitter) throws Exception {
                AylaAPIRequest<AylaPropertyTriggerApp> request = aylaPropertyTrigger.createApp(aylaPropertyTriggerApp,
                        new Response.Listener<AylaPropertyTriggerApp>() {
                            @Override
                            public void onResponse(AylaPropertyTriggerApp response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError lastError) {
                                emitter.onError(lastError);
                            }
                        });
                selfAddRequest2List(request);
            }

        });
    }

    /**
     * Deletes the app from the trigger and emits its key, read before the request is made, because
     * the delete response carries no body; SmsAlarmPresenter passes this key to
     * deleteTriggerAppSuccess.
     */
    public Observable<Number> deleteTriggerApp(final AylaPropertyTrigger aylaPropertyTrigger, final AylaPropertyTriggerApp triggerApp) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Number>() {
            @Override
            public void subscribe(final ObservableEmitter<Number> emitter) throws Exception {

                // The app key is not publicly exposed, so read it via reflection
                Method keyMethod = triggerApp.getClass().getDeclaredMethod("getKey");
                keyMethod.setAccessible(true);
                // Reflection failures throw out of subscribe before any request is sent, so
                // nothing is deleted in that case.
                final Number key = (Number) keyMethod.invoke(triggerApp);

                AylaAPIRequest<AylaAPIRequest.EmptyResponse> request = aylaPropertyTrigger.deleteApp(triggerApp,
                        new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                emitter.onNext(key);
                                emitter.onComplete();

                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError lastError) {
                                emitter.onError(lastError);
                            }
                        });
                selfAddRequest2List(request);


            }

        });
    }

    /**
     * Finds the existing trigger on the property whose type, compare type and value all equal the
     * arguments, compared with String.equals so case matters. Only the first match in the order
     * the server returns is emitted.
     */
    public Observable<AylaPropertyTrigger> getTrigger(final String dsn, final String property, final String triggerType, final String compareType, final String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaPropertyTrigger>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaPropertyTrigger> emitter) throws Exception {
                AylaProperty aylaProperty = LarkDeviceManager.getDevice(dsn).getProperty(property);

                AylaAPIRequest<AylaPropertyTrigger[]> request = aylaProperty.fetchTriggers(
                        new Response.Listener<AylaPropertyTrigger[]>() {
                            @Override
                            public void onResponse(AylaPropertyTrigger[] response) {
                                // Example: for triggers A(type t, compare c, value "1") and B(t,
                                // c, "0") with the arguments (t, c, "0"), A fails on value and B
                                // is emitted; a later trigger equal to B would be ignored.
                                for (AylaPropertyTrigger trigger : response) {
                                    if (trigger.getTriggerType().equals(triggerType)
                                            && trigger.getCompareType().equals(compareType)
                                            && trigger.getValue().equals(value)) {
                                        emitter.onNext(trigger);
                                        emitter.onComplete();
                                        return;
                                    }
                                }

                                // No match, including an empty array, ends in an error whose
                                // message SmsAlarmPresenter checks by exact text to show an empty
                                // list, so this string must stay as it is.
                                emitter.onError(new Throwable("no Trigger error"));

                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError lastError) {
                                emitter.onError(lastError);
                            }
                        });
                selfAddRequest2List(request);
            }

        });
    }

    /**
     * Fetches every app of the trigger and keeps those of the given notification type; the emitted
     * list is never null and is empty when none match.
     */
    public Observable<List<AylaPropertyTriggerApp>> getTriggerApps(final AylaPropertyTrigger aylaPropertyTrigger, final AylaServiceApp.NotificationType notificationType) {
        return SelfObservable.create(new SelfObservableOnSubscribe<List<AylaPropertyTriggerApp>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<AylaPropertyTriggerApp>> emitter) throws Exception {
                AylaAPIRequest<AylaPropertyTriggerApp[]> request = aylaPropertyTrigger.fetchApps(
                        new Response.Listener<AylaPropertyTriggerApp[]>() {
                            @Override
                            public void onResponse(AylaPropertyTriggerApp[] response) {
                                List<AylaPropertyTriggerApp> result = new ArrayList<>();
                                for (AylaPropertyTriggerApp app : response) {
                                    if (app.getNotificationType() == notificationType) {
                                        result.add(app);
                                    }
                                }
                                // onNext then onComplete, so subscribers such as the presenter's
                                // flatMap see exactly one list.
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError lastError) {
                                emitter.onError(lastError);
                            }
                        });
                selfAddRequest2List(request);
            }

        });
    }

}
