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

import f.b.b.p;

import i.a.l_2;
import i.a.n_2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the trigger calls of the SDK in observables; each request is handed to selfAddRequest2List
 * once it is issued.
 */
public class TriggerModel {

    public l_2<AylaPropertyTrigger> createTrigger(final String dsn, final String property, final String triggerType, final String compareType, final String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaPropertyTrigger>() {
            @Override
            public void subscribe(final n_2<AylaPropertyTrigger> emitter) throws Exception {
                // Throws inside subscribe if the device or property is unknown, and the error then
                // reaches the subscriber.
                AylaProperty aylaProperty = LarkDeviceManager.getDevice(dsn).getProperty(property);
                AylaPropertyTrigger trigger = new AylaPropertyTrigger();
                trigger.setTriggerType(triggerType);
                trigger.setCompareType(compareType);
                trigger.setValue(value);
                // New triggers are created active.
                trigger.setActive(true);
                AylaAPIRequest<AylaPropertyTrigger> request = aylaProperty.createTrigger(trigger,
                        new p.b<AylaPropertyTrigger>() {
                            @Override
                            public void onResponse(AylaPropertyTrigger response) {
                                emitter.f(response);
                                emitter.a();
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError lastError) {
                                emitter.b(lastError);
                            }
                        });

                selfAddRequest2List(request);
            }

        });
    }

    public l_2<AylaPropertyTriggerApp> createTriggerApp(final AylaPropertyTrigger aylaPropertyTrigger, final AylaPropertyTriggerApp aylaPropertyTriggerApp) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaPropertyTriggerApp>() {
            @Override
            public void subscribe(final n_2<AylaPropertyTriggerApp> emitter) throws Exception {
                AylaAPIRequest<AylaPropertyTriggerApp> request = aylaPropertyTrigger.createApp(aylaPropertyTriggerApp,
                        new p.b<AylaPropertyTriggerApp>() {
                            @Override
                            public void onResponse(AylaPropertyTriggerApp response) {
                                emitter.f(response);
                                emitter.a();
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError lastError) {
                                emitter.b(lastError);
                            }
                        });
                selfAddRequest2List(request);
            }

        });
    }

    /**
     * Emits the deleted app's key rather than the empty response, so callers can tell which list
     * entry to remove.
     */
    public l_2<Number> deleteTriggerApp(final AylaPropertyTrigger aylaPropertyTrigger, final AylaPropertyTriggerApp triggerApp) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Number>() {
            @Override
            public void subscribe(final n_2<Number> emitter) throws Exception {

                // The app key is not publicly exposed, so read it via reflection
                Method keyMethod = triggerApp.getClass().getDeclaredMethod("getKey");
                keyMethod.setAccessible(true);
                // The key is read before the delete request, so a failing reflection call ends the
                // stream before anything is deleted on the server.
                final Number key = (Number) keyMethod.invoke(triggerApp);

                AylaAPIRequest<AylaAPIRequest.EmptyResponse> request = aylaPropertyTrigger.deleteApp(triggerApp,
                        new p.b<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                emitter.f(key);
                                emitter.a();

                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError lastError) {
                                emitter.b(lastError);
                            }
                        });
                selfAddRequest2List(request);


            }

        });
    }

    /**
     * Emits the first trigger whose type, compare type and value all match exactly; the match is
     * case sensitive.
     */
    public l_2<AylaPropertyTrigger> getTrigger(final String dsn, final String property, final String triggerType, final String compareType, final String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaPropertyTrigger>() {
            @Override
            public void subscribe(final n_2<AylaPropertyTrigger> emitter) throws Exception {
                AylaProperty aylaProperty = LarkDeviceManager.getDevice(dsn).getProperty(property);

                AylaAPIRequest<AylaPropertyTrigger[]> request = aylaProperty.fetchTriggers(
                        new p.b<AylaPropertyTrigger[]>() {
                            @Override
                            public void onResponse(AylaPropertyTrigger[] response) {
                                for (AylaPropertyTrigger trigger : response) {
                                    // A trigger with a null type, compare type or value throws
                                    // here, inside the response callback.
                                    if (trigger.getTriggerType().equals(triggerType)
                                            && trigger.getCompareType().equals(compareType)
                                            && trigger.getValue().equals(value)) {
                                        emitter.f(trigger);
                                        emitter.a();
                                        return;
                                    }
                                }

                                // The presenter matches this exact message to show an empty list,
                                // so the text must not change.
                                emitter.b(new Throwable("no Trigger error"));

                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError lastError) {
                                emitter.b(lastError);
                            }
                        });
                selfAddRequest2List(request);
            }

        });
    }

    /**
     * Keeps only the apps of the given notification type; emits an empty list when none match.
     */
    public l_2<List<AylaPropertyTriggerApp>> getTriggerApps(final AylaPropertyTrigger aylaPropertyTrigger, final AylaServiceApp.NotificationType notificationType) {
        return SelfObservable.create(new SelfObservableOnSubscribe<List<AylaPropertyTriggerApp>>() {
            @Override
            public void subscribe(final n_2<List<AylaPropertyTriggerApp>> emitter) throws Exception {
                AylaAPIRequest<AylaPropertyTriggerApp[]> request = aylaPropertyTrigger.fetchApps(
                        new p.b<AylaPropertyTriggerApp[]>() {
                            @Override
                            public void onResponse(AylaPropertyTriggerApp[] response) {
                                List<AylaPropertyTriggerApp> result = new ArrayList<>();
                                for (AylaPropertyTriggerApp app : response) {
                                    if (app.getNotificationType() == notificationType) {
                                        result.add(app);
                                    }
                                }
                                emitter.f(result);
                                emitter.a();
                            }
                        },
                        new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError lastError) {
                                emitter.b(lastError);
                            }
                        });
                selfAddRequest2List(request);
            }

        });
    }

}
