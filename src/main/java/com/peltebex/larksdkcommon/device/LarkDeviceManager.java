package com.peltebex.larksdkcommon.device;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceGateway;
import com.mitenia.aylasdk.AylaDeviceManager;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaTimeZone;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.change.FieldChange;
import com.mitenia.aylasdk.change.ListChange;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.setup.AylaRegistration;
import com.mitenia.aylasdk.setup.AylaRegistrationCandidate;
import com.mitenia.aylasdk.setup.AylaSetup;
import com.mitenia.aylasdk.setup.AylaSetupDevice;
import com.peltebex.larksdkcommon.HeartBeatService;
import com.peltebex.larksdkcommon.NotifyTaskService;
import com.peltebex.larksdkcommon.h5.LarkJavaScriptNotificationManager;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import f.b.b.p;

import i.a.a0.f_2;
import i.a.l_2;
import i.a.n_2;
import i.a.q;
import i.a.r;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class LarkDeviceManager {
    static final String TAG = "LarkDeviceManager";

    /**
     * These are two fixed sets of five schedule names, one with and one without an underscore.
     * They are kept separate and indexed 0 to 4.
     */
    private static final String[] NORMAL_SCHEDULE_NAME = new String[]{
            "sch0",
            "sch1",
            "sch2",
            "sch3",
            "sch4",
    };
    private static final String[] LOOPER_SCHEDULE_NAME = new String[]{
            "sch_0",
            "sch_1",
            "sch_2",
            "sch_3",
            "sch_4",
    };

    private static HeartBeatService.LocalOnlineBinder mLocalOnlineBinder;
    private static NotifyTaskService.NotifyBinder mNotifyBinder;
    //注册的超时时间
    private static final long REGISTER_TIMEOUT = 60 * 1000;
    /**
     * 120 s is the window registerDevice uses for retries. REGISTER_TIMEOUT is declared above but
     * is not used by the registration flow here.
     */
    private static final long AIRKISS_REGISTER_TIMEOUT = 120 * 1000;

    private static AylaDeviceManager.DeviceManagerListener deviceManagerListener = new AylaDeviceManager.DeviceManagerListener() {
        @Override
        public void deviceListChanged(final ListChange listChange) {
            Log.d(TAG, "deviceListChanged: " + listChange);
            if (listChange != null) {
                final List<l_2<Object>> observables = new ArrayList<>();
                for (final AylaDevice aylaDevice : getDevices()) {
                    // This runs on every list change. It adds the listener to each current device,
                    // not only to newly added ones.
                    aylaDevice.addListener(deviceChangeListener);
                    if (aylaDevice.getHasProperties() && aylaDevice.getProperties().isEmpty()) {
                        //如果属性集为空的话，需要主动获取一次
                        observables.add(SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(final n_2<Object> emitter) throws Exception {
                                selfAddRequest2List(aylaDevice.fetchProperties(null, new p.b<AylaProperty[]>() {
                                    @Override
                                    public void onResponse(AylaProperty[] aylaProperties) {
                                        // The device is counted as done whether the fetch succeeds
                                        // or fails. This lets zip always complete, so the
                                        // notifications below are still sent.
                                        emitter.f(0);
                                        emitter.a();
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError error) {
                                        emitter.f(0);
                                        emitter.a();
                                    }
                                }));
                            }
                        }));
                    }
                }
                ((observables.isEmpty() ? l_2.just(0) : l_2.zip(observables, new i.a.a0.n_2<Object[], Integer>() {
                    @Override
                    public Integer apply(Object[] objects) throws Exception {
                        return objects.length;
                    }
                }).doOnSubscribe(new f_2<i.a.y.b>() {
                    @Override
                    public void accept(i.a.y.b disposable) throws Exception {
                        Log.d(TAG, "deviceListChanged: 需要加载" + observables.size() + "个设备的属性集");
                    }
                }))).subscribe(new f_2<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Log.d(TAG, "deviceListChanged: 流程执行完毕，主动加载了" + integer + "个设备的属性集");
                        // The heartbeat and notify tasks are rebuilt on each list change, so they
                        // follow the current device set.
                        notifyBuildHeartBeatTask();
                        notifyBuildNotifyTask();
                        if (larkDeviceCallback != null) larkDeviceCallback.deviceListChanged(listChange);
                        // listChange is dereferenced here for added and removed items. The null
                        // check above is what protects this line.
                        LarkJavaScriptNotificationManager.pushDevices(listChange.getAddedItems());
                        LarkJavaScriptNotificationManager.pushRemoveDevices(listChange.getRemovedIdentifiers());
                    }
                }, new f_2<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "deviceListChanged: ", throwable);
                    }
                });
            }
        }

        @Override
        public void deviceManagerInitComplete(Map<String, AylaError> map) {
            Log.d(TAG, "deviceManagerInitComplete: " + map);
            // Treats every known device as added with nothing removed. This reuses the list-change
            // path to load properties and start the background tasks.
            deviceListChanged(new ListChange(getDevices(), new HashSet<String>()));
        }

        @Override
        public void deviceManagerInitFailure(AylaError aylaError, AylaDeviceManager.DeviceManagerState deviceManagerState) {
            Log.d(TAG, "deviceManagerInitFailure: " + aylaError);
        }

        @Override
        public void deviceManagerError(AylaError aylaError) {
            Log.d(TAG, "deviceManagerError: " + aylaError);
        }

        @Override
        public void deviceManagerStateChanged(AylaDeviceManager.DeviceManagerState deviceManagerState, AylaDeviceManager.DeviceManagerState deviceManagerState1) {
            Log.d(TAG, "deviceManagerStateChanged: " + deviceManagerState + " " + deviceManagerState1);
        }
    };
    private static AylaDevice.DeviceChangeListener deviceChangeListener = new AylaDevice.DeviceChangeListener() {
        @Override
        public void deviceChanged(AylaDevice aylaDevice, Change change) {
            Log.d(TAG, "deviceChanged: " + aylaDevice + " " + change);
            if (larkDeviceCallback != null)
                larkDeviceCallback.deviceChanged(aylaDevice, change);
            LarkJavaScriptNotificationManager.pushDeviceChanged(aylaDevice, change);
            if (change instanceof FieldChange) {
                Set<String> names = ((FieldChange) change).getChangedFieldNames();
                // Only a change in connectionStatus triggers a rebuild of the heartbeat and notify
                // tasks. Other field changes are just forwarded.
                if (names != null && names.contains("connectionStatus")) {
                    //在线状态发生变化，需要发布本地心跳订阅和日志记录
                    notifyBuildHeartBeatTask();
                    notifyBuildNotifyTask();
                }
            }
        }

        @Override
        public void deviceError(AylaDevice aylaDevice, AylaError aylaError) {
            Log.d(TAG, "deviceError: " + aylaDevice + " " + aylaError);
            if (larkDeviceCallback != null)
                larkDeviceCallback.deviceError(aylaDevice, aylaError);
        }

        @Override
        public void deviceLanStateChanged(AylaDevice aylaDevice, boolean b, AylaError aylaError) {
            Log.d(TAG, "deviceLanStateChanged: " + aylaDevice + " " + b + " " + aylaError);
            if (larkDeviceCallback != null)
                larkDeviceCallback.deviceLanStateChanged(aylaDevice, b, aylaError);
        }
    };
    private static LarkDeviceCallback larkDeviceCallback;
    //启动局域网心跳和日志上传服务
    private static ServiceConnection mHeartBeatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: ");
            mLocalOnlineBinder = ((HeartBeatService.LocalOnlineBinder) service);
            mLocalOnlineBinder.setCallBack(new HeartBeatService.LocalOnlineCallBack() {
                @Override
                public void onLocalOnlineStateChanged(String dsn) {
                    // The local online change is only forwarded when a callback is set. Without
                    // one, the heartbeat event is dropped.
                    if (larkDeviceCallback != null) {
                        AylaDevice aylaDevice = getDevice(dsn);
                        if (aylaDevice != null) {
                            // Raises a connectionStatus FieldChange from the LOCAL source. This
                            // goes back through deviceChangeListener, which forwards it and
                            // rebuilds both tasks.
                            aylaDevice.notifyDeviceChanged(new FieldChange("connectionStatus"),
                                    AylaDevice.DataSource.LOCAL);
                        }
                    }
                }
            });
            // The task is built as soon as the binder is available, because builds requested
            // before the connection had no binder to use.
            notifyBuildHeartBeatTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
            // Cleared on disconnect so later calls do not use a dead binder.
            mLocalOnlineBinder = null;
        }
    };
    private static ServiceConnection mNotifyServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: ");
            mNotifyBinder = (NotifyTaskService.NotifyBinder) service;
            // Builds the notify task once the binder arrives.
            notifyBuildNotifyTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
            mNotifyBinder = null;
        }
    };

    static r<AylaDevice, AylaDevice> afterDeviceRegistered = new r<AylaDevice, AylaDevice>() {
        @Override
        public q<AylaDevice> apply(l_2<AylaDevice> upstream) {
            return upstream.flatMap(new i.a.a0.n_2<AylaDevice, q<AylaDevice>>() {
                @Override
                public q<AylaDevice> apply(final AylaDevice aylaDevice) throws Exception {
                    // Waits 2 seconds after registration before setting the time zone. The device
                    // is emitted whether the update succeeds or fails, so a time zone error never
                    // stops the chain.
                    return l_2.timer(2, TimeUnit.SECONDS).flatMap(new i.a.a0.n_2<Long, q<AylaDevice>>() {
                        @Override
                        public q<AylaDevice> apply(Long aLong) throws Exception {
                            return SelfObservable.create(new SelfObservableOnSubscribe<AylaDevice>() {
                                @Override
                                public void subscribe(final n_2<AylaDevice> emitter) throws Exception {
                                    //设备注册成功后设置设备时区
                                    String timezoneID = TimeZone.getDefault().getID();
                                    // Sets the device time zone to the phone's current default
                                    // zone ID.
                                    selfAddRequest2List(aylaDevice.updateTimeZone(timezoneID, new p.b<AylaTimeZone>() {
                                        @Override
                                        public void onResponse(AylaTimeZone aylaTimeZone) {
                                            //设置时区成功
                                            Log.d(TAG, "设置时区成功");
                                            // Checking isDisposed keeps the emitter from being
                                            // used after the downstream has been disposed.
                                            if (!emitter.isDisposed()) {
                                                emitter.f(aylaDevice);
                                                emitter.a();
                                            }
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError error) {
                                            //设置时区失败
                                            Log.e(TAG, "设置时区失败: ", error);
                                            if (!emitter.isDisposed()) {
                                                emitter.f(aylaDevice);
                                                emitter.a();
                                            }
                                        }
                                    }));
                                }
                            });
                        }
                    });
                }
            }).flatMap(new i.a.a0.n_2<AylaDevice, q<AylaDevice>>() {
                @Override
                public q<AylaDevice> apply(final AylaDevice aylaDevice) throws Exception {
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaDevice>() {
                        @Override
                        public void subscribe(final n_2<AylaDevice> emitter) throws Exception {
                            //注册成功后，需要清空原先的分享信息
                            selfAddDisposable2List(removeAllShare(aylaDevice.getDsn()).subscribe(new f_2<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    Log.d(TAG, "清空分享信息成功");
                                    if (!emitter.isDisposed()) {
                                        emitter.f(aylaDevice);
                                        emitter.a();
                                    }
                                }
                            }, new f_2<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.e(TAG, "清空分享信息失败: ", throwable);
                                    if (!emitter.isDisposed()) {
                                        emitter.f(aylaDevice);
                                        emitter.a();
                                    }
                                }
                            }));
                        }
                    });
                }
            });
        }
    };

    static r<Object[], AylaSetupDevice> confirmDevice = new r<Object[], AylaSetupDevice>() {

        @Override
        public q<AylaSetupDevice> apply(l_2<Object[]> upstream) {
            return upstream.flatMap(new i.a.a0.n_2<Object[], q<AylaSetupDevice>>() {
                @Override
                public q<AylaSetupDevice> apply(final Object[] objects) throws Exception {
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaSetupDevice>() {
                        @Override
                        public void subscribe(final n_2<AylaSetupDevice> emitter) throws Exception {
                            //设备上云
                            selfAddRequest2List(((AylaSetup) objects[0]).confirmDeviceConnected(120, ((String) objects[1]), ((String) objects[2]), new p.b<AylaSetupDevice>() {
                                @Override
                                public void onResponse(AylaSetupDevice aylaSetupDevice) {
                                    //设备上云成功
                                    Log.d(TAG, "设备上云成功: ");
                                    if (!emitter.isDisposed()) {
                                        emitter.f(aylaSetupDevice);
                                        emitter.a();
                                    }
                                }
                            }, new ErrorListener() {
                                @Override
                                public void onErrorResponse(AylaError error) {
                                    //设备上云失败
                                    Log.e(TAG, "设备上云失败: ", error);
                                    if (!emitter.isDisposed()) {
                                        // Only an error is signalled here. Completion is left to
                                        // the success path.
                                        emitter.b(error);
                                    }
                                }
                            }));
                        }
                    });
                }
            });
        }
    };
    static r<Object[], AylaDevice> registerDevice = new r<Object[], AylaDevice>() {
        @Override
        public q<AylaDevice> apply(l_2<Object[]> upstream) {
            return upstream.flatMap(new i.a.a0.n_2<Object[], q<AylaDevice>>() {
                @Override
                public q<AylaDevice> apply(final Object[] objects) throws Exception {
                    // This is captured when flatMap maps the item, before subscription. The retry
                    // window therefore counts from here, not from each attempt.
                    final long registerStartTime = System.currentTimeMillis();
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaDevice>() {
                        @Override
                        public void subscribe(final n_2<AylaDevice> emitter) throws Exception {
                            //注册设备
                            AylaDevice.RegistrationType type = (AylaDevice.RegistrationType) objects[0];
                            String dsn = (String) objects[1];
                            String token = (String) objects[2];
                            AylaRegistration aylaRegistration = getAylaDeviceManager().getAylaRegistration();
                            AylaRegistrationCandidate registrationCandidate = new AylaRegistrationCandidate();
                            registrationCandidate.setDsn(dsn);
                            registrationCandidate.setSetupToken(token);
                            registrationCandidate.setRegistrationType(type);
                            // getLocation is expected to return an array of at least two entries.
                            // Coordinates are sent only when both latitude and longitude are
                            // present.
                            Double[] location = getLocation();
                            Double latitude = location[0];
                            Double longitude = location[1];
                            if (latitude != null && longitude != null) {
                                registrationCandidate.setLatitude(latitude.toString());
                                registrationCandidate.setLongitude(longitude.toString());
                            }
                            selfAddRequest2List(aylaRegistration.registerCandidate(registrationCandidate, new p.b<AylaDevice>() {
                                @Override
                                public void onResponse(AylaDevice aylaDevice) {
                                    //注册设备成功
                                    Log.d(TAG, "注册设备成功: ");
                                    if (!emitter.isDisposed()) {
                                        emitter.f(aylaDevice);
                                        emitter.a();
                                    }
                                }
                            }, new ErrorListener() {
                                @Override
                                public void onErrorResponse(AylaError error) {
                                    //注册设备失败
                                    Log.e(TAG, "注册设备失败: ", error);
                                    if (!emitter.isDisposed()) {
                                        emitter.b(error);
                                    }
                                }
                            }));
                        }
                    }).doOnSubscribe(new f_2<i.a.y.b>() {
                        @Override
                        public void accept(i.a.y.b disposable) throws Exception {
                            Log.d(TAG, "尝试注册设备: ");
                        }
                    }).retryWhen(new i.a.a0.n_2<l_2<Throwable>, q<?>>() {
                        @Override
                        public q<?> apply(l_2<Throwable> throwableObservable) throws Exception {
                            return throwableObservable.flatMap(new i.a.a0.n_2<Throwable, q<?>>() {
                                @Override
                                public q<?> apply(Throwable throwable) throws Exception {
                                    // 超时前每2秒重试一次
                                    return System.currentTimeMillis() - registerStartTime >= AIRKISS_REGISTER_TIMEOUT
                                            ? l_2.error(throwable) : l_2.timer(2000L, TimeUnit.MILLISECONDS);
                                }
                            });
                        }
                    });
                }
            });
        }
    };
    private static r<AylaDeviceGateway, AylaDeviceGateway> registerGateWayNodes = new r<AylaDeviceGateway, AylaDeviceGateway>() {
        @Override
        public q<AylaDeviceGateway> apply(l_2<AylaDeviceGateway> upstream) {
            return upstream.flatMap(new i.a.a0.n_2<AylaDeviceGateway, q<AylaDeviceGateway>>() {
                @Override
                public q<AylaDeviceGateway> apply(final AylaDeviceGateway gateway) throws Exception {
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaRegistrationCandidate[]>() {
                        @Override
                        public void subscribe(final n_2<AylaRegistrationCandidate[]> emitter) throws Exception {
                            selfAddRequest2List(gateway.fetchRegistrationCandidates(new p.b<AylaRegistrationCandidate[]>() {
                                @Override
                                public void onResponse(AylaRegistrationCandidate[] aylaRegistrationCandidates) {
                                    if (!emitter.isDisposed()) {
                                        emitter.f(aylaRegistrationCandidates);
                                        emitter.a();
                                    }
                                }
                            }, new ErrorListener() {
                                @Override
                                public void onErrorResponse(AylaError error) {
                                    // Only a ServerError is mapped to an empty candidate array.
                                    // Any other error type neither emits nor completes, so the
                                    // flatMap on this gateway stays pending rather than erroring.
                                    if (error.getErrorType() == AylaError.ErrorType.ServerError) {
                                        if (!emitter.isDisposed()) {
                                            emitter.f(new AylaRegistrationCandidate[0]);
                                            emitter.a();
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
                                list.add(l_2.just((Object[]) new Object[]{
                                        AylaDevice.RegistrationType.DSN,
                                        aylaRegistrationCandidate.getDsn(),
                                        null,
                                }).compose(registerDevice));
                            }
                            return list;
                        }
                    }).flatMap(new i.a.a0.n_2<ArrayList<l_2<AylaDevice>>, q<AylaDeviceGateway>>() {
                        @Override
                        public q<AylaDeviceGateway> apply(ArrayList<l_2<AylaDevice>> observables) throws Exception {
                            // With no candidates the gateway is emitted at once. Zipping an empty
                            // list would complete without emitting anything.
                            if (observables.isEmpty()) {
                                return l_2.just(gateway);
                            }
                            // zipIterable with delayError true lets every node registration run to
                            // its end before any failure is reported. onErrorReturnItem then turns
                            // a failed node into a plain emission of the gateway, so one bad node
                            // never fails the whole gateway step.
                            return l_2.zipIterable(observables, new i.a.a0.n_2<Object[], AylaDeviceGateway>() {
                                @Override
                                public AylaDeviceGateway apply(Object[] objects) throws Exception {
                                    return gateway;
                                }
                            }, true, 100).onErrorReturnItem(gateway);
                        }
                    });
                }
            });
        }
    };

    public interface LarkDeviceCallback {
        void deviceListChanged(ListChange listChange);
        void deviceChanged(AylaDevice aylaDevice, Change change);
        void deviceError(AylaDevice aylaDevice, AylaError aylaError);
        void deviceLanStateChanged(AylaDevice aylaDevice, boolean state, AylaError aylaError);
    }
}
