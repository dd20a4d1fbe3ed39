package com.peltebex.larksdkcommon.device;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceGateway;
import com.mitenia.aylasdk.AylaDeviceManager;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.setup.AylaRegistrationCandidate;
import com.blankj.utilcode.util.v;
import com.google.gson.Gson;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.HeartBeatService;
import com.peltebex.larksdkcommon.NotifyTaskService;
import com.peltebex.larksdkcommon.h5.LarkJavaScriptNotificationManager;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.session.LarkSessionManager;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import f.b.b.p;

import i.a.a0.f_2;
import i.a.f0.a;
import i.a.l_2;
import i.a.n_2;
import i.a.q;
import i.a.r;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LarkDeviceManager {
    static final String TAG;
    public enum DeviceAddState {
        /**
         *  初始化
         */
        Initialized,

        /**
         * 开始连接, 获取需要提交的候选设备
         */
        StarConnect,

        /**
         * 连接成功
         */
        Connected,

        /**
         * 连接失败
         */
        ConnectFail,

        /**
         * 开始注册子设备
         */
        StartRegister,

        /**
         * 注册成功
         */
        Registerd,

        /**
         * 注册失败
         */
        RegisterFail,

        /**
         * 整流程成功
         */
        Success,

        /**
         * 错误
         */
        Error
    }

    private static HeartBeatService.LocalOnlineBinder mLocalOnlineBinder;
    private static ServiceConnection mHeartBeatServiceConnection;

    private static NotifyTaskService.NotifyBinder mNotifyBinder;
    private static ServiceConnection mNotifyServiceConnection;

    private static AylaDeviceManager.DeviceManagerListener deviceManagerListener;

    /**
     * Registers a device from an argument array of {registration type, dsn, extra}.
     */
    static r<Object[], AylaDevice> registerDevice;

    public static l_2<AylaDatum> datumUpdate(String dsn, String key, String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum>() {
            @Override
            public void subscribe(final n_2<AylaDatum> emitter) throws Exception {
                // getDevice runs at subscription, so a dsn unknown then fails the stream at that
                // point.
                selfAddRequest2List(getDevice(dsn).updateDatum(key, value, new p.b<AylaDatum>() {
                    @Override
                    public void onResponse(AylaDatum aylaDatum) {
                        emitter.f(aylaDatum);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }

    /**
     * 删除所有倒计时
     *
     * @param dsn
     * @return
     */
    public static l_2<Object> deleteAllSchedule(String dsn) {
        // Looked up once at call time, not at subscription time, and shared by the fetch and the
        // notification.
        final AylaDevice aylaDevice = getDevice(dsn);
        return SelfObservable.create(new SelfObservableOnSubscribe<List<l_2<Object>>>() {

            @Override
            public void subscribe(n_2<List<l_2<Object>>> emitter) throws Exception {
                List<l_2<Object>> jokes = new ArrayList<>();
                selfAddRequest2List(aylaDevice.fetchSchedules(new p.b<AylaSchedule[]>() {
                    @Override
                    public void onResponse(AylaSchedule[] response) {
                        for (AylaSchedule schedule : response) {
                            jokes.add(deleteSchedule(dsn, schedule.getName()));
                        }
                        emitter.f(jokes);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        }).flatMap(new i.a.a0.n_2<List<l_2<Object>>, q<Object>>() {
            @Override
            public q<Object> apply(List<l_2<Object>> AylaSchedules) throws Exception {
                // zip over an empty list completes without items, so a placeholder item is
                // emitted; this keeps the notification in doOnNext firing when there are no
                // schedules.
                if (AylaSchedules.size() == 0) {
                    return l_2.just(new Object());
                }
                // All deletes run together; the first failure fails the whole stream and the
                // notification is skipped.
                return l_2.zip(AylaSchedules, new i.a.a0.n_2<Object[], Object>() {
                    @Override
                    public Object apply(Object[] objects) throws Exception {
                        return 0;
                    }
                });
            }
        }).doOnNext(new f_2<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                LarkJavaScriptNotificationManager.pushRemovedCountDownSchedule(Arrays.asList(aylaDevice));
            }
        })
                .subscribeOn(a.b());
    }

    private static l_2<Integer> deleteDevicePidDatum(final String propertyName) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(n_2<Integer> emitter) throws Exception {
                // Deletes a datum at the session (user) level, not on a device; failures are
                // passed on unchanged.
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().deleteDatum(propertyName, new p.b<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.f(0);
                        emitter.a();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError aylaError) {
                        emitter.b(aylaError);
                    }
                }));
            }
        });
    }

    public static l_2<Object> deleteLinkage(final String dsn, final LinkageSceneBean linkageSceneBean) {
        return SelfObservable.create(new SelfObservableOnSubscribe<LinkageInfoBean>() {
            @Override
            public void subscribe(n_2<LinkageInfoBean> emitter) throws Exception {
                AylaDevice aylaDevice = getDevice(dsn);
                // Throws if the device has no scene_info property, which fails the stream at
                // subscription.
                String scene_info = (String) aylaDevice.getProperty("scene_info").getValue();
                LinkageInfoBean bean;
                // A parse failure or a null scene_info is treated as an empty LinkageInfoBean, so
                // deleting from bad data finishes without an error.
                try {
                    bean = new Gson().fromJson(scene_info, LinkageInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    bean = null;
                }
                if (bean == null) {
                    bean = new LinkageInfoBean();
                }
                emitter.f(bean);
                emitter.a();
            }
        })
                .flatMap(new i.a.a0.n_2<LinkageInfoBean, q<?>>() {
                    @Override
                    public q<?> apply(LinkageInfoBean linkageInfoBean) throws Exception {
                        List<String> scene_ids = linkageInfoBean.getScene_ids();
                        if (scene_ids == null || scene_ids.size() == 0) {
                            return l_2.just(1);
                        }
                        String propertyName = null;
                        // Entries are "id:..." strings; only the first match by id before ':' is
                        // removed.
                        for (int i = 0; i < scene_ids.size(); i++) {
                            String scene_id = scene_ids.get(i);
                            String[] split = scene_id.split(":");
                            // Throws if a scene_ids entry is null.
                            if (split[0].equals(linkageSceneBean.getScene_id())) {
                                scene_ids.remove(i);
                                propertyName = linkageSceneBean.getScene_id();
                                break;
                            }
                        }
                        // No matching id means nothing to delete; returns 1 without writing to the
                        // device.
                        if (TextUtils.isEmpty(propertyName)) {
                            return l_2.just(1);
                        }

                        // Version is Unix time in seconds, e.g. 1700000000123 ms becomes
                        // "1700000000".
                        linkageInfoBean.setVersion(String.valueOf(System.currentTimeMillis() / 1000));
                        Map<String, Object> updateInfoMap = new HashMap<>();
                        updateInfoMap.put("dsn", dsn);
                        updateInfoMap.put("propertyName", "scene_info");
                        updateInfoMap.put("propertyValue", new Gson().toJson(linkageInfoBean));

                        Map<String, Object> resetMap = new HashMap<>();
                        resetMap.put("dsn", dsn);
                        resetMap.put("propertyName", propertyName);
                        resetMap.put("propertyValue", "");

                        // Both writes go in one updateProperties call: the scene_info list without
                        // the id, and the scene's own property cleared to "".
                        List<Map<String, Object>> list = new ArrayList<>();
                        list.add(updateInfoMap);
                        list.add(resetMap);

                        return updateProperties(list);
                    }
                });
    }

    /**
     * Disables, then deletes, the named schedule on the device; only a delete error reaches the
     * subscriber.
     */
    public static l_2<Object> deleteSchedule(final String dsn, final String name) {
        return getSchedule(dsn, name).flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
            @Override
            public q<AylaSchedule> apply(AylaSchedule aylaSchedule) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                    @Override
                    public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                        selfAddRequest2List(getDevice(dsn).disableSchedule(aylaSchedule, new p.b<AylaSchedule>() {
                            @Override
                            public void onResponse(AylaSchedule response) {
                                emitter.f(response);
                                emitter.a();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                // 禁止失败不影响删除流程
                                emitter.f(aylaSchedule);
                                emitter.a();
                            }
                        }));
                    }
                });
            }
        })
                .delay(1, TimeUnit.SECONDS)
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<?>>() {
                    @Override
                    public q<?> apply(final AylaSchedule aylaSchedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(n_2<Object> emitter) throws Exception {
                                selfAddRequest2List(getDevice(dsn).deleteSchedule(aylaSchedule, new p.b<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        Log.d(TAG, "deleteSchedule: " + aylaSchedule.getKey());
                                        emitter.f(0);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                }).subscribeOn(a.b());
    }

    public static void destroyWork() {
        Log.d(TAG, "destroyWork: ");
        // Both service connections are released before the binders are cleared; the listener is
        // removed only while a session still has a device manager.
        v.b(mHeartBeatServiceConnection);
        mLocalOnlineBinder = null;


        v.b(mNotifyServiceConnection);
        mNotifyBinder = null;

        AylaDeviceManager aylaDeviceManager = getAylaDeviceManager();
        if (aylaDeviceManager != null) {
            aylaDeviceManager.removeListener(deviceManagerListener);
        }
    }

    public static l_2<LinkageSceneBean> editLinkage(String dsn, final LinkageSceneBean linkageSceneBean) {
        // An empty scene id means the linkage is new, so it is created; otherwise the existing one
        // is saved.
        if (TextUtils.isEmpty(linkageSceneBean.getScene_id())) {
            return createLinkage(dsn, linkageSceneBean);
        } else {
            return saveLinkage(dsn, linkageSceneBean);
        }
    }

    private static l_2<Object> factoryReset(final AylaDevice aylaDevice) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(n_2<Object> emitter) throws Exception {
                selfAddRequest2List(aylaDevice.factoryReset(new p.b<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.f(0);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }

    public static l_2<AylaDatum> fetchDeviceDatum(final String dsn, final String key) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum>() {
            @Override
            public void subscribe(n_2<AylaDatum> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).fetchAylaDatum(key, new p.b<AylaDatum>() {
                    @Override
                    public void onResponse(AylaDatum aylaDatum) {
                        emitter.f(aylaDatum);
                        emitter.a();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError aylaError) {
                        emitter.b(aylaError);
                    }
                }));
            }
        });
    }

    /**
     * Pid datums are read as user datums, matching how deleteDevicePidDatum removes them.
     */
    public static l_2<AylaDatum> fetchDevicePidDatum(final String propertyName) {
        return LarkUserManager.fetchUserDatum(propertyName);
    }

    /**
     * Emits the DeviceAddState steps of adding sub-devices under a gateway: register old
     * candidates, enable joining, poll for new candidates up to 100 s, register them, then disable
     * joining. Ends with Success or Error and completes either way; it never signals onError.
     */
    public static l_2<DeviceAddState> gatewayAddDevice(final String gatewayDsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<DeviceAddState>() {
            @Override
            public void subscribe(final n_2<DeviceAddState> emitter) throws Exception {
                // The cast fails with ClassCastException if the device for gatewayDsn is not a
                // gateway, which ends the flow in Error.
                selfAddDisposable2List(l_2.just((AylaDeviceGateway) getDevice(gatewayDsn))
                        .doOnNext(new f_2<AylaDeviceGateway>() {
                            @Override
                            public void accept(AylaDeviceGateway aylaDeviceGateway) throws Exception {
                                // Two states are emitted back to back; Initialized and StarConnect
                                // carry no work between them.
                                emitter.f(DeviceAddState.Initialized);
                                emitter.f(DeviceAddState.StarConnect);
                            }
                        })
                        .flatMap(new i.a.a0.n_2<AylaDeviceGateway, q<AylaDeviceGateway>>() {
                            @Override
                            public q<AylaDeviceGateway> apply(final AylaDeviceGateway aylaDeviceGateway) throws Exception {
                                return SelfObservable.create(new SelfObservableOnSubscribe<AylaRegistrationCandidate[]>() {
                                    @Override
                                    public void subscribe(n_2<AylaRegistrationCandidate[]> candidateEmitter) throws Exception {
                                        selfAddRequest2List(aylaDeviceGateway.fetchRegistrationCandidates(new p.b<AylaRegistrationCandidate[]>() {
                                            @Override
                                            public void onResponse(AylaRegistrationCandidate[] response) {
                                                // Guards against emitting to a disposed emitter when
                                                // the response comes in late.
                                                if (!candidateEmitter.isDisposed()) {
                                                    candidateEmitter.f(response);
                                                    candidateEmitter.a();
                                                }
                                            }
                                        }, new ErrorListener() {
                                            @Override
                                            public void onErrorResponse(AylaError error) {
                                                // Only a ServerError is turned into an empty
                                                // candidate list so the flow goes on; any other
                                                // error is neither emitted nor completed, so this
                                                // inner stream stays pending.
                                                if (error.getErrorType() == AylaError.ErrorType.ServerError) {
                                                    if (!candidateEmitter.isDisposed()) {
                                                        candidateEmitter.f(new AylaRegistrationCandidate[0]);
                                                        candidateEmitter.a();
                                                    }
                                                }
                                            }
                                        }));
                                    }
                                }).map(new i.a.a0.n_2<AylaRegistrationCandidate[], ArrayList<l_2<AylaDevice>>>() {
                                    @Override
                                    public ArrayList<l_2<AylaDevice>> apply(AylaRegistrationCandidate[] aylaRegistrationCandidates) throws Exception {
                                        ArrayList<l_2<AylaDevice>> list = new ArrayList<>();
                                        for (AylaRegistrationCandidate aylaRegistrationCandidate : aylaRegistrationCandidates) {
                                            // Argument order {type, dsn, extra} must match what
                                            // registerDevice expects; extra is null for DSN
                                            // registration.
                                            list.add(l_2.just(new Object[] {AylaDevice.RegistrationType.DSN, aylaRegistrationCandidate.getDsn(), null})
                                                    .compose(registerDevice));
                                        }
                                        return list;
                                    }
                                }).flatMap(new i.a.a0.n_2<ArrayList<l_2<AylaDevice>>, q<AylaDeviceGateway>>() {
                                    @Override
                                    public q<AylaDeviceGateway> apply(ArrayList<l_2<AylaDevice>> list) throws Exception {
                                        // zip over an empty list would complete without emitting,
                                        // so the gateway is passed on directly to keep the chain
                                        // moving.
                                        if (list.isEmpty()) {
                                            return l_2.just(aylaDeviceGateway);
                                        } else {
                                            // Uses delayErrors = true with buffer 100, so one
                                            // failing registration does not cancel the others; any
                                            // error is then swapped for the gateway so
                                            // pre-registration of old candidates never stops the
                                            // join step.
                                            return l_2.zipIterable(list, new i.a.a0.n_2<Object[], AylaDeviceGateway>() {
                                                @Override
                                                public AylaDeviceGateway apply(Object[] objects) throws Exception {
                                                    return aylaDeviceGateway;
                                                }
                                            }, true, 100).onErrorReturnItem(aylaDeviceGateway);
                                        }
                                    }
                                });
                            }
                        })
                        .doOnNext(new f_2<Object>() {
                            // Reached only after the first candidate pass has given the gateway,
                            // whether or not any registration succeeded.
                            @Override
                            public void accept(Object aylaDeviceGateway) throws Exception {
                                emitter.f(DeviceAddState.Connected);
                                emitter.f(DeviceAddState.StartRegister);
                            }
                        })
                        .flatMap(new i.a.a0.n_2<AylaDeviceGateway, q<AylaDeviceGateway>>() {
                            @Override
                            public q<AylaDeviceGateway> apply(final AylaDeviceGateway aylaDeviceGateway) throws Exception {
                                // Opens the gateway for joining with a value of 100; the doFinally
                                // step writes 0 back whatever the outcome.
                                return updateProperty(aylaDeviceGateway.getDsn(), "zb_join_enable", 100)
                                        .map(new i.a.a0.n_2<AylaDatapoint, AylaDeviceGateway>() {
                                            @Override
                                            public AylaDeviceGateway apply(AylaDatapoint aylaDatapoint) throws Exception {
                                                return aylaDeviceGateway;
                                            }
                                        });
                            }
                        })
                        .flatMap(new i.a.a0.n_2<AylaDeviceGateway, q<AylaDeviceGateway>>() {
                            @Override
                            public q<AylaDeviceGateway> apply(final AylaDeviceGateway aylaDeviceGateway) throws Exception {
                                // Taken once per gateway emission, before subscribing, so every
                                // retry below measures against the same start and the retry window
                                // cannot restart itself.
                                final long registerStartTime = System.currentTimeMillis();
                                return SelfObservable.create(new SelfObservableOnSubscribe<AylaRegistrationCandidate[]>() {
                                    @Override
                                    public void subscribe(n_2<AylaRegistrationCandidate[]> candidateEmitter) throws Exception {
                                        selfAddRequest2List(aylaDeviceGateway.fetchRegistrationCandidates(new p.b<AylaRegistrationCandidate[]>() {
                                            @Override
                                            public void onResponse(AylaRegistrationCandidate[] response) {
                                                if (!candidateEmitter.isDisposed()) {
                                                    candidateEmitter.f(response);
                                                    candidateEmitter.a();
                                                }
                                            }
                                        }, new ErrorListener() {
                                            @Override
                                            public void onErrorResponse(AylaError error) {
                                                if (!candidateEmitter.isDisposed()) {
                                                    candidateEmitter.b(error);
                                                }
                                            }
                                        }));
                                    }
                                }).retryWhen(new i.a.a0.n_2<l_2<Throwable>, q<?>>() {
                                    @Override
                                    public q<?> apply(l_2<Throwable> throwableObservable) throws Exception {
                                        // Retry every 2 s until 100 s have passed since registration started
                                        return throwableObservable
                                                .flatMap(new i.a.a0.n_2<Throwable, q<?>>() {
                                                    @Override
                                                    public q<?> apply(Throwable throwable) throws Exception {
                                                        // Registration fetch errors are retried every 2000
                                                        // ms until 100000 ms have passed since
                                                        // registerStartTime, e.g. an error at 99 s waits and
                                                        // retries once more, an error at 100 s is re-emitted
                                                        // and ends the flow with Error.
                                                        if (System.currentTimeMillis() - registerStartTime >= 100000) {
                                                            return l_2.error(throwable);
                                                        } else {
                                                            return l_2.timer(2000, TimeUnit.MILLISECONDS);
                                                        }
                                                    }
                                                });
                                    }
                                }).map(new i.a.a0.n_2<AylaRegistrationCandidate[], ArrayList<l_2<AylaDevice>>>() {
                                    @Override
                                    public ArrayList<l_2<AylaDevice>> apply(AylaRegistrationCandidate[] aylaRegistrationCandidates) throws Exception {
                                        ArrayList<l_2<AylaDevice>> list = new ArrayList<>();
                                        for (AylaRegistrationCandidate aylaRegistrationCandidate : aylaRegistrationCandidates) {
                                            list.add(l_2.just(new Object[] {AylaDevice.RegistrationType.DSN, aylaRegistrationCandidate.getDsn(), null}).compose(registerDevice));
                                        }
                                        return list;
                                    }
                                }).flatMap(new i.a.a0.n_2<ArrayList<l_2<AylaDevice>>, q<AylaDeviceGateway>>() {
                                    @Override
                                    public q<AylaDeviceGateway> apply(ArrayList<l_2<AylaDevice>> list) throws Exception {
                                        // Same empty guard as the first pass; without it Registerd
                                        // and Success would never be emitted.
                                        if (list.isEmpty()) {
                                            return l_2.just(aylaDeviceGateway);
                                        }
                                        // Unlike the first pass, errors are not swallowed here:
                                        // one failed registration fails the whole flow and gives
                                        // Error.
                                        return l_2.zip(list, new i.a.a0.n_2<Object[], AylaDeviceGateway>() {
                                            @Override
                                            public AylaDeviceGateway apply(Object[] objects) throws Exception {
                                                return aylaDeviceGateway;
                                            }
                                        });
                                    }
                                });
                            }
                        })
                        .doOnNext(new f_2<Object>() {
                            @Override
                            public void accept(Object aylaDeviceGateway) throws Exception {
                                emitter.f(DeviceAddState.Registerd);
                            }
                        })
                        .doFinally(new i.a.a0.a() {
                            @Override
                            public void run() throws Exception {
                                // A fresh subscription not added to any list, so the reset goes on
                                // even after the caller has disposed.
                                updateProperty(gatewayDsn, "zb_join_enable", 0).subscribe(new f_2<AylaDatapoint>() {
                                    @Override
                                    public void accept(AylaDatapoint aylaDatapoint) throws Exception {
                                    }
                                }, new DefaultErrorConsumer());
                            }
                        })
                        .subscribe(new f_2<Object>() {
                            @Override
                            public void accept(Object aylaDeviceGateway) throws Exception {
                                Log.d(TAG, "DSN_DEVICE_REGISTER: 整体流程成功");
                                emitter.f(DeviceAddState.Success);
                                emitter.a();
                            }
                        }, new f_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e(TAG, "DSN_DEVICE_REGISTER: 流程失败", throwable);
                                emitter.f(DeviceAddState.Error);
                                emitter.a();
                            }
                        }));
            }
        });
    }

    /**
     * Returns null when there is no Ayla session, so callers must check for null.
     */
    public static AylaDeviceManager getAylaDeviceManager() {
        AylaSessionManager instance = LarkSessionManager.getAylaSessionManager();
        if (instance != null) {
            return instance.getDeviceManager();
        } else {
            return null;
        }
    }

    public static l_2<AylaRegistrationCandidate[]> getCandidates(final AylaDeviceGateway aylaDeviceGateway, final boolean registerGateway) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaRegistrationCandidate[]>() {
            @Override
            public void subscribe(n_2<AylaRegistrationCandidate[]> emitter) throws Exception {
                selfAddRequest2List(aylaDeviceGateway.fetchRegistrationCandidates(new p.b<AylaRegistrationCandidate[]>() {
                    @Override
                    public void onResponse(AylaRegistrationCandidate[] aylaRegistrationCandidates) {
                        // The response is dropped once the subscriber has disposed, so nothing is
                        // emitted after cancellation.
                        if (emitter.isDisposed()) {
                            return;
                        }else {
                            emitter.f(aylaRegistrationCandidates);
                            emitter.a();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError aylaError) {
                        Log.e(TAG, "onErrorResponse: reconnectToOriginalNetwork: ", aylaError);
                        // When registering a gateway, a fetch error counts as no candidates, so
                        // setup goes on; otherwise the error is passed on.
                        if (registerGateway) {
                            emitter.f(new AylaRegistrationCandidate[0]);
                            emitter.a();
                        } else {
                            emitter.b(aylaError);
                        }
                    }
                }));
            }
        }).subscribeOn(a.b());
    }

}
