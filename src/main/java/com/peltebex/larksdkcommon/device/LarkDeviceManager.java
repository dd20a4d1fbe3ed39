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

import io.reactivex.ObservableTransformer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.mitenia.aylasdk.error.ServerError;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ServiceUtils;
import com.google.gson.Gson;
import com.peltebex.larksdkcommon.session.LarkSessionManager;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import android.text.TextUtils;
import com.blankj.utilcode.util.StringUtils;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaSessionManager;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import java.util.Arrays;
import java.util.HashMap;
import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import com.mitenia.aylasdk.AylaLog;
import com.mitenia.aylasdk.AylaMessageProperty;
import com.mitenia.aylasdk.AylaShare;
import com.mitenia.aylasdk.util.URLHelper;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.peltebex.larksdkcommon.group.beans.PropertyDatapointsBean;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.LinkedList;
import android.annotation.SuppressLint;
import com.mitenia.aylasdk.AylaDeviceNode;
import com.mitenia.aylasdk.AylaJsonRequest;
import com.mitenia.aylasdk.change.PropertyChange;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.peltebex.larksdkcommon.others.APConfigError;
import java.lang.reflect.Field;
import java.util.Locale;
import android.net.wifi.ScanResult;
import com.android.volley.Response;
import com.mitenia.aylasdk.AylaDatapointBatchResponse;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Action;
import io.reactivex.disposables.Disposable;
import com.mitenia.aylasdk.localdevice.ble.AylaBLEDevice;
import com.mitenia.aylasdk.setup.AylaBLEWiFiSetup;
import com.mitenia.aylasdk.setup.AylaBLEWiFiSetupDevice;
import com.mitenia.aylasdk.setup.AylaWifiStatus;
import com.mitenia.aylasdk.setup.ble.AylaConnectStatusCharacteristic;
import com.mitenia.aylasdk.setup.ble.AylaSetupTokenGattCharacteristic;
import com.mitenia.aylasdk.setup.ble.listeners.OnConnectStatusChangedListener;
import com.mitenia.aylasdk.util.ObjectUtils;
import com.peltebex.larksdkcommon.others.BTCallback;
import java.util.Calendar;
import com.mitenia.aylasdk.AylaDatapointBatchRequest;
import androidx.core.content.ContextCompat;

/**
 * 设备相关接口管理类
 */
public class LarkDeviceManager {
    static final String TAG = "LarkDeviceManager";

    private static final String[] NORMAL_SCHEDULE_NAME = new String[]{
            "sch0",
            "sch1",
            "sch2",
            "sch3",
            "sch4",
    };
    /**
     * Five looper slot names, sch_0 to sch_4, in the order free slots are handed out.
     * createLooperSchedule and createLooperSchedule2 match existing schedules with the pattern
     * ^sch_[0-4]$ and treat this array's length, 5, as the most looper schedules one device may
     * hold.
     */
    private static final String[] LOOPER_SCHEDULE_NAME = new String[]{
            "sch_0",
            "sch_1",
            "sch_2",
            "sch_3",
            "sch_4",
    };

    /**
     * Binder of the bound HeartBeatService. It is set in
     * mHeartBeatServiceConnection.onServiceConnected and cleared on disconnect and in destroyWork.
     * While it is null, notifyBuildHeartBeatTask does nothing and queryDeviceOnlineState accepts
     * an Online cloud status without checking it locally.
     */
    private static HeartBeatService.LocalOnlineBinder mLocalOnlineBinder;
    /**
     * Binder of the bound NotifyTaskService, set and cleared the same way; notifyBuildNotifyTask
     * does nothing while this is null.
     */
    private static NotifyTaskService.NotifyBinder mNotifyBinder;
    //注册的超时时间
    private static final long REGISTER_TIMEOUT = 60 * 1000;
    /**
     * Retry window for registerDevice: 120 000 ms, counted from the moment a registration item
     * reaches the transformer. A failure seen after that window ends the flow with that failure
     * instead of scheduling another attempt.
     */
    private static final long AIRKISS_REGISTER_TIMEOUT = 120 * 1000;

    /**
     * Manager-level listener, added by beginWork and removed by destroyWork. Its deviceListChanged
     * is also called directly, so it must handle a ListChange whose added items and removed
     * identifiers are both null.
     */
    private static AylaDeviceManager.DeviceManagerListener deviceManagerListener = new AylaDeviceManager.DeviceManagerListener() {
        @Override
        public void deviceListChanged(final ListChange listChange) {
            Log.d(TAG, "deviceListChanged: " + listChange);
            // Each call walks the whole current device list, not just the added items. Devices
            // that were already present therefore still get deviceChangeListener attached and
            // their missing properties fetched.
            if (listChange != null) {
                final List<Observable<Object>> observables = new ArrayList<>();
                // getDevices returns an empty list when no device manager exists. In that case no
                // fetch is queued and the zip below is replaced by a single 0.
                for (final AylaDevice aylaDevice : getDevices()) {
                    aylaDevice.addListener(deviceChangeListener);
                    // A fetch is queued only for a device that reports having properties but holds
                    // none in its cache. Devices with cached properties, and devices without
                    // properties, are skipped.
                    if (aylaDevice.getHasProperties() && aylaDevice.getProperties().isEmpty()) {
                        //如果属性集为空的话，需要主动获取一次
                        observables.add(SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                                // Passing null as the name list asks for the device's properties
                                // with no name filter. The returned array is not read here; only
                                // the fact that the request finished matters.
                                selfAddRequest2List(aylaDevice.fetchProperties(null, new Response.Listener<AylaProperty[]>() {
                                    @Override
                                    public void onResponse(AylaProperty[] aylaProperties) {
                                        // Success emits a placeholder 0 and completes, which
                                        // counts as this device's one emission for the zip below.
                                        emitter.onNext(0);
                                        emitter.onComplete();
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError error) {
                                        // A failed fetch also emits 0 and completes. One device's
                                        // error therefore does not turn the zip into an error, and
                                        // the task rebuild and notifications below still run for
                                        // the whole list.
                                        emitter.onNext(0);
                                        emitter.onComplete();
                                    }
                                }));
                            }
                        }));
                    }
                }
                ((observables.isEmpty() ? Observable.just(0) : Observable.zip(observables, new Function<Object[], Integer>() {
                    @Override
                    public Integer apply(Object[] objects) throws Exception {
                        // The zipped value is the number of fetches that finished, for example 3
                        // when three devices had empty property caches. It is only logged.
                        return objects.length;
                    }
                }).doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Logged once when the zip is subscribed, with the number of devices whose
                        // properties are being loaded.
                        Log.d(TAG, "deviceListChanged: 需要加载" + observables.size() + "个设备的属性集");
                    }
                }))).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        Log.d(TAG, "deviceListChanged: 流程执行完毕，主动加载了" + integer + "个设备的属性集");
                        // The service tasks are rebuilt before the callback and the JavaScript
                        // layer are told, and only after every queued property fetch has answered,
                        // so both see devices with their properties loaded.
                        notifyBuildHeartBeatTask();
                        notifyBuildNotifyTask();
                        if (larkDeviceCallback != null) larkDeviceCallback.deviceListChanged(listChange);
                        // For the ListChange built in beginWork, both getAddedItems and
                        // getRemovedIdentifiers are null. For deviceManagerInitComplete, the added
                        // items are the full device list and the removed set is empty.
                        LarkJavaScriptNotificationManager.pushDevices(listChange.getAddedItems());
                        LarkJavaScriptNotificationManager.pushRemoveDevices(listChange.getRemovedIdentifiers());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error in the steps above is only logged. Neither the callback nor the
                        // JavaScript layer hears about that list change.
                        Log.e(TAG, "deviceListChanged: ", throwable);
                    }
                });
            }
        }

        @Override
        public void deviceManagerInitComplete(Map<String, AylaError> map) {
            Log.d(TAG, "deviceManagerInitComplete: " + map);
            // Init completion is replayed as a list change that adds every device and removes
            // none, so listeners, property fetches, task rebuilds and the JavaScript push all run
            // for the full list. The per-device error map passed in is only logged.
            deviceListChanged(new ListChange(getDevices(), new HashSet<String>()));
        }

        @Override
        public void deviceManagerInitFailure(AylaError aylaError, AylaDeviceManager.DeviceManagerState deviceManagerState) {
            // Init failure, manager errors and state changes are only logged; none of them reaches
            // larkDeviceCallback or the JavaScript layer.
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
    /**
     * One shared listener instance that deviceListChanged attaches to every device. Its events go
     * to larkDeviceCallback when one is bound, and some also go to the JavaScript layer.
     */
    private static AylaDevice.DeviceChangeListener deviceChangeListener = new AylaDevice.DeviceChangeListener() {
        @Override
        public void deviceChanged(AylaDevice aylaDevice, Change change) {
            Log.d(TAG, "deviceChanged: " + aylaDevice + " " + change);
            // The callback is told first and the JavaScript layer second. The JavaScript push
            // happens even when no callback is bound.
            if (larkDeviceCallback != null)
                larkDeviceCallback.deviceChanged(aylaDevice, change);
            LarkJavaScriptNotificationManager.pushDeviceChanged(aylaDevice, change);
            // Only a FieldChange whose changed field names include connectionStatus triggers a
            // rebuild of both service tasks. Other kinds of change are only forwarded.
            if (change instanceof FieldChange) {
                Set<String> names = ((FieldChange) change).getChangedFieldNames();
                // A null set of changed field names is treated as no field having changed.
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
            // Device errors go only to the callback, not to the JavaScript layer.
            if (larkDeviceCallback != null)
                larkDeviceCallback.deviceError(aylaDevice, aylaError);
        }

        @Override
        public void deviceLanStateChanged(AylaDevice aylaDevice, boolean b, AylaError aylaError) {
            Log.d(TAG, "deviceLanStateChanged: " + aylaDevice + " " + b + " " + aylaError);
            // LAN state changes also go only to the callback. The boolean passed along is the
            // device's new LAN connection state.
            if (larkDeviceCallback != null)
                larkDeviceCallback.deviceLanStateChanged(aylaDevice, b, aylaError);
        }
    };
    /**
     * The single callback slot. bindLocalListen replaces any earlier callback, and
     * unBindLocalListen clears it; the static field keeps the callback reachable until then.
     */
    private static LarkDeviceCallback larkDeviceCallback;
    //启动局域网心跳和日志上传服务
    private static ServiceConnection mHeartBeatServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: ");
            // The service's binder is kept until onServiceDisconnected or destroyWork clears it,
            // and every later heartbeat call goes through this reference.
            mLocalOnlineBinder = ((HeartBeatService.LocalOnlineBinder) service);
            // When the service reports that a device's local online state changed, a
            // connectionStatus FieldChange with source LOCAL is raised on that device. That is the
            // field name deviceChangeListener checks before rebuilding tasks.
            mLocalOnlineBinder.setCallBack(new HeartBeatService.LocalOnlineCallBack() {
                @Override
                public void onLocalOnlineStateChanged(String dsn) {
                    // The change is raised only while a callback is bound and the DSN is still
                    // known to the manager; otherwise the service's report is dropped here.
                    if (larkDeviceCallback != null) {
                        AylaDevice aylaDevice = getDevice(dsn);
                        if (aylaDevice != null) {
                            aylaDevice.notifyDeviceChanged(new FieldChange("connectionStatus"),
                                    AylaDevice.DataSource.LOCAL);
                        }
                    }
                }
            });
            // List events that arrived before the binder existed found it null and rebuilt
            // nothing. The heartbeat task is therefore built once as soon as the service connects.
            notifyBuildHeartBeatTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
            // With the binder gone, notifyBuildHeartBeatTask does nothing and
            // queryDeviceOnlineState falls back to the cloud status alone.
            mLocalOnlineBinder = null;
        }
    };
    /**
     * Connection for NotifyTaskService, managed like the heartbeat connection but without a
     * callback from the service.
     */
    private static ServiceConnection mNotifyServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: ");
            mNotifyBinder = (NotifyTaskService.NotifyBinder) service;
            // The notify task is built right away for the same reason as the heartbeat task:
            // earlier list events could not reach a null binder.
            notifyBuildNotifyTask();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
            mNotifyBinder = null;
        }
    };

    /**
     * Post-registration steps for each device. After a 2-second timer, the device's time zone is
     * set to the phone's default zone ID; then every share the user owns for the device's DSN is
     * removed. Both steps pass the device on even when their request fails, so a failed time-zone
     * update or share removal is only logged and the device still comes out.
     */
    static ObservableTransformer<AylaDevice, AylaDevice> afterDeviceRegistered = new ObservableTransformer<AylaDevice, AylaDevice>() {
        @Override
        public ObservableSource<AylaDevice> apply(Observable<AylaDevice> upstream) {
            return upstream.flatMap(new Function<AylaDevice, ObservableSource<AylaDevice>>() {
                @Override
                public ObservableSource<AylaDevice> apply(final AylaDevice aylaDevice) throws Exception {
                    // The time-zone request is sent 2 seconds after the device arrives. Because
                    // this runs inside flatMap, each device gets its own timer.
                    return Observable.timer(2, TimeUnit.SECONDS).flatMap(new Function<Long, ObservableSource<AylaDevice>>() {
                        @Override
                        public ObservableSource<AylaDevice> apply(Long aLong) throws Exception {
                            return SelfObservable.create(new SelfObservableOnSubscribe<AylaDevice>() {
                                @Override
                                public void subscribe(final ObservableEmitter<AylaDevice> emitter) throws Exception {
                                    //设备注册成功后设置设备时区
                                    String timezoneID = TimeZone.getDefault().getID();
                                    // The zone ID comes from TimeZone.getDefault(), for example
                                    // Europe/Berlin, so the device is set to whatever zone the
                                    // phone is in at this moment.
                                    selfAddRequest2List(aylaDevice.updateTimeZone(timezoneID, new Response.Listener<AylaTimeZone>() {
                                        @Override
                                        public void onResponse(AylaTimeZone aylaTimeZone) {
                                            //设置时区成功
                                            Log.d(TAG, "设置时区成功");
                                            // The disposed check stops a late response from
                                            // emitting after the downstream has gone away.
                                            if (!emitter.isDisposed()) {
                                                emitter.onNext(aylaDevice);
                                                emitter.onComplete();
                                            }
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError error) {
                                            //设置时区失败
                                            Log.e(TAG, "设置时区失败: ", error);
                                            // A failed time-zone update still passes the device
                                            // on, so the registration result is not lost because
                                            // of it.
                                            if (!emitter.isDisposed()) {
                                                emitter.onNext(aylaDevice);
                                                emitter.onComplete();
                                            }
                                        }
                                    }));
                                }
                            });
                        }
                    });
                }
            }).flatMap(new Function<AylaDevice, ObservableSource<AylaDevice>>() {
                @Override
                public ObservableSource<AylaDevice> apply(final AylaDevice aylaDevice) throws Exception {
                    // Owned shares are removed through removeAllShare, and its subscription is
                    // handed to selfAddDisposable2List. Success and failure both emit the device
                    // and complete.
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaDevice>() {
                        @Override
                        public void subscribe(final ObservableEmitter<AylaDevice> emitter) throws Exception {
                            //注册成功后，需要清空原先的分享信息
                            selfAddDisposable2List(removeAllShare(aylaDevice.getDsn()).subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) throws Exception {
                                    Log.d(TAG, "清空分享信息成功");
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(aylaDevice);
                                        emitter.onComplete();
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Log.e(TAG, "清空分享信息失败: ", throwable);
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(aylaDevice);
                                        emitter.onComplete();
                                    }
                                }
                            }));
                        }
                    });
                }
            });
        }
    };

    /**
     * Expects an array of {AylaSetup, String, String}. It calls confirmDeviceConnected on the
     * setup with 120 as the first argument and the two strings in array order, and emits the
     * AylaSetupDevice that comes back.
     */
    static ObservableTransformer<Object[], AylaSetupDevice> confirmDevice = new ObservableTransformer<Object[], AylaSetupDevice>() {

        @Override
        public ObservableSource<AylaSetupDevice> apply(Observable<Object[]> upstream) {
            return upstream.flatMap(new Function<Object[], ObservableSource<AylaSetupDevice>>() {
                @Override
                public ObservableSource<AylaSetupDevice> apply(final Object[] objects) throws Exception {
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaSetupDevice>() {
                        @Override
                        public void subscribe(final ObservableEmitter<AylaSetupDevice> emitter) throws Exception {
                            //设备上云
                            selfAddRequest2List(((AylaSetup) objects[0]).confirmDeviceConnected(120, ((String) objects[1]), ((String) objects[2]), new Response.Listener<AylaSetupDevice>() {
                                @Override
                                public void onResponse(AylaSetupDevice aylaSetupDevice) {
                                    //设备上云成功
                                    Log.d(TAG, "设备上云成功: ");
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(aylaSetupDevice);
                                        emitter.onComplete();
                                    }
                                }
                            }, new ErrorListener() {
                                @Override
                                public void onErrorResponse(AylaError error) {
                                    //设备上云失败
                                    Log.e(TAG, "设备上云失败: ", error);
                                    if (!emitter.isDisposed()) {
                                        // Unlike the post-registration steps, a failed
                                        // confirmation ends the stream with the SDK error.
                                        emitter.onError(error);
                                    }
                                }
                            }));
                        }
                    });
                }
            });
        }
    };
    /**
     * Registers a device from an argument array of {registration type, dsn, extra}.
     */
    static ObservableTransformer<Object[], AylaDevice> registerDevice = new ObservableTransformer<Object[], AylaDevice>() {
        @Override
        public ObservableSource<AylaDevice> apply(Observable<Object[]> upstream) {
            // Each input array starts its own registration chain. The array holds the registration
            // type, the DSN and the setup token, and callers that register by DSN pass null as the
            // token.
            return upstream.flatMap(new Function<Object[], ObservableSource<AylaDevice>>() {
                @Override
                public ObservableSource<AylaDevice> apply(final Object[] objects) throws Exception {
                    // The start time is taken outside the SelfObservable, once per input item.
                    // Every retry that resubscribes below therefore measures against the same
                    // start, and the 120-second window covers all attempts together.
                    final long registerStartTime = System.currentTimeMillis();
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaDevice>() {
                        @Override
                        public void subscribe(final ObservableEmitter<AylaDevice> emitter) throws Exception {
                            //注册设备
                            AylaDevice.RegistrationType type = (AylaDevice.RegistrationType) objects[0];
                            String dsn = (String) objects[1];
                            String token = (String) objects[2];
                            // Needs a live device manager. getAylaDeviceManager returns null when
                            // there is no session, and this line would then throw inside
                            // subscribe.
                            AylaRegistration aylaRegistration = getAylaDeviceManager().getAylaRegistration();
                            AylaRegistrationCandidate registrationCandidate = new AylaRegistrationCandidate();
                            registrationCandidate.setDsn(dsn);
                            registrationCandidate.setSetupToken(token);
                            registrationCandidate.setRegistrationType(type);
                            // getLocation returns {null, null} when coarse-location permission is
                            // missing or no provider has a last known location. The coordinates
                            // are attached as decimal strings only when both are present.
                            Double[] location = getLocation();
                            Double latitude = location[0];
                            Double longitude = location[1];
                            if (latitude != null && longitude != null) {
                                registrationCandidate.setLatitude(latitude.toString());
                                registrationCandidate.setLongitude(longitude.toString());
                            }
                            // The request object goes to selfAddRequest2List. Success emits the
                            // registered device and completes.
                            selfAddRequest2List(aylaRegistration.registerCandidate(registrationCandidate, new Response.Listener<AylaDevice>() {
                                @Override
                                public void onResponse(AylaDevice aylaDevice) {
                                    //注册设备成功
                                    Log.d(TAG, "注册设备成功: ");
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(aylaDevice);
                                        emitter.onComplete();
                                    }
                                }
                            }, new ErrorListener() {
                                @Override
                                public void onErrorResponse(AylaError error) {
                                    //注册设备失败
                                    Log.e(TAG, "注册设备失败: ", error);
                                    if (!emitter.isDisposed()) {
                                        // The error reaches retryWhen below, which decides between
                                        // another attempt and giving up.
                                        emitter.onError(error);
                                    }
                                }
                            }));
                        }
                    }).doOnSubscribe(new Consumer<Disposable>() {
                        // Runs on every subscription, so this log line appears once per attempt,
                        // including each retry.
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            Log.d(TAG, "尝试注册设备: ");
                        }
                    }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                            // Each error becomes either an error, which ends the flow with that
                            // failure, or a 2-second timer whose emission resubscribes to the
                            // registration. For example, an attempt that starts at 0 s and fails
                            // at 3 s is retried at 5 s, and the first failure seen at or after 120
                            // s stops the retries.
                            return throwableObservable.flatMap(new Function<Throwable, ObservableSource<?>>() {
                                @Override
                                public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                    // 超时前每2秒重试一次
                                    return System.currentTimeMillis() - registerStartTime >= AIRKISS_REGISTER_TIMEOUT
                                            ? Observable.error(throwable) : Observable.timer(2000L, TimeUnit.MILLISECONDS);
                                }
                            });
                        }
                    });
                }
            });
        }
    };
    /**
     * For a newly registered gateway, fetches the candidates it reports, registers each one by DSN
     * through registerDevice and then emits the gateway. A server error on the fetch counts as no
     * candidates, and failed node registrations are replaced by the gateway. A fetch error of any
     * other type ends this step with that error.
     */
    private static ObservableTransformer<AylaDeviceGateway, AylaDeviceGateway> registerGateWayNodes = new ObservableTransformer<AylaDeviceGateway, AylaDeviceGateway>() {
        @Override
        public ObservableSource<AylaDeviceGateway> apply(Observable<AylaDeviceGateway> upstream) {
            return upstream.flatMap(new Function<AylaDeviceGateway, ObservableSource<AylaDeviceGateway>>() {
                @Override
                public ObservableSource<AylaDeviceGateway> apply(final AylaDeviceGateway gateway) throws Exception {
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaRegistrationCandidate[]>() {
                        @Override
                        public void subscribe(final ObservableEmitter<AylaRegistrationCandidate[]> emitter) throws Exception {
                            selfAddRequest2List(gateway.fetchRegistrationCandidates(new Response.Listener<AylaRegistrationCandidate[]>() {
                                @Override
                                public void onResponse(AylaRegistrationCandidate[] aylaRegistrationCandidates) {
                                    if (!emitter.isDisposed()) {
                                        emitter.onNext(aylaRegistrationCandidates);
                                        emitter.onComplete();
                                    }
                                }
                            }, new ErrorListener() {
                                @Override
                                public void onErrorResponse(AylaError error) {
                                    // Only a ServerError is mapped to an empty candidate array.
                                    // Any other error type is passed on as an error.
                                    if (error.getErrorType() == AylaError.ErrorType.ServerError) {
                                        if (!emitter.isDisposed()) {
                                            // A ServerError yields an empty candidate array, so
                                            // the gateway passes through unchanged.
                                            emitter.onNext(new AylaRegistrationCandidate[0]);
                                            emitter.onComplete();
                                        }
                                    } else if (!emitter.isDisposed()) {
                                        emitter.onError(error);
                                    }
                                }
                            }));
                        }
                    }).map(new Function<AylaRegistrationCandidate[], ArrayList<Observable<AylaDevice>>>() {
                        @Override
                        public ArrayList<Observable<AylaDevice>> apply(AylaRegistrationCandidate[] aylaRegistrationCandidates) throws Exception {
                            ArrayList<Observable<AylaDevice>> list = new ArrayList<>();
                            // Each candidate becomes a DSN-type registration with a null token,
                            // and each one has its own 120-second retry window from
                            // registerDevice.
                            for (AylaRegistrationCandidate aylaRegistrationCandidate : aylaRegistrationCandidates) {
                                list.add(Observable.just(new Object[]{
                                        AylaDevice.RegistrationType.DSN,
                                        aylaRegistrationCandidate.getDsn(),
                                        null,
                                }).compose(registerDevice));
                            }
                            return list;
                        }
                    }).flatMap(new Function<ArrayList<Observable<AylaDevice>>, ObservableSource<AylaDeviceGateway>>() {
                        @Override
                        public ObservableSource<AylaDeviceGateway> apply(ArrayList<Observable<AylaDevice>> observables) throws Exception {
                            // Zipping zero sources completes without emitting, which would drop
                            // the gateway, so having no candidates maps straight to the gateway.
                            if (observables.isEmpty()) {
                                return Observable.just(gateway);
                            }
                            // zipIterable with delayError set to true lets every node registration
                            // run to its end before any error is delivered, and 100 is the buffer
                            // size per source. onErrorReturnItem then turns a failure into the
                            // gateway. Each source emits once, so the zip emits the gateway once.
                            return Observable.zipIterable(observables, new Function<Object[], AylaDeviceGateway>() {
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

    /**
     * Starts the add-device flow implemented in AirkissAddDeviceOnSubscribe with the network SSID
     * and password. The DeviceAddState values on the returned stream come from that class.
     */
    public static Observable<DeviceAddState> airkissConfigNew(final String ssid, final String password) {
        return SelfObservable.create(new AirkissAddDeviceOnSubscribe(ssid, password));
    }

    /**
     * Hands ssid, password and deviceSsid to APAddDeviceOnSubscribe in the same order they are
     * received. The flow and its DeviceAddState values come from that class.
     */
    public static Observable<DeviceAddState> apConfigNew(final String ssid, final String password, final String deviceSsid) {
        // The caller passes (device AP SSID, home network SSID, password), the order the flow takes.
        return SelfObservable.create(new APAddDeviceOnSubscribe(ssid, password, deviceSsid));
    }

    /**
     * Starts the manager's work. Both services are bound with BIND_AUTO_CREATE, which creates them
     * if needed, and the manager listener is added. A device manager must exist, because
     * addListener is called on it without a null check.
     */
    public static void beginWork() {
        Log.d(TAG, "beginWork: ");
        ServiceUtils.bindService(HeartBeatService.class, mHeartBeatServiceConnection, Context.BIND_AUTO_CREATE);
        ServiceUtils.bindService(NotifyTaskService.class, mNotifyServiceConnection, Context.BIND_AUTO_CREATE);
        getAylaDeviceManager().addListener(deviceManagerListener);
        // Replays the current device list with an empty ListChange, so that devices loaded before
        // the listener was added still get deviceChangeListener, property fetches and task
        // rebuilds.
        deviceManagerListener.deviceListChanged(new ListChange(null, null));
    }

    /**
     * Stores the single callback for device events. A later call replaces it, and the static
     * reference keeps it alive until unBindLocalListen.
     */
    public static void bindLocalListen(LarkDeviceCallback larkDeviceCallback) {
        LarkDeviceManager.larkDeviceCallback = larkDeviceCallback;
    }

    /**
     * Builds the error listener that many wrappers in this class pass to the SDK. It logs the
     * error and forwards it as onError, unless the emitter is already disposed.
     */
    public static <T> ErrorListener buildDefaultErrorListener(final ObservableEmitter<T> emitter) {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError aylaError) {
                Log.e(TAG, "onErrorResponse: ", aylaError);
                if (!emitter.isDisposed()) {
                    emitter.onError(aylaError);
                }
            }
        };
    }

    /**
     * Builds a property action with type SchedulePropertyAction for the given property name, base
     * type and fire point. Callers still set the value and the active flag before sending it.
     */
    public static AylaScheduleAction buildScheduleAction(String name, String baseType,
            AylaScheduleAction.AylaScheduleActionFirePoint firePoint) {
        AylaScheduleAction action = new AylaScheduleAction();
        action.setName(name);
        action.setBaseType(baseType);
        action.setType("SchedulePropertyAction");
        action.setScheduleActionFirePoint(firePoint);
        return action;
    }

    public static AylaScheduleAction buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint firePoint) {
        // Fixed to the Switch_Control property with a boolean base type. Looper schedules pair an
        // AtStart action with value 1 and an AtEnd action with value 0.
        return buildScheduleAction("Switch_Control", "boolean", firePoint);
    }

    /**
     * On Android 6.0 (API 23) and later, bindProcessToNetwork(null) removes any network binding
     * from the process, so its traffic follows the system default network again. On older versions
     * this does nothing.
     */
    static void cleanNetWork() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.bindProcessToNetwork(null);
        }
    }

    /**
     * Creates a one-shot countdown. The schedule's start and end are both set to now plus the
     * given hours and minutes, the schedule is created on the service, and one AtStart property
     * action is attached. The stream emits the created schedule, not the action.
     */
    public static Observable<AylaSchedule> createCountdownSchedule(final String dsn, final String scheduleName, final String time,
            final String propertyName, final String propertyValue, final boolean active) {
        return Observable.fromCallable(new Callable<AylaSchedule>() {
            @Override
            public AylaSchedule call() throws Exception {
                AylaSchedule schedule = new AylaSchedule();
                schedule.setName(scheduleName);
                schedule.setDirection("input");
                return schedule;
            }
        }).map(new Function<AylaSchedule, AylaSchedule>() {
            @Override
            public AylaSchedule apply(AylaSchedule schedule) throws Exception {
                // time is "hours:minutes" from now
                String[] parts = time.split(":");
                // time must be hours:minutes, for example 1:30 for 1 h 30 min. A missing colon or
                // a non-number makes the split or the parse throw, and the stream fails.
                int hours = Integer.parseInt(parts[0]);
                int minutes = Integer.parseInt(parts[1]);
                // For 1:30 the offset is 1 × 3 600 000 + 30 × 60 000 = 5 400 000 ms, added to the
                // current time.
                long fireTime = System.currentTimeMillis() + hours * 60 * 60 * 1000 + minutes * 60 * 1000;
                Date date = new Date(fireTime);
                // Formatted in the phone's default time zone. The part after the space is the time
                // of day, so a fire time of 13:45 gives 13:45:00 as both the start and the end
                // time of day.
                String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                String timeOfDay = dateTime.substring(dateTime.indexOf(" ") + 1);
                schedule.setStartDate(date);
                schedule.setStartTimeEachDay(timeOfDay);
                schedule.setEndDate(date);
                schedule.setEndTimeEachDay(timeOfDay);
                schedule.setActive(true);
                // setUtc(false) marks the start and end times as local times rather than UTC.
                schedule.setUtc(false);
                // The active argument is the value that stays on the schedule, because it is
                // written after the earlier true.
                schedule.setActive(active);
                return schedule;
            }
        }).flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
            @Override
            public ObservableSource<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AylaSchedule> emitter) throws Exception {
                        // getDevice(dsn) must find the device. The schedule the server returns is
                        // what flows on to the next step.
                        selfAddRequest2List(getDevice(dsn).createSchedule(aylaSchedule, new Response.Listener<AylaSchedule>() {
                            @Override
                            public void onResponse(AylaSchedule response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }, buildDefaultErrorListener(emitter)));
                    }
                });
            }
        }).flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
            @Override
            public ObservableSource<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                AylaScheduleAction action = new AylaScheduleAction();
                action.setActive(true);
                action.setName(propertyName);
                action.setType("SchedulePropertyAction");
                // The action's base type is read from the device's cached property, so that
                // property must be in the cache.
                String baseType = getDevice(dsn).getProperty(propertyName).getBaseType();
                action.setBaseType(baseType);
                action.setActive(true);
                if ("boolean".equals(baseType)) {
                    // For a boolean property the value is parsed as a number and normalized: 0 or
                    // 0.0 becomes 0, and anything else, such as 2 or 0.5, becomes 1. A non-numeric
                    // value makes parseDouble throw inside flatMap, and the stream fails.
                    if (Double.parseDouble(propertyValue) == 0.0) {
                        action.setValue("0");
                    } else {
                        action.setValue("1");
                    }
                } else {
                    action.setValue(propertyValue);
                }
                action.setScheduleActionFirePoint(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
                // Sends the single action and maps its response back to the schedule, so the
                // caller receives the schedule.
                return sendScheduleAction(aylaSchedule, action).map(new Function<AylaScheduleAction, AylaSchedule>() {
                    @Override
                    public AylaSchedule apply(AylaScheduleAction response) throws Exception {
                        return aylaSchedule;
                    }
                });
            }
        });
    }



    /**
     * Creates a new scene. It reads the device's cached scene_info JSON, picks the first id from
     * LinkageSceneBean.sLINKAGE_IDS that no stored entry uses, writes that id onto the given bean
     * and stores the bean through saveLinkage.
     */
    private static Observable<LinkageSceneBean> createLinkage(final String dsn,
            final LinkageSceneBean linkageSceneBean) {
        return SelfObservable.create(new SelfObservableOnSubscribe<LinkageInfoBean>() {
                    @Override
                    public void subscribe(ObservableEmitter<LinkageInfoBean> emitter) throws Exception {

                        AylaProperty scene_info = getDevice(dsn).getProperty("scene_info");
                        // The cached scene_info value is cast to String, so the property must
                        // exist. If the value is missing or the JSON cannot be parsed, the bean
                        // stays null and an empty LinkageInfoBean is used instead, which means no
                        // id counts as taken.
                        String scene_info_value = (String) scene_info.getValue();
                        LinkageInfoBean linkageInfoBean = null;
                        try {
                            linkageInfoBean = new Gson().fromJson(scene_info_value, LinkageInfoBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (linkageInfoBean == null) {
                            linkageInfoBean = new LinkageInfoBean();
                        }
                        emitter.onNext(linkageInfoBean);
                        emitter.onComplete();
                    }
                }).flatMap(new Function<LinkageInfoBean, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(LinkageInfoBean linkageInfoBean) throws Exception {
                        List<String> scene_ids = linkageInfoBean.getScene_ids();
                        //是空的直接返回第一个Id
                        if (scene_ids == null || scene_ids.size() == 0) {
                            // With no stored entries, the first predefined id is free.
                            return Observable.just(LinkageSceneBean.sLINKAGE_IDS[0]);
                        }
                        // Stored entries look like id:version, so only the part before the first
                        // colon is compared. The labeled continue moves on to the next predefined
                        // id as soon as one entry uses the current one, and the first id that no
                        // entry matches is returned. If the stored entries use the first two
                        // predefined ids, the third one is picked.
                        label:
                        for (String id : LinkageSceneBean.sLINKAGE_IDS) {
                            for (String scene_id : scene_ids) {
                                if (scene_id.split(":")[0].equals(id)) {
                                    continue label;
                                }
                            }
                            return Observable.just(id);
                        }
                        // Every predefined id is already in use, so no new scene can be added.
                        return Observable.error(new Throwable("no scene id"));
                    }
                }).map(new Function<String, LinkageSceneBean>() {
                    @Override
                    public LinkageSceneBean apply(String sceneId) throws Exception {
                        // The id is written onto the caller's bean, so the caller sees it even
                        // before the save finishes.
                        linkageSceneBean.setScene_id(sceneId);
                        return linkageSceneBean;
                    }
                }).flatMap(new Function<LinkageSceneBean, ObservableSource<LinkageSceneBean>>() {
                    @Override
                    public ObservableSource<LinkageSceneBean> apply(LinkageSceneBean linkageSceneBean) throws Exception {
                        return saveLinkage(dsn, linkageSceneBean);
                    }
                });
    }

    /**
     * Older looper-schedule builder. It fetches the device's sch_N schedules. With fewer than five
     * it creates one in the first free slot; otherwise it reuses a slot whose action count is not
     * 2. The chosen schedule then has all its actions deleted and gets a Switch_Control AtStart
     * action with value 1, followed by an AtEnd action with value 0. Everything runs on the io
     * scheduler.
     */
    @Deprecated
    public static Observable<Object> createLooperSchedule(final String dsn, final String startTime, final String endTime, final int duration, final int interval, final int[] weekArray, final boolean active) {
        // Both lists are created when the method is called and are shared by every stage below,
        // which read them instead of the items passed along. They belong to the returned
        // Observable, not to a single subscription.
        final List<AylaSchedule> all_SCH_schedule = new ArrayList<>();

        final List<AylaSchedule> error_SCH_schedule = new ArrayList<>();
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                getDevice(dsn).fetchSchedules(new Response.Listener<AylaSchedule[]>() {
                    @Override
                    public void onResponse(AylaSchedule[] response) {
                        if (response != null && response.length > 0) {
                            for (AylaSchedule aylaSchedule : response) {
                                String name = aylaSchedule.getName();
                                // Only the exact names sch_0 to sch_4 count; normal schedules such
                                // as sch0 do not match.
                                if (name.matches("^sch_[0-4]$")) {
                                    all_SCH_schedule.add(aylaSchedule);
                                }
                            }
                        }
                        // The list is emitted only as a signal. The next stage ignores the item
                        // and reads all_SCH_schedule directly.
                        emitter.onNext(all_SCH_schedule);
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter));
            }
        }).flatMap(new Function<Object, ObservableSource<AylaSchedule>>() {

            @Override
            public ObservableSource<AylaSchedule> apply(Object ignored) throws Exception {
                // A free slot exists when fewer than five looper schedules are present; otherwise
                // an existing slot has to be reused.
                if (all_SCH_schedule.size() < LOOPER_SCHEDULE_NAME.length) {
                    Collections.sort(all_SCH_schedule, new Comparator<AylaSchedule>() {
                        @Override
                        public int compare(AylaSchedule o1, AylaSchedule o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });
                    List<String> stringList = new ArrayList<>();
                    for (AylaSchedule aylaSchedule : all_SCH_schedule) {
                        stringList.add(aylaSchedule.getName());
                    }
                    String scheduleName = null;
                    // Takes the first name, in array order, that is not already taken. With sch_0
                    // and sch_2 present, sch_1 is chosen.
                    for (int i = 0; i < LOOPER_SCHEDULE_NAME.length; i++) {
                        if (!stringList.contains(LOOPER_SCHEDULE_NAME[i])) {
                            scheduleName = LOOPER_SCHEDULE_NAME[i];
                            break;
                        }
                    }
                    final String finalScheduleName = scheduleName;
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                        @Override
                        public void subscribe(final ObservableEmitter<AylaSchedule> emitter) throws Exception {
                            AylaSchedule schedule = new AylaSchedule();
                            schedule.setName(finalScheduleName);
                            schedule.setStartTimeEachDay(startTime);
                            // Sets the start date from the end time: today if the end time is
                            // still ahead of the current clock, tomorrow otherwise.
                            updateLopperScheduleStartDate(schedule, endTime);
                            schedule.setEndTimeEachDay(endTime);
                            // With weekdays, the end date is left open so the schedule repeats.
                            // Without weekdays, the end date equals the start date, which limits
                            // the schedule to that one day.
                            if (weekArray != null && weekArray.length > 0) {
                                schedule.setEndDate(null);
                            } else {
                                schedule.setEndDate(schedule.getStartDate());
                            }
                            schedule.setUtc(false);
                            schedule.setDaysOfWeek(weekArray);
                            schedule.setDuration(duration);
                            schedule.setInterval(interval);
                            schedule.setDirection("input");
                            schedule.setActive(active);

                            selfAddRequest2List(getDevice(dsn).createSchedule(schedule, new Response.Listener<AylaSchedule>() {
                                @Override
                                public void onResponse(AylaSchedule response) {
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                }
                            }, buildDefaultErrorListener(emitter)));
                        }
                    });
                }
                return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {

                    // With every slot taken, the action list of each looper schedule is fetched.
                    // The latch starts at the number of schedules and counts down once per
                    // response.
                    final CountDownLatch countDownLatch = new CountDownLatch(all_SCH_schedule.size());

                    // synchronized so that, for each caller, reading the latch count and emitting
                    // happen as one step. It emits and completes once the count reaches zero and
                    // the emitter is not disposed.
                    private synchronized void handleCountDown(ObservableEmitter<Object> emitter) {
                        if (countDownLatch.getCount() == 0 && !emitter.isDisposed()) {
                            emitter.onNext(0);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                        for (final AylaSchedule aylaSchedule : all_SCH_schedule) {
                            selfAddRequest2List(aylaSchedule.fetchActions(new Response.Listener<AylaScheduleAction[]>() {
                                @Override
                                public void onResponse(AylaScheduleAction[] response) {
                                    // A schedule whose fetched action list does not hold exactly
                                    // two actions is collected as reusable.
                                    if (response.length != 2) {
                                        error_SCH_schedule.add(aylaSchedule);
                                    }
                                    countDownLatch.countDown();
                                    handleCountDown(emitter);
                                }
                            }, buildDefaultErrorListener(emitter)));
                        }
                        handleCountDown(emitter);
                    }
                }).flatMap(new Function<Object, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(Object ignored) throws Exception {
                        // The next two checks end the flow with an error in two cases: no reusable
                        // schedule exists, or the schedules with exactly two actions already fill
                        // all five slots.
                        if (error_SCH_schedule.size() == 0) {
                            return Observable.error(new Throwable("schedule \u6570\u91cf\u9519\u8bef"));
                        }

                        if (all_SCH_schedule.size() - error_SCH_schedule.size() >= LOOPER_SCHEDULE_NAME.length) {
                            return Observable.error(new Throwable("schedule \u6570\u91cf\u9519\u8bef"));
                        }
                        Collections.sort(error_SCH_schedule, new Comparator<AylaSchedule>() {
                            @Override
                            public int compare(AylaSchedule o1, AylaSchedule o2) {
                                return o1.getName().compareTo(o2.getName());
                            }
                        });
                        // Among the reusable schedules, the one with the lowest name after sorting
                        // gets the new timing and is sent as an update.
                        final AylaSchedule aylaSchedule = error_SCH_schedule.get(0);
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                aylaSchedule.setStartTimeEachDay(startTime);
                                updateLopperScheduleStartDate(aylaSchedule, endTime);
                                aylaSchedule.setEndTimeEachDay(endTime);
                                if (weekArray != null && weekArray.length > 0) {
                                    aylaSchedule.setEndDate(null);
                                } else {
                                    aylaSchedule.setEndDate(aylaSchedule.getStartDate());
                                }
                                aylaSchedule.setUtc(false);
                                aylaSchedule.setDaysOfWeek(weekArray);
                                aylaSchedule.setDuration(duration);
                                aylaSchedule.setInterval(interval);
                                aylaSchedule.setDirection("input");
                                aylaSchedule.setActive(active);

                                selfAddRequest2List(getDevice(dsn).updateSchedule(aylaSchedule, new Response.Listener<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule response) {
                                        emitter.onNext(response);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                });
            }
        }).flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
            @Override
            public ObservableSource<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                // The schedule that was created or updated has all its actions deleted first, so
                // the two actions added next replace whatever it held.
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                    @Override
                    public void subscribe(final ObservableEmitter<AylaSchedule> emitter) throws Exception {
                        selfAddRequest2List(aylaSchedule.deleteAllActions(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                emitter.onNext(aylaSchedule);
                                emitter.onComplete();
                            }
                        }, buildDefaultErrorListener(emitter)));
                    }
                });
            }
        }).flatMap(new Function<AylaSchedule, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(final AylaSchedule aylaSchedule) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Object> emitter) throws Exception {
                        final AylaScheduleAction startAction = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
                        startAction.setActive(true);
                        startAction.setValue("1");
                        final AylaScheduleAction endAction = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtEnd);
                        endAction.setActive(true);
                        endAction.setValue("0");

                        // The end action is created only after the start action succeeds, and the
                        // emitted item is the created end action. Neither of these two requests is
                        // handed to selfAddRequest2List.
                        aylaSchedule.createAction(startAction, new Response.Listener<AylaScheduleAction>() {
                            @Override
                            public void onResponse(AylaScheduleAction response) {
                                aylaSchedule.createAction(endAction, new Response.Listener<AylaScheduleAction>() {
                                    @Override
                                    public void onResponse(AylaScheduleAction response) {
                                        emitter.onNext(response);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter));
                            }
                        }, buildDefaultErrorListener(emitter));
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Writes a user-level datum through the session manager. It creates the datum first, switches
     * to an update on one particular server response, and otherwise falls back to a datum built
     * locally. None of the callbacks calls onError, so a failed request still ends with onNext and
     * onComplete.
     */
    public static Observable<AylaDatum> createDevicePidDatum(final String key, final String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaDatum> emitter) throws Exception {
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().createDatum(key, value, new Response.Listener<AylaDatum>() {
                    @Override
                    public void onResponse(AylaDatum response) {
                        Log.e("createdsn=====", "success");
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError aylaError) {
                        Log.e("createdsn=====", "failed");

                        // HTTP 422 from create is treated as the datum already existing, so it
                        // is updated instead.
                        if (aylaError instanceof ServerError && ((ServerError) aylaError).getServerResponseCode() == 422) {
                            updateDevicePidDatum(emitter, key, value);
                        } else {
                            // Any other error still succeeds downstream with a locally built
                            // datum holding the requested key and value.
                            emitter.onNext(new AylaDatum(key, value));
                            emitter.onComplete();
                        }


                    }
                }));
            }

            // Second request on the fallback path. If it fails, a datum built from the key and
            // value is emitted rather than an error.
            private void updateDevicePidDatum(final ObservableEmitter<AylaDatum> emitter, final String key, final String value) {
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().updateDatum(key,
                        value, new Response.Listener<AylaDatum>() {
                            @Override
                            public void onResponse(AylaDatum response) {
                                Log.e("updatedsn=====", "success");
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError aylaError) {
                                Log.e("updatedsn=====", "failed");
                                // on failure, emit a local datum with the requested key and value
                                emitter.onNext(new AylaDatum(key, value));
                                emitter.onComplete();
                            }
                        }));
            }
        });
    }

    /**
     * Newer looper-schedule builder, with a raw return type. It creates a schedule only in a free
     * sch_N slot and fails with an empty Throwable when all five are taken. After creation it
     * sends the on and off Switch_Control actions in parallel, and deletes the schedule again if
     * either fails. Runs on the io scheduler.
     */
    public static Observable createLooperSchedule2(final String dsn, final String startTime, final String endTime, final int duration, final int interval, final int[] weekArray, final boolean active) {
        // Each matching schedule is emitted separately, and toSortedList collects them by name.
        // This fetch uses Observable.create directly and is not handed to selfAddRequest2List.
        return Observable.create((ObservableOnSubscribe<AylaSchedule>) emitter -> getDevice(dsn).fetchSchedules(new Response.Listener<AylaSchedule[]>() {
            @Override
            public void onResponse(AylaSchedule[] response) {
                if (response != null && response.length > 0) {
                    for (AylaSchedule aylaSchedule : response) {
                        if (aylaSchedule.getName().matches("^sch_[0-4]$")) {
                            emitter.onNext(aylaSchedule);
                        }
                    }
                }
                emitter.onComplete();
            }
        }, buildDefaultErrorListener(emitter)))
                .toSortedList((aylaSchedule, t1) -> aylaSchedule.getName().compareTo(t1.getName()))
                .flatMapObservable(new Function<List<AylaSchedule>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(List<AylaSchedule> aylaScheduleList) throws Exception {
                        String scheduleName = null;
                        // With five or more schedules, scheduleName stays null. Otherwise the
                        // first name in LOOPER_SCHEDULE_NAME that is not present is taken.
                        if (aylaScheduleList.size() < LOOPER_SCHEDULE_NAME.length) {
                            List<String> exitNames = new ArrayList<>();
                            for (AylaSchedule aylaSchedule : aylaScheduleList) {
                                exitNames.add(aylaSchedule.getName());
                            }
                            for (int i = 0; i < LOOPER_SCHEDULE_NAME.length; i++) {
                                if (!exitNames.contains(LOOPER_SCHEDULE_NAME[i])) {
                                    scheduleName = LOOPER_SCHEDULE_NAME[i];
                                    break;
                                }
                            }
                        }
                        // A null name means every slot is in use, which ends the flow with an
                        // empty Throwable.
                        if (StringUtils.isEmpty(scheduleName)) {
                            return Observable.error(new Throwable());
                        } else {
                            return Observable.just(scheduleName);
                        }
                    }
                }).flatMap(new Function<String, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(String name) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                AylaSchedule newSchedule = new AylaSchedule();
                                newSchedule.setName(name);
                                // Sets both the start time of day, from startTime, and the start
                                // date: today if startTime is still ahead of the current hh:mm,
                                // tomorrow otherwise.
                                updateScheduleStartDate(newSchedule, startTime);
                                newSchedule.setEndTimeEachDay(endTime);
                                // The end date is left open whether or not weekdays were given.
                                newSchedule.setEndDate(null);
                                newSchedule.setUtc(false);
                                newSchedule.setDaysOfWeek(weekArray);
                                newSchedule.setDuration(duration);
                                newSchedule.setInterval(interval);
                                newSchedule.setDirection("input");
                                newSchedule.setActive(active);
                                selfAddRequest2List(getDevice(dsn).createSchedule(newSchedule, new Response.Listener<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule newSchedule) {
                                        emitter.onNext(newSchedule);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                }).flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(AylaSchedule aylaSchedule) throws Exception {
                        List<Observable<AylaScheduleAction>> sendSchedulesList = new ArrayList<>();
                        AylaScheduleAction switchScheduleOn = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
                        switchScheduleOn.setActive(true);
                        switchScheduleOn.setValue("1");
                        AylaScheduleAction switchScheduleOff = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtEnd);
                        switchScheduleOff.setActive(true);
                        switchScheduleOff.setValue("0");
                        sendSchedulesList.add(sendScheduleAction(aylaSchedule, switchScheduleOn));
                        sendSchedulesList.add(sendScheduleAction(aylaSchedule, switchScheduleOff));
                        // zip waits for both actions and emits the schedule once. If either action
                        // fails, the error goes to the rollback below.
                        return Observable.zip(sendSchedulesList, new Function<Object[], AylaSchedule>() {
                            @Override
                            public AylaSchedule apply(Object[] objects) throws Exception {
                                return aylaSchedule;
                            }
                        }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends AylaSchedule>>() {
                            @Override
                            public ObservableSource<? extends AylaSchedule> apply(Throwable throwable) throws Exception {
                                // Rolls back by deleting the new schedule. Both outcomes end the
                                // flow with an error whose message says whether the delete
                                // succeeded, so no schedule is emitted from this path.
                                return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                        selfAddRequest2List(getDevice(dsn).deleteSchedule(aylaSchedule, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                            @Override
                                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                                emitter.onError(new Throwable("创建actions失败，schedule删除成功"));
                                            }
                                        }, new ErrorListener() {
                                            @Override
                                            public void onErrorResponse(AylaError error) {
                                                emitter.onError(new Throwable("创建actions失败，schedule删除失败"));
                                            }
                                        }));
                                    }
                                });
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io());
    }



    /**
     * Create Normal Schedule
     * 创建通用schedule
     */
    public static Observable createNormalSchedule(
            final String dsn,
            final String schedulePrefix,
            final AylaScheduleAction[] aylaScheduleActions,
            final String actionName, final String timeEachDay, final int[] weekArray, final boolean onOff, final boolean active) {
        // Picks a slot among prefix0 to prefix4 and either creates a new schedule or reuses one
        // that has no actions, then hands off to createNormalSchedule1 or updateNormalSchedule.
        // For example, with prefix sch and schedules sch0 and sch1 present, sch2 is created. Runs
        // on the io scheduler.
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
            @Override
            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).fetchSchedules(new Response.Listener<AylaSchedule[]>() {
                    @Override
                    public void onResponse(AylaSchedule[] schedules) {
                        for (AylaSchedule schedule : schedules) {
                            // Only names made of the prefix followed by a single digit from 0 to 4
                            // count, and the prefix goes into the pattern exactly as written.
                            if (schedule.getName().matches("^" + schedulePrefix + "[0-4]$")) {
                                emitter.onNext(schedule);
                            }
                        }
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        }).toSortedList(new Comparator<AylaSchedule>() {
            @Override
            public int compare(AylaSchedule schedule, AylaSchedule t1) {
                return schedule.getName().compareTo(t1.getName());
            }
        }).flatMapObservable(new Function<List<AylaSchedule>, ObservableSource<String[]>>() {
            @Override
            public ObservableSource<String[]> apply(List<AylaSchedule> aylaScheduleList) throws Exception {
                // Slot 0 holds the chosen schedule name, and slot 1 holds a flag: 0 means create a
                // new schedule, 1 means update an existing one that has no actions.
                final String[] isSchedule = new String[2];//schedule 存在否
                if (aylaScheduleList.size() < 5) {
                    List<String> exitNames = new ArrayList<>();
                    for (final AylaSchedule schedule : aylaScheduleList) {
                        exitNames.add(schedule.getName());
                    }
                    // Scans prefix0 up to prefix4 in order and takes the first name that is not
                    // present.
                    for (int i = 0; i < 5; i++) {
                        String name = schedulePrefix + i;
                        if (!exitNames.contains(name)) {
                            isSchedule[0] = name;
                            isSchedule[1] = "0";
                            break;
                        }
                    }
                    if (StringUtils.isEmpty(isSchedule[0])) {
                        return Observable.error(new Throwable());
                    } else {
                        return Observable.just(isSchedule);
                    }
                } else {
                    return SelfObservable.create(new SelfObservableOnSubscribe<String[]>() {
                        @Override
                        public void subscribe(ObservableEmitter<String[]> emitter) throws Exception {
                            // counts the fetched action lists to know when every schedule has answered
                            final int[] responseCount = {0};
                            // All five slots are taken, so each schedule's actions are fetched.
                            // The first schedule whose response holds no actions is reused, which
                            // depends on the order the responses arrive rather than on name order.
                            for (int i = 0; i < aylaScheduleList.size(); i++) {
                                final AylaSchedule aylaSchedule = aylaScheduleList.get(i);
                                selfAddRequest2List(aylaSchedule.fetchActions(new Response.Listener<AylaScheduleAction[]>() {
                                    @Override
                                    public void onResponse(AylaScheduleAction[] aylaScheduleActions) {
                                        responseCount[0]++;
                                        if (aylaScheduleActions.length <= 0) {
                                            isSchedule[0] = aylaSchedule.getName();
                                            isSchedule[1] = "1";
                                            emitter.onNext(isSchedule);
                                            emitter.onComplete();
                                        } else {
                                            // The error is raised only when the last response
                                            // arrives and no earlier response found an empty
                                            // action list.
                                            if (responseCount[0] == aylaScheduleList.size() && !emitter.isDisposed()) {
                                                emitter.onError(new Throwable("不存在无效schedule"));
                                            }
                                        }
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        }
                    });
                }
            }
        }).flatMap(new Function<String[], ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(String[] strings) throws Exception {
                // Flag 1 updates the empty schedule with timeEachDay, weekArray and the given
                // actions. The create path also receives actionName, onOff and active.
                if (strings[1].equals("1")) {
                    Log.e("update==", "schedule" + dsn);
                    return updateNormalSchedule(dsn, timeEachDay, weekArray, strings[0], aylaScheduleActions);
                }
                return createNormalSchedule1(dsn, strings[0], aylaScheduleActions, actionName, timeEachDay, weekArray, onOff, active);
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Create Normal Schedule
     * 创建通用schedule
     */
    public static Observable<Object> createNormalSchedule1(final String dsn, final String scheduleName, final AylaScheduleAction[] aylaScheduleActions, final String actionName, final String timeEachDay, final int[] weekArray, final boolean onOff, final boolean active) {
        // Creates a schedule named scheduleName that starts and ends at timeEachDay on the
        // computed start date, then sends all the given actions in parallel. If any action fails,
        // the schedule is deleted and the flow ends with an error.
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
            @Override
            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                AylaSchedule newSchedule = new AylaSchedule();
                newSchedule.setName(scheduleName);
                // Sets the start time of day to timeEachDay, and the start date to today, or to
                // tomorrow when timeEachDay is not later than the current hh:mm.
                updateScheduleStartDate(newSchedule, timeEachDay);
                newSchedule.setEndTimeEachDay(timeEachDay);
                // Weekdays leave the end date open so the schedule repeats; without them, the
                // schedule ends on its start date.
                if (weekArray != null && weekArray.length > 0) {
                    newSchedule.setEndDate(null);
                } else {
                    newSchedule.setEndDate(newSchedule.getStartDate());
                }
                newSchedule.setUtc(false);
                newSchedule.setDaysOfWeek(weekArray);
                newSchedule.setDirection("input");
                newSchedule.setActive(active);//是否激活
                selfAddRequest2List(getDevice(dsn).createSchedule(newSchedule, new Response.Listener<AylaSchedule>() {
                    @Override
                    public void onResponse(AylaSchedule newSchedule) {
                        emitter.onNext(newSchedule);
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        }).flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
            @Override
            public ObservableSource<AylaSchedule> apply(AylaSchedule aylaSchedule) throws Exception {
                List<Observable<AylaScheduleAction>> sendSchedulesList = new ArrayList<>();
                for (AylaScheduleAction action : aylaScheduleActions) {
                    sendSchedulesList.add(sendScheduleAction(aylaSchedule, action));
                }
                // Each action request emits once, so zip emits the schedule once every action has
                // been created. With an empty action array, zip completes without emitting.
                return Observable.zip(sendSchedulesList, new Function<Object[], AylaSchedule>() {
                    @Override
                    public AylaSchedule apply(Object[] objects) throws Exception {
                        return aylaSchedule;
                    }
                }).onErrorResumeNext(new Function<Throwable, ObservableSource<? extends AylaSchedule>>() {
                    @Override
                    public ObservableSource<? extends AylaSchedule> apply(Throwable throwable) throws Exception {
                        // On any action failure the schedule is deleted. Either way the flow fails
                        // with a message saying whether that delete worked.
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                selfAddRequest2List(getDevice(dsn).deleteSchedule(aylaSchedule, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        emitter.onError(new Throwable("创建actions失败，schedule删除成功"));
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError error) {
                                        emitter.onError(new Throwable("创建actions失败，schedule删除失败"));
                                    }
                                }));
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Create Normal Schedule
     * 创建通用schedule
     */
    public static Observable<AylaSchedule> createSchedule(final String dsn, final String[] names, final AylaSchedule schedule, final List<AylaScheduleAction> aylaScheduleActions) {
        // Puts the given schedule under the first name in names that the device does not yet use,
        // and creates it. If every name is used, an existing schedule among them that has no
        // actions receives the given schedule's timing and is updated. The given actions are then
        // created on the resulting schedule in parallel.
        return getSchedules(dsn)
                .flatMap(new Function<AylaSchedule[], ObservableSource<AylaSchedule[]>>() {
                    @Override
                    public ObservableSource<AylaSchedule[]> apply(AylaSchedule[] aylaSchedules) throws Exception {
                        String createName = null;
                        // A null or empty names array ends the flow with an error before any slot
                        // is chosen.
                        if (names == null || names.length == 0) {
                            return Observable.error(new Throwable("names 不能为空"));
                        }
                        // Names are tried in array order. With names {a, b} and only a present on
                        // the device, b is used.
                        for (String name : names) {
                            boolean isExist = false;
                            for (AylaSchedule aylaSchedule : aylaSchedules) {
                                if (aylaSchedule.getName().equals(name)) {
                                    isExist = true;
                                    break;
                                }
                            }
                            if (!isExist) {
                                createName = name;
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(createName)) {
                            schedule.setName(createName);
                            // A null second slot tells the next stage to take the create path.
                            return Observable.just(new AylaSchedule[]{schedule, null});//一组是创建 一组是更新
                        } else {
                            return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule[]>() {
                                @Override
                                public void subscribe(ObservableEmitter<AylaSchedule[]> emitter) throws Exception {
                                    // Collects the existing schedules named in names, in the order
                                    // the device returned them.
                                    List<AylaSchedule> sortSchedulesList = new ArrayList<>();
                                    for (AylaSchedule aylaSchedule : aylaSchedules) {
                                        for (String name : names) {
                                            if (aylaSchedule.getName().equals(name)) {
                                                sortSchedulesList.add(aylaSchedule);
                                                break;
                                            }
                                        }
                                    }
                                    if (sortSchedulesList.size() > 0) {
                                        final int[] finalI = {0};
                                        for (int i = 0; i < sortSchedulesList.size(); i++) {
                                            AylaSchedule sortSchedule = sortSchedulesList.get(i);
                                            selfAddRequest2List(sortSchedule.fetchActions(new Response.Listener<AylaScheduleAction[]>() {
                                                @Override
                                                public void onResponse(AylaScheduleAction[] aylaScheduleActions) {
                                                    finalI[0]++;
                                                    // The first schedule to answer with no actions takes
                                                    // the given schedule's timing, repeat and flag
                                                    // fields while keeping its own name and key, and is
                                                    // passed on for an update.
                                                    if (aylaScheduleActions.length <= 0) {
                                                        sortSchedule.setStartDate(schedule.getStartDate());
                                                        sortSchedule.setEndDate(schedule.getEndDate());
                                                        sortSchedule.setStartTimeEachDay(schedule.getStartTimeEachDay());
                                                        sortSchedule.setEndTimeEachDay(schedule.getEndTimeEachDay());
                                                        sortSchedule.setActive(schedule.isActive());
                                                        sortSchedule.setUtc(schedule.isUtc());
                                                        sortSchedule.setDaysOfWeek(schedule.getDaysOfWeek());
                                                        sortSchedule.setDaysOfMonth(schedule.getDaysOfMonth());
                                                        sortSchedule.setMonthsOfYear(schedule.getMonthsOfYear());
                                                        sortSchedule.setDayOccurOfMonth(schedule.getDayOccurOfMonth());
                                                        sortSchedule.setDuration(schedule.getDuration());
                                                        sortSchedule.setInterval(schedule.getInterval());
                                                        sortSchedule.setDirection(schedule.getDirection());
                                                        sortSchedule.setDisplayName(schedule.getDisplayName());
                                                        AylaSchedule[] reSchedules = new AylaSchedule[2];
                                                        reSchedules[0] = sortSchedule;
                                                        // A non-null second slot tells the next stage to
                                                        // take the update path; only slot 0 is sent to the
                                                        // server.
                                                        reSchedules[1] = schedule;
                                                        if (!emitter.isDisposed()) {
                                                            emitter.onNext(reSchedules);
                                                            emitter.onComplete();
                                                        }
                                                    } else {
                                                        // Fails only after the last response, when every
                                                        // named schedule already holds actions.
                                                        if (finalI[0] == sortSchedulesList.size() && !emitter.isDisposed()) {
                                                            emitter.onError(new Throwable("names 不允许重复创建定时任务"));
                                                        }
                                                    }
                                                }
                                            }, buildDefaultErrorListener(emitter)));
                                        }
                                    } else {
                                        emitter.onError(new Throwable("names 不存在可创建项目"));
                                    }
                                }
                            });
                        }
                    }
                })
                .flatMap(new Function<AylaSchedule[], ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(AylaSchedule[] aylaSchedules) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                AylaSchedule newSchedule = aylaSchedules[0];
                                // Slot 1 decides whether the schedule is created or updated.
                                // Failures pass the SDK error on unchanged.
                                if (aylaSchedules[1] == null) {
                                    selfAddRequest2List(getDevice(dsn).createSchedule(newSchedule, new Response.Listener<AylaSchedule>() {
                                        @Override
                                        public void onResponse(AylaSchedule newSchedule) {
                                            emitter.onNext(newSchedule);
                                            emitter.onComplete();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError error) {
                                            emitter.onError(error);
                                        }
                                    }));
                                } else {
                                    selfAddRequest2List(getDevice(dsn).updateSchedule(newSchedule, new Response.Listener<AylaSchedule>() {
                                        @Override
                                        public void onResponse(AylaSchedule newSchedule) {
                                            emitter.onNext(newSchedule);
                                            emitter.onComplete();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError error) {
                                            emitter.onError(error);
                                        }
                                    }));
                                }

                            }
                        });
                    }
                })
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(AylaSchedule aylaSchedule) throws Exception {
                        List<Observable<AylaScheduleAction>> actionSchedulesList = new ArrayList<>();
                        for (AylaScheduleAction aylaScheduleAction : aylaScheduleActions) {
                            // One request per action, all subscribed together by zip. The first
                            // failure ends the flow with that error and nothing is rolled back
                            // here. An empty action list makes zip complete without emitting.
                            actionSchedulesList.add(SelfObservable.create(new SelfObservableOnSubscribe<AylaScheduleAction>() {
                                @Override
                                public void subscribe(ObservableEmitter<AylaScheduleAction> emitter) throws Exception {
                                    selfAddRequest2List(aylaSchedule.createAction(aylaScheduleAction, new Response.Listener<AylaScheduleAction>() {
                                        @Override
                                        public void onResponse(AylaScheduleAction aylaScheduleAction) {
                                            emitter.onNext(aylaScheduleAction);
                                            emitter.onComplete();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError error) {
                                            emitter.onError(error);
                                        }
                                    }));
                                }
                            }));
                        }
                        return Observable.zip(actionSchedulesList, new Function<Object[], AylaSchedule>() {
                            @Override
                            public AylaSchedule apply(Object[] objects) throws Exception {
                                return aylaSchedule;
                            }
                        });
                    }
                });
    }


    /**
     * Creates a datum with this key and value on the device; errors go through
     * buildDefaultErrorListener.
     */
    public static Observable<AylaDatum> datumCreate(final String dsn, final String key, final String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum>() {
            @Override
            public void subscribe(ObservableEmitter<AylaDatum> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).createDatum(key, value, new Response.Listener<AylaDatum>() {
                    @Override
                    public void onResponse(AylaDatum response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }

    /**
     * Deletes the device datum with this key and emits the empty response.
     */
    public static Observable<AylaAPIRequest.EmptyResponse> datumDelete(String dsn, String key) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaAPIRequest.EmptyResponse>() {
            @Override
            public void subscribe(ObservableEmitter<AylaAPIRequest.EmptyResponse> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).deleteDatum(key, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }

    /**
     * Updates an existing device datum and emits what the server returns.
     */
    public static Observable<AylaDatum> datumUpdate(String dsn, String key, String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaDatum> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).updateDatum(key, value, new Response.Listener<AylaDatum>() {
                    @Override
                    public void onResponse(AylaDatum aylaDatum) {
                        emitter.onNext(aylaDatum);
                        emitter.onComplete();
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
    public static Observable<Object> deleteAllSchedule(String dsn) {
        // Deletes every schedule of the device and then tells the JavaScript layer. The device is
        // looked up when this method is called, not at subscription, and the same reference is
        // later pushed to the JavaScript layer.
        final AylaDevice aylaDevice = getDevice(dsn);
        return SelfObservable.create(new SelfObservableOnSubscribe<List<Observable<Object>>>() {

            @Override
            public void subscribe(ObservableEmitter<List<Observable<Object>>> emitter) throws Exception {
                List<Observable<Object>> jokes = new ArrayList<>();
                // Fetches every schedule of the device, not only countdowns, and builds one
                // deleteSchedule flow per schedule name.
                selfAddRequest2List(aylaDevice.fetchSchedules(new Response.Listener<AylaSchedule[]>() {
                    @Override
                    public void onResponse(AylaSchedule[] response) {
                        for (AylaSchedule schedule : response) {
                            // Each deleteSchedule call looks its schedule up again by name, then
                            // disables it, waits a second and deletes it.
                            jokes.add(deleteSchedule(dsn, schedule.getName()));
                        }
                        emitter.onNext(jokes);
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        }).flatMap(new Function<List<Observable<Object>>, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(List<Observable<Object>> AylaSchedules) throws Exception {
                // With no schedules, one item is emitted right away, since a zip over nothing
                // would complete silently and skip the JavaScript push.
                if (AylaSchedules.size() == 0) {
                    return Observable.just(new Object());
                }
                // zip subscribes to every delete together and emits once all of them have
                // finished; any failed delete fails the whole flow.
                return Observable.zip(AylaSchedules, new Function<Object[], Object>() {
                    @Override
                    public Object apply(Object[] objects) throws Exception {
                        return 0;
                    }
                });
            }
        }).doOnNext(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The JavaScript layer is told once, after all the deletes; the list holds only
                // this device.
                LarkJavaScriptNotificationManager.pushRemovedCountDownSchedule(Arrays.asList(aylaDevice));
            }
        })
                .subscribeOn(Schedulers.io());
    }

    private static Observable<Integer> deleteDevicePidDatum(final String propertyName) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().deleteDatum(propertyName, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError aylaError) {
                        emitter.onError(aylaError);
                    }
                }));
            }
        });
    }

    /**
     * Removes a scene from the device's cached scene_info. The matching id:version entry is
     * dropped, scene_info gets a new version, and the scene's own property is cleared, with both
     * writes in one batch. When there is nothing to remove, it emits 1 without sending any
     * request.
     */
    public static Observable<Object> deleteLinkage(final String dsn, final LinkageSceneBean linkageSceneBean) {
        return SelfObservable.create(new SelfObservableOnSubscribe<LinkageInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<LinkageInfoBean> emitter) throws Exception {
                AylaDevice aylaDevice = getDevice(dsn);
                // The device and its scene_info property must be cached, and the value is cast to
                // String.
                String scene_info = (String) aylaDevice.getProperty("scene_info").getValue();
                LinkageInfoBean bean;
                try {
                    bean = new Gson().fromJson(scene_info, LinkageInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    bean = null;
                }
                if (bean == null) {
                    bean = new LinkageInfoBean();
                }
                emitter.onNext(bean);
                emitter.onComplete();
            }
        })
                .flatMap(new Function<LinkageInfoBean, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(LinkageInfoBean linkageInfoBean) throws Exception {
                        List<String> scene_ids = linkageInfoBean.getScene_ids();
                        if (scene_ids == null || scene_ids.size() == 0) {
                            return Observable.just(1);
                        }
                        String propertyName = null;
                        // Only the first entry whose id part equals the bean's scene_id is
                        // removed. That id, not the whole entry, names the property to clear.
                        for (int i = 0; i < scene_ids.size(); i++) {
                            String scene_id = scene_ids.get(i);
                            String[] split = scene_id.split(":");
                            if (split[0].equals(linkageSceneBean.getScene_id())) {
                                scene_ids.remove(i);
                                propertyName = linkageSceneBean.getScene_id();
                                break;
                            }
                        }
                        // No matching entry, so there is nothing to write.
                        if (TextUtils.isEmpty(propertyName)) {
                            return Observable.just(1);
                        }

                        // The new version is the current epoch time in whole seconds; for example,
                        // 12 345 678 ms gives 12345.
                        linkageInfoBean.setVersion(String.valueOf(System.currentTimeMillis() / 1000));
                        Map<String, Object> updateInfoMap = new HashMap<>();
                        updateInfoMap.put("dsn", dsn);
                        updateInfoMap.put("propertyName", "scene_info");
                        updateInfoMap.put("propertyValue", new Gson().toJson(linkageInfoBean));

                        // The scene's own property is written an empty string, so the scene's
                        // content is replaced along with the list update.
                        Map<String, Object> resetMap = new HashMap<>();
                        resetMap.put("dsn", dsn);
                        resetMap.put("propertyName", propertyName);
                        resetMap.put("propertyValue", "");

                        List<Map<String, Object>> list = new ArrayList<>();
                        list.add(updateInfoMap);
                        list.add(resetMap);

                        // Both maps are sent as one datapoint batch through updateProperties.
                        return updateProperties(list);
                    }
                });
    }

    /**
     * Deletes a schedule by name in three steps: disable it, wait one second, then delete it and
     * emit 0. Runs on the io scheduler.
     */
    public static Observable<Object> deleteSchedule(final String dsn, final String name) {
        return getSchedule(dsn, name).flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
            @Override
            public ObservableSource<AylaSchedule> apply(AylaSchedule aylaSchedule) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                    @Override
                    public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                        // A failed disable is treated as done; the same schedule is passed on so
                        // the delete still runs.
                        selfAddRequest2List(getDevice(dsn).disableSchedule(aylaSchedule, new Response.Listener<AylaSchedule>() {
                            @Override
                            public void onResponse(AylaSchedule response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                // 禁止失败不影响删除流程
                                emitter.onNext(aylaSchedule);
                                emitter.onComplete();
                            }
                        }));
                    }
                });
            }
        })
                .delay(1, TimeUnit.SECONDS)
                .flatMap(new Function<AylaSchedule, ObservableSource<?>>() {
                    // Because of the delay above, this stage runs one second after the disable
                    // step finished.
                    @Override
                    public ObservableSource<?> apply(final AylaSchedule aylaSchedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                selfAddRequest2List(getDevice(dsn).deleteSchedule(aylaSchedule, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        Log.d(TAG, "deleteSchedule: " + aylaSchedule.getKey());
                                        emitter.onNext(0);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io());
    }

    /**
     * Undoes beginWork: unbinds both services and removes the manager listener. larkDeviceCallback
     * is left as it is.
     */
    public static void destroyWork() {
        Log.d(TAG, "destroyWork: ");
        ServiceUtils.unbindService(mHeartBeatServiceConnection);
        // Cleared here because Android does not call onServiceDisconnected when a client unbinds,
        // only when the connection to the service is lost.
        mLocalOnlineBinder = null;


        ServiceUtils.unbindService(mNotifyServiceConnection);
        mNotifyBinder = null;

        AylaDeviceManager aylaDeviceManager = getAylaDeviceManager();
        // Without a session there is no manager to remove the listener from, so that step is
        // skipped.
        if (aylaDeviceManager != null) {
            aylaDeviceManager.removeListener(deviceManagerListener);
        }
    }

    /**
     * An empty scene_id means the scene is new and needs a free id; otherwise the existing scene
     * with that id is overwritten.
     */
    public static Observable<LinkageSceneBean> editLinkage(String dsn, final LinkageSceneBean linkageSceneBean) {
        if (TextUtils.isEmpty(linkageSceneBean.getScene_id())) {
            return createLinkage(dsn, linkageSceneBean);
        } else {
            return saveLinkage(dsn, linkageSceneBean);
        }
    }

    /**
     * Asks the service to factory-reset the device and emits 0 on success; errors go through
     * buildDefaultErrorListener.
     */
    private static Observable<Object> factoryReset(final AylaDevice aylaDevice) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                selfAddRequest2List(aylaDevice.factoryReset(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }

    /**
     * Reads one device datum by key; errors are passed on unchanged and are not logged.
     */
    public static Observable<AylaDatum> fetchDeviceDatum(final String dsn, final String key) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum>() {
            @Override
            public void subscribe(ObservableEmitter<AylaDatum> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).fetchAylaDatum(key, new Response.Listener<AylaDatum>() {
                    @Override
                    public void onResponse(AylaDatum aylaDatum) {
                        emitter.onNext(aylaDatum);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError aylaError) {
                        emitter.onError(aylaError);
                    }
                }));
            }
        });
    }

    /**
     * Reads a user-level datum by name by delegating to LarkUserManager.fetchUserDatum.
     */
    public static Observable<AylaDatum> fetchDevicePidDatum(final String propertyName) {
        return LarkUserManager.fetchUserDatum(propertyName);
    }

    /**
     * Adds sub-devices through a gateway and reports progress as DeviceAddState values. Candidates
     * already waiting are registered first. The gateway's zb_join_enable property is then set to
     * 100, new candidates are polled and registered, and zb_join_enable is set back to 0 when the
     * flow ends. Failures are reported as Error followed by completion, rather than as onError.
     */
    public static Observable<DeviceAddState> gatewayAddDevice(final String gatewayDsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<DeviceAddState>() {
            @Override
            public void subscribe(final ObservableEmitter<DeviceAddState> emitter) throws Exception {
                // The DSN must name a gateway known to the manager, because the device is cast to
                // AylaDeviceGateway. The whole inner chain's subscription is handed to
                // selfAddDisposable2List.
                selfAddDisposable2List(Observable.just((AylaDeviceGateway) getDevice(gatewayDsn))
                        .doOnNext(new Consumer<AylaDeviceGateway>() {
                            @Override
                            public void accept(AylaDeviceGateway aylaDeviceGateway) throws Exception {
                                // Initialized and StarConnect are reported before any request is
                                // made.
                                emitter.onNext(DeviceAddState.Initialized);
                                emitter.onNext(DeviceAddState.StarConnect);
                            }
                        })
                        .flatMap(new Function<AylaDeviceGateway, ObservableSource<AylaDeviceGateway>>() {
                            @Override
                            public ObservableSource<AylaDeviceGateway> apply(final AylaDeviceGateway aylaDeviceGateway) throws Exception {
                                return SelfObservable.create(new SelfObservableOnSubscribe<AylaRegistrationCandidate[]>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<AylaRegistrationCandidate[]> candidateEmitter) throws Exception {
                                        selfAddRequest2List(aylaDeviceGateway.fetchRegistrationCandidates(new Response.Listener<AylaRegistrationCandidate[]>() {
                                            @Override
                                            public void onResponse(AylaRegistrationCandidate[] response) {
                                                if (!candidateEmitter.isDisposed()) {
                                                    candidateEmitter.onNext(response);
                                                    candidateEmitter.onComplete();
                                                }
                                            }
                                        }, new ErrorListener() {
                                            @Override
                                            public void onErrorResponse(AylaError error) {
                                                if (error.getErrorType() == AylaError.ErrorType.ServerError) {
                                                    if (!candidateEmitter.isDisposed()) {
                                                        candidateEmitter.onNext(new AylaRegistrationCandidate[0]);
                                                        candidateEmitter.onComplete();
                                                    }
                                                }
                                            }
                                        }));
                                    }
                                }).map(new Function<AylaRegistrationCandidate[], ArrayList<Observable<AylaDevice>>>() {
                                    @Override
                                    public ArrayList<Observable<AylaDevice>> apply(AylaRegistrationCandidate[] aylaRegistrationCandidates) throws Exception {
                                        ArrayList<Observable<AylaDevice>> list = new ArrayList<>();
                                        for (AylaRegistrationCandidate aylaRegistrationCandidate : aylaRegistrationCandidates) {
                                            list.add(Observable.just(new Object[] {AylaDevice.RegistrationType.DSN, aylaRegistrationCandidate.getDsn(), null})
                                                    .compose(registerDevice));
                                        }
                                        return list;
                                    }
                                }).flatMap(new Function<ArrayList<Observable<AylaDevice>>, ObservableSource<AylaDeviceGateway>>() {
                                    @Override
                                    public ObservableSource<AylaDeviceGateway> apply(ArrayList<Observable<AylaDevice>> list) throws Exception {
                                        if (list.isEmpty()) {
                                            return Observable.just(aylaDeviceGateway);
                                        } else {
                                            // Registers each waiting candidate, with errors
                                            // delayed until all have finished. A failure is
                                            // replaced by the gateway, so the flow continues to
                                            // the join step.
                                            return Observable.zipIterable(list, new Function<Object[], AylaDeviceGateway>() {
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
                        .doOnNext(new Consumer<Object>() {
                            @Override
                            public void accept(Object aylaDeviceGateway) throws Exception {
                                // Connected and StartRegister follow once the waiting candidates
                                // have been handled.
                                emitter.onNext(DeviceAddState.Connected);
                                emitter.onNext(DeviceAddState.StartRegister);
                            }
                        })
                        .flatMap(new Function<AylaDeviceGateway, ObservableSource<AylaDeviceGateway>>() {
                            @Override
                            public ObservableSource<AylaDeviceGateway> apply(final AylaDeviceGateway aylaDeviceGateway) throws Exception {
                                // Writes 100 to the gateway's zb_join_enable property and passes
                                // the gateway on once the datapoint is created. A failed write
                                // fails the flow.
                                return updateProperty(aylaDeviceGateway.getDsn(), "zb_join_enable", 100)
                                        .map(new Function<AylaDatapoint, AylaDeviceGateway>() {
                                            @Override
                                            public AylaDeviceGateway apply(AylaDatapoint aylaDatapoint) throws Exception {
                                                return aylaDeviceGateway;
                                            }
                                        });
                            }
                        })
                        .flatMap(new Function<AylaDeviceGateway, ObservableSource<AylaDeviceGateway>>() {
                            @Override
                            public ObservableSource<AylaDeviceGateway> apply(final AylaDeviceGateway aylaDeviceGateway) throws Exception {
                                // Start time of the 100-second polling window, taken when this
                                // stage is reached rather than at the start of the whole flow.
                                final long registerStartTime = System.currentTimeMillis();
                                return SelfObservable.create(new SelfObservableOnSubscribe<AylaRegistrationCandidate[]>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<AylaRegistrationCandidate[]> candidateEmitter) throws Exception {
                                        selfAddRequest2List(aylaDeviceGateway.fetchRegistrationCandidates(new Response.Listener<AylaRegistrationCandidate[]>() {
                                            @Override
                                            public void onResponse(AylaRegistrationCandidate[] response) {
                                                if (!candidateEmitter.isDisposed()) {
                                                    candidateEmitter.onNext(response);
                                                    candidateEmitter.onComplete();
                                                }
                                            }
                                        }, new ErrorListener() {
                                            @Override
                                            public void onErrorResponse(AylaError error) {
                                                if (!candidateEmitter.isDisposed()) {
                                                    candidateEmitter.onError(error);
                                                }
                                            }
                                        }));
                                    }
                                }).retryWhen(new Function<Observable<Throwable>, ObservableSource<?>>() {
                                    @Override
                                    public ObservableSource<?> apply(Observable<Throwable> throwableObservable) throws Exception {
                                        // Retry every 2 s until 100 s have passed since registration started
                                        return throwableObservable
                                                .flatMap(new Function<Throwable, ObservableSource<?>>() {
                                                    @Override
                                                    public ObservableSource<?> apply(Throwable throwable) throws Exception {
                                                        // Only fetch errors are retried. A successful fetch,
                                                        // even one with no candidates, ends the polling at
                                                        // once and the flow moves on. The error seen after
                                                        // the window is passed on.
                                                        if (System.currentTimeMillis() - registerStartTime >= 100000) {
                                                            return Observable.error(throwable);
                                                        } else {
                                                            return Observable.timer(2000, TimeUnit.MILLISECONDS);
                                                        }
                                                    }
                                                });
                                    }
                                }).map(new Function<AylaRegistrationCandidate[], ArrayList<Observable<AylaDevice>>>() {
                                    @Override
                                    public ArrayList<Observable<AylaDevice>> apply(AylaRegistrationCandidate[] aylaRegistrationCandidates) throws Exception {
                                        ArrayList<Observable<AylaDevice>> list = new ArrayList<>();
                                        for (AylaRegistrationCandidate aylaRegistrationCandidate : aylaRegistrationCandidates) {
                                            list.add(Observable.just(new Object[] {AylaDevice.RegistrationType.DSN, aylaRegistrationCandidate.getDsn(), null}).compose(registerDevice));
                                        }
                                        return list;
                                    }
                                }).flatMap(new Function<ArrayList<Observable<AylaDevice>>, ObservableSource<AylaDeviceGateway>>() {
                                    @Override
                                    public ObservableSource<AylaDeviceGateway> apply(ArrayList<Observable<AylaDevice>> list) throws Exception {
                                        if (list.isEmpty()) {
                                            return Observable.just(aylaDeviceGateway);
                                        }
                                        // Plain zip with no error recovery: a node whose
                                        // registration still fails after registerDevice's own
                                        // retries fails the whole flow, which is then reported as
                                        // Error.
                                        return Observable.zip(list, new Function<Object[], AylaDeviceGateway>() {
                                            @Override
                                            public AylaDeviceGateway apply(Object[] objects) throws Exception {
                                                return aylaDeviceGateway;
                                            }
                                        });
                                    }
                                });
                            }
                        })
                        .doOnNext(new Consumer<Object>() {
                            @Override
                            public void accept(Object aylaDeviceGateway) throws Exception {
                                emitter.onNext(DeviceAddState.Registerd);
                            }
                        })
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                // Runs on success, error or disposal and writes 0 back to
                                // zb_join_enable. The result is ignored, and errors go to
                                // DefaultErrorConsumer.
                                updateProperty(gatewayDsn, "zb_join_enable", 0).subscribe(new Consumer<AylaDatapoint>() {
                                    @Override
                                    public void accept(AylaDatapoint aylaDatapoint) throws Exception {
                                    }
                                }, new DefaultErrorConsumer());
                            }
                        })
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object aylaDeviceGateway) throws Exception {
                                Log.d(TAG, "DSN_DEVICE_REGISTER: 整体流程成功");
                                // Success and Error are both followed by onComplete, so
                                // subscribers read the outcome from the last state rather than
                                // from onError.
                                emitter.onNext(DeviceAddState.Success);
                                emitter.onComplete();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e(TAG, "DSN_DEVICE_REGISTER: 流程失败", throwable);
                                // The failure is turned into an Error state, and the cause appears
                                // only in the log.
                                emitter.onNext(DeviceAddState.Error);
                                emitter.onComplete();
                            }
                        }));
            }
        });
    }

    /**
     * Returns null when LarkSessionManager has no session manager; callers that dereference the
     * result need an active session.
     */
    public static AylaDeviceManager getAylaDeviceManager() {
        AylaSessionManager instance = LarkSessionManager.getAylaSessionManager();
        if (instance != null) {
            return instance.getDeviceManager();
        } else {
            return null;
        }
    }

    /**
     * Fetches a gateway's registration candidates on the io scheduler. With registerGateway set to
     * true, any fetch error becomes an empty array; otherwise the error is passed on.
     */
    public static Observable<AylaRegistrationCandidate[]> getCandidates(final AylaDeviceGateway aylaDeviceGateway, final boolean registerGateway) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaRegistrationCandidate[]>() {
            @Override
            public void subscribe(ObservableEmitter<AylaRegistrationCandidate[]> emitter) throws Exception {
                selfAddRequest2List(aylaDeviceGateway.fetchRegistrationCandidates(new Response.Listener<AylaRegistrationCandidate[]>() {
                    @Override
                    public void onResponse(AylaRegistrationCandidate[] aylaRegistrationCandidates) {
                        if (emitter.isDisposed()) {
                            return;
                        }else {
                            emitter.onNext(aylaRegistrationCandidates);
                            emitter.onComplete();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError aylaError) {
                        Log.e(TAG, "onErrorResponse: reconnectToOriginalNetwork: ", aylaError);
                        if (registerGateway) {
                            emitter.onNext(new AylaRegistrationCandidate[0]);
                            emitter.onComplete();
                        } else {
                            emitter.onError(aylaError);
                        }
                    }
                }));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Returns null when there is no device manager; otherwise returns whatever deviceWithDSN gives
     * for this DSN.
     */
    public static AylaDevice getDevice(String dsn) {
        AylaDeviceManager aylaDeviceManager = getAylaDeviceManager();
        if (aylaDeviceManager != null) {
            return aylaDeviceManager.deviceWithDSN(dsn);
        }
        return null;
    }

    /**
     * Without a manager the result is a new empty list, so callers can iterate without a null
     * check.
     */
    public static List<AylaDevice> getDevices() {
        AylaDeviceManager aylaDeviceManager = getAylaDeviceManager();
        if (aylaDeviceManager != null) {
            return aylaDeviceManager.getDevices();
        }
        return new ArrayList<>();
    }

    /**
     * Loads every stored scene of a device. It reads scene_info, reads each referenced scene
     * property as a LinkageSceneBean, and emits them as one list sorted by version, newest first
     * by string order. Work runs on io and results arrive on the main thread.
     */
    public static Observable<List<LinkageSceneBean>> getLinkage(String dsn) {
        return getLinkageInfo(dsn).flatMap(new Function<LinkageInfoBean, ObservableSource<List<LinkageSceneBean>>>() {
            @Override
            public ObservableSource<List<LinkageSceneBean>> apply(LinkageInfoBean linkageInfoBean) throws Exception {

                final List<ObservableSource<LinkageSceneBean>> result = new ArrayList<>();
                final AylaDevice aylaDevice = getDevice(dsn);
                final List<String> list = linkageInfoBean.getScene_ids();

                if (list != null) {
                    for (String sceneId : list) {
                        result.add(SelfObservable.create(new SelfObservableOnSubscribe<LinkageSceneBean>() {
                            @Override
                            public void subscribe(ObservableEmitter<LinkageSceneBean> emitter) throws Exception {
                                // Entries look like id:version, and the id part names the property
                                // that holds the scene's JSON.
                                String[] strings = sceneId.split(":");

                                AylaProperty aylaProperty = aylaDevice.getProperty(strings[0]);
                                String data = (String) aylaProperty.getValue();
                                LinkageSceneBean linkageSceneBean = null;
                                try {
                                    linkageSceneBean = new Gson().fromJson(data, LinkageSceneBean.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A missing or unparsable value puts an empty bean in the list
                                // rather than causing an error.
                                if (linkageSceneBean == null) {
                                    linkageSceneBean = new LinkageSceneBean();
                                }

                                emitter.onNext(linkageSceneBean);
                                emitter.onComplete();
                            }
                        }));
                    }
                }

                // With no stored entries, an empty list is emitted at once.
                if (result.size() == 0) {
                    return Observable.just(new ArrayList());
                }

                // newest version first
                return Observable.merge(result).toSortedList(new Comparator<LinkageSceneBean>() {
                    @Override
                    public int compare(LinkageSceneBean linkageSceneBean, LinkageSceneBean t1) {
                        // Versions are compared as strings in reverse order, so 205 comes before
                        // 130; numbers of equal length sort like their values.
                        return t1.getVersion().compareTo(linkageSceneBean.getVersion());
                    }
                }).flatMapObservable(new Function<List<LinkageSceneBean>, ObservableSource<List<LinkageSceneBean>>>() {
                    @Override
                    public ObservableSource<List<LinkageSceneBean>> apply(List<LinkageSceneBean> linkageSceneBeans) throws Exception {
                        return Observable.just(linkageSceneBeans);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parses the device's cached scene_info property into a LinkageInfoBean without any request.
     * An empty bean is used when the value is missing or is not valid JSON. The device and the
     * property must be cached.
     */
    private static Observable<LinkageInfoBean> getLinkageInfo(final String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<LinkageInfoBean>() {
            @Override
            public void subscribe(ObservableEmitter<LinkageInfoBean> emitter) throws Exception {
                AylaDevice aylaDevice = getDevice(dsn);
                AylaProperty aylaProperty = aylaDevice.getProperty("scene_info");
                String data = (String) aylaProperty.getValue();
                LinkageInfoBean linkageInfoBean = null;
                try {
                    linkageInfoBean = new Gson().fromJson(data, LinkageInfoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (linkageInfoBean == null) {
                    linkageInfoBean = new LinkageInfoBean();
                }

                emitter.onNext(linkageInfoBean);
                emitter.onComplete();
            }
        });
    }

    /**
     * Fetches the device's scene message property from the service, downloads its content, parses
     * it as LinkageInfoBeanNew and emits its config list. Any error along the way yields an empty
     * list. Work runs on io and results arrive on the main thread.
     */
    public static Observable<List<LinkageInfoBeanNew.ConfigBean>> getLinkageNew(final String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaMessageProperty>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaMessageProperty> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).fetchProperties(new String[]{"scene"}, new Response.Listener<AylaProperty[]>() {
                    @Override
                    public void onResponse(AylaProperty[] response) {
                        // Only a response holding exactly one message property is passed on. Any
                        // other response ends in an error, which falls back to an empty list.
                        if (response.length == 1 && response[0] instanceof AylaMessageProperty) {
                            emitter.onNext((AylaMessageProperty) response[0]);
                            emitter.onComplete();
                        } else {
                            emitter.onError(new Throwable("scene property not found"));
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        }).flatMap(new Function<AylaMessageProperty, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(final AylaMessageProperty aylaMessageProperty) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        // The message content is downloaded in a separate request, and that string
                        // is what gets parsed below.
                        selfAddRequest2List(aylaMessageProperty.fetchMessageContent(new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, "scene message field: " + (String) aylaMessageProperty.getValue() + " " + response);
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        }));
                    }
                });
            }
        }).map(new Function<String, List<LinkageInfoBeanNew.ConfigBean>>() {
            @Override
            public List<LinkageInfoBeanNew.ConfigBean> apply(String s) throws Exception {
                LinkageInfoBeanNew linkageInfoBeanNew = new Gson().fromJson(s, LinkageInfoBeanNew.class);

                List<LinkageInfoBeanNew.ConfigBean> configBeans;
                if (linkageInfoBeanNew != null) {
                    // getConfig, getConditions and getActions are dereferenced directly. A null
                    // there throws inside map, and onErrorReturnItem turns that into an empty
                    // list.
                    configBeans = linkageInfoBeanNew.getConfig();

                    for (LinkageInfoBeanNew.ConfigBean configBean : configBeans) {
                        for (LinkageInfoBeanNew.ConfigBean.ConditionsBean.PropertiesBean propertiesBean : configBean.getConditions().getProperties()) {
                            // Values whose base_type is 2 or 15 are converted to int: their string
                            // form is parsed as a Double and intValue truncates it, so 3.0 becomes
                            // 3 and 2.7 becomes 2. Values with other base types keep their parsed
                            // value.
                            switch (propertiesBean.getBase_type()) {
                                case 2:
                                    Double db = Double.valueOf(propertiesBean.getValue().toString());
                                    propertiesBean.setValue(db.intValue());
                                    break;
                                case 15:
                                    Double d = Double.valueOf(propertiesBean.getValue().toString());
                                    propertiesBean.setValue(d.intValue());
                                    break;
                            }
                        }
                        for (LinkageInfoBeanNew.ConfigBean.ActionsBean.PropertiesBeanX propertiesBeanX : configBean.getActions().getProperties()) {
                            switch (propertiesBeanX.getBase_type()) {
                                case 2:
                                    Double db = Double.valueOf(propertiesBeanX.getValue().toString());
                                    propertiesBeanX.setValue(db.intValue());
                                    break;
                                case 15:
                                    Double d = Double.valueOf(propertiesBeanX.getValue().toString());
                                    propertiesBeanX.setValue(d.intValue());
                                    break;
                            }
                        }
                    }
                } else {
                    configBeans = new ArrayList<>();
                }
                return configBeans;
            }
        }).onErrorReturnItem(new ArrayList<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the last known latitude and longitude from the first enabled provider that has one.
     * It returns {null, null} when coarse-location permission is missing, when there is no
     * location service, or when no provider has a last known location.
     */
    static Double[] getLocation() {
        LocationManager mLocationManager = (LocationManager) Utils.getApp().getSystemService("location");
        boolean permission = PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission && mLocationManager != null) {
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return new Double[]{location.getLatitude(), location.getLongitude()};
                }
            }
        }
        return new Double[]{null, null};
    }

    /**
     * Fetches every share the user owns and keeps those whose resource ID equals this DSN; an
     * empty list means the device is not shared.
     */
    public static Observable<List<AylaShare>> getOwnedShares(final String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<List<AylaShare>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<AylaShare>> emitter) throws Exception {
                AylaAPIRequest r = LarkSessionManager.getAylaSessionManager().fetchOwnedShares(new Response.Listener<AylaShare[]>() {
                    @Override
                    public void onResponse(AylaShare[] response) {
                        List<AylaShare> list = new ArrayList<>();
                        for (AylaShare mAylaShare : response) {
                            if (mAylaShare.getResourceId().equals(dsn)) {
                                list.add(mAylaShare);
                            }
                        }
                        emitter.onNext(list);
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter));
                selfAddRequest2List(r);
            }
        });
    }

    /**
     * Fetches every owned share, across all devices, and keeps those sent to the given email.
     */
    public static Observable<List<AylaShare>> getOwnedZigbeeAndNodeShares(final String userEmail) {
        return SelfObservable.create(new SelfObservableOnSubscribe<List<AylaShare>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<AylaShare>> emitter) throws Exception {
                AylaAPIRequest r = LarkSessionManager.getAylaSessionManager().fetchOwnedShares(new Response.Listener<AylaShare[]>() {
                    @Override
                    public void onResponse(AylaShare[] response) {
                        List<AylaShare> list = new ArrayList<>();
                        for (AylaShare mAylaShare : response) {
                            String email = mAylaShare.getUserEmail();
                            if (userEmail.equals(email)) {
                                list.add(mAylaShare);
                            }
                        }
                        emitter.onNext(list);
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter));
                selfAddRequest2List(r);
            }
        });
    }

    /**
     * Fetches all datapoints of a property between sinceDate and endDate in pages of up to 100.
     * Pages are concatenated in request order and flattened into one array, and each page is
     * reversed before it is examined.
     */
    public static Observable<AylaDatapoint[]> getPropertyDataPointsByDate(final String dsn, final String propertyName, final long sinceDate, final long endDate) {
        return getPropertyDataPointsByDateWithLimit(dsn, propertyName, sinceDate, endDate)
                .concatMap(new Function<AylaDatapoint[], ObservableSource<AylaDatapoint[]>>() {
                    @Override
                    public ObservableSource<AylaDatapoint[]> apply(AylaDatapoint[] aylaDatapoints) throws Exception {
                        // A short page, with fewer than 100 points, is the last one.
                        if (aylaDatapoints.length < 100) {
                            return Observable.just(aylaDatapoints);
                        }

                        // a full page: keep fetching older pages until sinceDate is reached
                        Date lastDate = aylaDatapoints[aylaDatapoints.length - 1].getCreatedAt();
                        Date firstDate = new Date(sinceDate);

                        // When the page's last point is newer than sinceDate, the next request
                        // uses that point's time as its end: a full page ending at time T after
                        // sinceDate next asks for sinceDate up to T. concatWith keeps the pages in
                        // order.
                        if (lastDate.compareTo(firstDate) > 0) {
                            return Observable.just(aylaDatapoints).
                                    concatWith(getPropertyDataPointsByDate(dsn, propertyName, sinceDate, lastDate.getTime()));
                        } else {
                            return Observable.just(aylaDatapoints);
                        }
                    }
                })
                .toList()
                .flatMapObservable(new Function<List<AylaDatapoint[]>, ObservableSource<AylaDatapoint[]>>() {
                    @Override
                    public ObservableSource<AylaDatapoint[]> apply(List<AylaDatapoint[]> aylaDatapoints) throws Exception {
                        List<AylaDatapoint> list = new LinkedList<>();
                        for (AylaDatapoint[] ap : aylaDatapoints) {
                            list.addAll(Arrays.asList(ap));
                        }
                        // The collected pages are flattened into one array in the order they
                        // arrived.
                        return Observable.just(list.toArray(new AylaDatapoint[0]));
                    }
                });
    }

    /**
     * Fetches one page of up to 100 datapoints and reverses it in place before passing it on.
     */
    private static Observable<AylaDatapoint[]> getPropertyDataPointsByDateWithLimit(final String dsn, final String propertyName, final long sinceDate, final long endDate) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatapoint[]>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaDatapoint[]> emitter) throws Exception {
                // Asks for at most 100 datapoints starting at sinceDate; an endDate of 0 or less
                // means there is no end bound. The device and property must be cached, and this
                // request is not handed to selfAddRequest2List.
                getDevice(dsn).getProperty(propertyName).fetchDatapoints(100,
                        new Date(sinceDate),
                        endDate > 0 ? new Date(endDate) : null,
                        new Response.Listener<AylaDatapoint[]>() {
                            @Override
                            public void onResponse(AylaDatapoint[] response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        });
            }
        }).doOnNext(new Consumer<AylaDatapoint[]>() {
            @Override
            public void accept(AylaDatapoint[] aylaDatapoints) throws Exception {
                // reverse the page in place
                for (int i = 0; i < aylaDatapoints.length / 2; i++) {
                    // Swaps element i with its mirror up to the midpoint. For 5 points, positions
                    // 0 and 4 swap, then 1 and 3, and 2 stays where it is.
                    AylaDatapoint temp = aylaDatapoints[i];
                    aylaDatapoints[i] = aylaDatapoints[aylaDatapoints.length - i - 1];
                    aylaDatapoints[aylaDatapoints.length - i - 1] = temp;
                }
            }
        });
    }

    /**
     * Fetches one page of a property's datapoints with a hand-built GET request, in ascending
     * creation order, perPage points per page, starting at the next cursor. The path comes from
     * the SDK's private endpoint builder, and the response is parsed with a value type chosen from
     * the property's base type. Runs on io.
     */
    public static Observable<PropertyDatapointsBean> getPropertyDataPointsByPage(final String dsn, final String propertyName, final int perPage, final String next) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                AylaProperty aylaProperty = getDevice(dsn).getProperty(propertyName);
                // the SDK keeps the endpoint builder private
                Method method = aylaProperty.getClass().getDeclaredMethod("createDatapointEndpoint");
                // setAccessible allows the private method to be invoked; if the method is not
                // found under that name, getDeclaredMethod throws and the stream fails.
                method.setAccessible(true);
                String s = (String) method.invoke(aylaProperty);
                String url = getAylaDeviceManager().deviceServiceUrl(s);

                Map<String, String> paramsMap = new HashMap<>();
                // Query parameters sent with the page request. An empty next asks for the first
                // page, and a non-empty next is sent as given.
                paramsMap.put("env", "ssct");
                paramsMap.put("is_forward_page", "true");
                paramsMap.put("paginated", "true");
                paramsMap.put("[filter][order]", "asc");
                paramsMap.put("[filter][order_by]", "datapoint.created_at");
                paramsMap.put("per_page", String.valueOf(perPage));
                paramsMap.put("next", TextUtils.isEmpty(next) ? "" : next);
                url = URLHelper.appendParameters(url, paramsMap);
                return url;
            }
        }).flatMap(new Function<String, Observable<PropertyDatapointsBean>>() {
            @Override
            public Observable<PropertyDatapointsBean> apply(final String url) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<PropertyDatapointsBean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<PropertyDatapointsBean> emitter) throws Exception {
                        // The request is built by hand because its parsing is replaced by the
                        // anonymous subclass below; the device is looked up again inside that
                        // subclass.
                        AylaAPIRequest<PropertyDatapointsBean> aylaAPIRequest = new AylaAPIRequest<PropertyDatapointsBean>(
                                0, // GET
                                url,
                                null,
                                PropertyDatapointsBean.class,
                                LarkSessionManager.getAylaSessionManager(),
                                new Response.Listener<PropertyDatapointsBean>() {
                                    @Override
                                    public void onResponse(PropertyDatapointsBean response) {
                                        emitter.onNext(response);
                                        emitter.onComplete();
                                    }
                                }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        }
                        ) {

                            // Resolved when the request object is built, so the property is looked
                            // up by DSN and name once more.
                            AylaProperty mAylaProperty = LarkDeviceManager.getDevice(dsn).getProperty(propertyName);
                            @Override
                            protected Response<PropertyDatapointsBean> parseNetworkResponse(NetworkResponse response) {
                                // Records the response time, the raw response and its headers on
                                // the request before the body is parsed.
                                _networkResponseTimestamp = System.currentTimeMillis();
                                _networkResponse = response;
                                _responseHeaders = response.headers;
                                Response<PropertyDatapointsBean> r;
                                String jsonString;
                                try {
                                    jsonString =
                                            new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers));
                                    if (_logResponse) {
                                        String responseBodyString =
                                                new String(response.data);
                                        AylaLog.d(getLogTag(),
                                                "Request: " +
                                                        this.toString() +
                                                        " response code: " +
                                                        response.statusCode + " response body: " +
                                                        responseBodyString);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    r = Response.error(new ParseError(e));
                                    return r;
                                }

                                // datapoint values are typed after the property's base type
                                Type type = null;
                                // boolean and integer values become Integer, decimal values become
                                // Float, and every other base type, such as string, becomes
                                // String.
                                switch (mAylaProperty.getBaseType()) {
                                    case "boolean":
                                    case "integer":
                                        type = new TypeToken<PropertyDatapointsBean<Integer>>() {
                                        }.getType();
                                        break;
                                    case "decimal":
                                        type = new TypeToken<PropertyDatapointsBean<Float>>() {
                                        }.getType();
                                        break;
                                    default:
                                        type = new TypeToken<PropertyDatapointsBean<String>>() {
                                        }.getType();
                                        break;
                                }
                                PropertyDatapointsBean property = getGson().fromJson(jsonString, type);

                                try {
                                    r = Response.success(property,
                                            HttpHeaderParser.parseCacheHeaders(response));
                                } catch (JsonSyntaxException e) {
                                    r = Response.error(new ParseError(new AylaError(AylaError.ErrorType.JsonError, jsonString, e)));
                                } catch (JsonParseException e) {
                                    r = Response.error(new ParseError(new AylaError(AylaError.ErrorType.JsonError, jsonString, e)));
                                }
                                return r;
                            }
                        };

                        // Sent with sendDeviceServiceRequest, and the returned request is handed
                        // to selfAddRequest2List.
                        selfAddRequest2List(getAylaDeviceManager().sendDeviceServiceRequest(aylaAPIRequest));
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches all schedules of the device and picks the first one whose name equals scheduleName
     * exactly.
     */
    public static Observable<AylaSchedule> getSchedule(String dsn, final String scheduleName) {
        return getSchedules(dsn).map(new Function<AylaSchedule[], AylaSchedule>() {
            @Override
            public AylaSchedule apply(AylaSchedule[] aylaSchedules) throws Exception {
                for (AylaSchedule s : aylaSchedules) {
                    if (s.getName().equals(scheduleName)) {
                        return s;
                    }
                }

                return null;
            }
        });
    }

    /**
     * Fetches one schedule's actions and emits them as a single array.
     */
    public static Observable<AylaScheduleAction[]> getScheduleActions(final AylaSchedule aylaSchedule) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaScheduleAction[]>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaScheduleAction[]> emitter) throws Exception {
                selfAddRequest2List(aylaSchedule.fetchActions(new Response.Listener<AylaScheduleAction[]>() {
                    @Override
                    public void onResponse(AylaScheduleAction[] response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }

    /**
     * Pairs a schedule with its actions as {schedule, actions}; concatMap keeps the single item in
     * order.
     */
    public static Observable<Object[]> getScheduleFull(String dsn, String scheduleName) {
        return getSchedule(dsn, scheduleName).concatMap(new Function<AylaSchedule, ObservableSource<Object[]>>() {
            @Override
            public ObservableSource<Object[]> apply(final AylaSchedule aylaSchedule) throws Exception {
                return getScheduleActions(aylaSchedule).map(new Function<AylaScheduleAction[], Object[]>() {
                    @Override
                    public Object[] apply(AylaScheduleAction[] aylaScheduleActions) throws Exception {
                        return new Object[]{aylaSchedule, aylaScheduleActions};
                    }
                });
            }
        });
    }

    /**
     * Emits the device's full schedule array as one item.
     */
    public static Observable<AylaSchedule[]> getSchedules(final String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule[]>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaSchedule[]> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).fetchSchedules(new Response.Listener<AylaSchedule[]>() {
                    @Override
                    public void onResponse(AylaSchedule[] response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }

    /**
     * Asks the notify service to rebuild its task. Nothing happens before the service has
     * connected or after it has been unbound.
     */
    private static void notifyBuildNotifyTask() {
        if (mNotifyBinder != null)
            mNotifyBinder.notifyBuildTask();
    }

    /**
     * Asks the heartbeat service to rebuild its task, with the same rule about a missing binder.
     */
    private static void notifyBuildHeartBeatTask() {
        if (mLocalOnlineBinder != null)
            mLocalOnlineBinder.notifyBuildTask();
    }

    /**
     * Decides the online state in order: an unknown device is offline; an active LAN session is
     * online; a cloud status of Online is confirmed by the heartbeat service when it is bound and
     * accepted as-is otherwise; any other status is offline. For example, Online in the cloud but
     * reported offline by the bound heartbeat service gives false.
     */
    public static boolean queryDeviceOnlineState(String dsn) {
        AylaDevice device = getDevice(dsn);
        if (device == null) return false;
        if (device.isLanModeActive()) return true;
        if (device.getConnectionStatus() == AylaDevice.ConnectionStatus.Online) {
            if (mLocalOnlineBinder == null) return true;
            return mLocalOnlineBinder.queryLocalOnline(dsn);
        }
        return false;
    }

    /**
     * Renames a property on the service, then updates the cached property's display name and
     * raises a PropertyChange with source LOCAL. Emits 0 and runs on io.
     */
    public static Observable<?> modifyPropertyDisplayName(String dsn, String propertyName, String displayName) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                AylaDevice device = getDevice(dsn);
                AylaProperty property = device.getProperty(propertyName);
                Number key = property.getKey();
                JsonObject body = new JsonObject();
                body.addProperty("id", key);
                JsonObject propertyObject = new JsonObject();
                propertyObject.addProperty("display_name", displayName);
                body.add("property", propertyObject);
                // The body is id set to the property key, plus a property object whose
                // display_name is the new name, sent to apiv1/properties/<key>.json.
                String url = getAylaDeviceManager().deviceServiceUrl(String.format(Locale.US, "apiv1/properties/%s.json", key));
                // Method 2 is PUT in Volley's Request.Method constants.
                AylaJsonRequest request = new AylaJsonRequest<>(2, url, body.toString(), null, Void.class,
                        LarkSessionManager.getAylaSessionManager(), new Response.Listener<Void>() {
                    @Override
                    public void onResponse(Void response) {
                        // A reflection failure is only printed. The stream still emits 0, because
                        // the server has already accepted the new name.
                        try {
                            // The property has no setter for its display name, so the field is set directly
                            Field field = property.getClass().getDeclaredField("displayName");
                            field.setAccessible(true);
                            field.set(property, displayName);
                            Set changedFields = new HashSet<>();
                            changedFields.add("displayName");
                            PropertyChange change = new PropertyChange<>(propertyName, changedFields, property.getValue());
                            device.notifyDeviceChanged(change, AylaDevice.DataSource.LOCAL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        emitter.onNext(0);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError e) {
                        emitter.onError(e);
                    }
                });
                selfAddRequest2List(getAylaDeviceManager().sendDeviceServiceRequest(request));
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Registers a device by DSN with no token and, if it turns out to be a gateway, registers its
     * waiting nodes too, reporting progress as DeviceAddState values. Errors, including a
     * registration that keeps failing for 120 seconds, are reported as Error followed by
     * completion.
     */
    public static Observable<DeviceAddState> registerGatewayDevice(final String dsn) {

        return SelfObservable.create(new SelfObservableOnSubscribe<DeviceAddState>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceAddState> emitter) throws Exception {
                selfAddDisposable2List(Observable.just(new Object[]{AylaDevice.RegistrationType.DSN, dsn, null})
                        .doOnNext(new Consumer<Object[]>() {
                            @Override
                            public void accept(Object[] objects) throws Exception {
                                // Initialized and StarConnect come before registration starts;
                                // Connected and StartRegister come only after the registration
                                // succeeds.
                                emitter.onNext(DeviceAddState.Initialized);
                                emitter.onNext(DeviceAddState.StarConnect);
                            }
                        })
                        .compose(registerDevice)
                        .doOnNext(new Consumer<AylaDevice>() {
                            @Override
                            public void accept(AylaDevice aylaDevice) throws Exception {
                                emitter.onNext(DeviceAddState.Connected);
                                emitter.onNext(DeviceAddState.StartRegister);
                            }
                        })
                        .flatMap(new Function<AylaDevice, ObservableSource<? extends AylaDevice>>() {
                            @Override
                            public ObservableSource<? extends AylaDevice> apply(AylaDevice device) throws Exception {
                                // Only a gateway goes through registerGateWayNodes, and node
                                // failures there do not fail this flow.
                                if (device instanceof AylaDeviceGateway) {
                                    return Observable.just((AylaDeviceGateway) device).compose(registerGateWayNodes);
                                }
                                return Observable.just(device);
                            }
                        })
                        .doOnNext(new Consumer<AylaDevice>() {
                            @Override
                            public void accept(AylaDevice aylaDevice) throws Exception {
                                emitter.onNext(DeviceAddState.Registerd);
                            }
                        })
                        .subscribe(new Consumer<AylaDevice>() {
                            @Override
                            public void accept(AylaDevice device) throws Exception {
                                Log.d(TAG, "DSN_DEVICE_REGISTER: 整体流程成功");
                                emitter.onNext(DeviceAddState.Success);
                                emitter.onComplete();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e(TAG, "DSN_DEVICE_REGISTER: 流程失败", throwable);
                                emitter.onNext(DeviceAddState.Error);
                                emitter.onComplete();
                            }
                        }));
            }
        });
    }

    /**
     * Registers a single node device by DSN with no token. All four early states are reported
     * together before registration, and Registerd and then Success come only after it succeeds.
     */
    public static Observable<DeviceAddState> registerNodeDevice(final String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<DeviceAddState>() {
            @Override
            public void subscribe(ObservableEmitter<DeviceAddState> emitter) throws Exception {
                selfAddDisposable2List(Observable.just(new Object[]{AylaDevice.RegistrationType.DSN, dsn, null})
                        .doOnNext(new Consumer<Object[]>() {
                            @Override
                            public void accept(Object[] objects) throws Exception {
                                emitter.onNext(DeviceAddState.Initialized);
                                emitter.onNext(DeviceAddState.StarConnect);
                                emitter.onNext(DeviceAddState.Connected);
                                emitter.onNext(DeviceAddState.StartRegister);
                            }
                        })
                        .compose(registerDevice)
                        .doOnNext(new Consumer<AylaDevice>() {
                            @Override
                            public void accept(AylaDevice aylaDevice) throws Exception {
                                emitter.onNext(DeviceAddState.Registerd);
                            }
                        })
                        .subscribe(new Consumer<AylaDevice>() {
                            @Override
                            public void accept(AylaDevice device) throws Exception {
                                Log.d(TAG, "DSN_DEVICE_REGISTER: 整体流程成功");
                                emitter.onNext(DeviceAddState.Success);
                                emitter.onComplete();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e(TAG, "DSN_DEVICE_REGISTER: 流程失败", throwable);
                                emitter.onNext(DeviceAddState.Error);
                                emitter.onComplete();
                            }
                        }));
            }
        });
    }

    /**
     * Registers a gateway by DSN, retrying every second for up to 60 seconds, then tries to store
     * the phone's last known location on it and emits 1. Location problems still end with 1 and
     * completion; a registration that keeps failing ends with APConfigError code 3. After
     * completion the device list is fetched again. The lint suppression covers
     * getLastKnownLocation, which is reached only after the permission check.
     */
    @SuppressLint("MissingPermission")
    public static Observable<Integer> registerZigbeeGateway(String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Integer>() {
            // Fields of the subscribe object: the emitter and the first attempt time are set in
            // subscribe and read later by the retry and location steps.
            private ObservableEmitter<Integer> emitter;
            private long first_regist_time;

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                this.emitter = emitter;
                AylaRegistrationCandidate candidate = new AylaRegistrationCandidate();
                candidate.setDsn(dsn);
                candidate.setRegistrationType(AylaDevice.RegistrationType.DSN);
                first_regist_time = System.currentTimeMillis();
                registerCandidate(candidate);
            }

            private void registerCandidate(AylaRegistrationCandidate candidate) {
                Log.d(TAG, "registerCandidate: " + candidate.getRegistrationType() + " " + candidate.getSetupToken() + " " + candidate.getRegistrationToken());
                selfAddRequest2List(getAylaDeviceManager().getAylaRegistration().registerCandidate(candidate, new Response.Listener<AylaDevice>() {
                    @Override
                    public void onResponse(AylaDevice device) {
                        Log.d(TAG, "onResponse: registerCandidate====success");
                        updateLocation(device);
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError e) {
                        Log.e(TAG, "onErrorResponse registerCandidate: ", e);
                        // Retry every second until 60 seconds have passed since the first attempt
                        if (System.currentTimeMillis() - first_regist_time < 60 * 1000) {
                            // Each retry is a new 1-second timer started after a failure, and the
                            // first failure at or after 60 s from the first attempt ends the flow.
                            // For example, failures at 0.4 s, 1.8 s and 61.0 s lead to retries at
                            // 1.4 s and 2.8 s and then to the error.
                            selfAddDisposable2List(Observable.timer(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    Log.d(TAG, "再次: registerCandidate");
                                    registerCandidate(candidate);
                                }
                            }));
                        } else {
                            // A disposed emitter means nobody is listening any more, so the
                            // timeout error is not delivered.
                            if (emitter.isDisposed()) return;
                            emitter.onError(new APConfigError(3,
                                    new Throwable("注册超时", e)));
                        }
                    }
                }));
            }

            private void updateLocation(AylaDevice device) {
                // Without coarse-location permission the location step is skipped, and the
                // registration still counts as done.
                if (ContextCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(1);
                    emitter.onComplete();
                    return;
                }
                LocationManager locationManager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
                String latitude = "";
                String longitude = "";
                // The first enabled provider with a last known location supplies the coordinates
                // as decimal strings.
                for (String provide : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provide);
                    if (location != null) {
                        latitude = String.valueOf(location.getLatitude());
                        longitude = String.valueOf(location.getLongitude());
                        break;
                    }
                }
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    emitter.onNext(1);
                    emitter.onComplete();
                    return;
                }

                // The location update's outcome does not change the result: success and failure
                // both emit 1 and complete.
                selfAddRequest2List(device.updateLocation(latitude, longitude, AylaDevice.LocationProvider.User, new Response.Listener<AylaDevice>() {
                    @Override
                    public void onResponse(AylaDevice device) {
                        Log.d(TAG, "onResponse: updateLocation");
                        emitter.onNext(1);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError e) {
                        Log.d(TAG, "onErrorResponse: updateLocation");
                        emitter.onNext(1);
                        emitter.onComplete();
                    }
                }));
            }
        }).subscribeOn(Schedulers.io()).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                // Once the flow completes, the device list is fetched again so the new gateway
                // appears in the manager.
                getAylaDeviceManager().fetchDevices();
            }
        });
    }

    /**
     * Fills the first dsnList.size() slots of shares with write-level shares for email, then sends
     * the whole array, including any unfilled slots, in one createShares request. shares must be
     * at least as long as dsnList, and tracking the returned request is up to the caller.
     */
    public static AylaAPIRequest mShareDevice(AylaShare[] shares, List<String> dsnList, String email,
                                              ObservableEmitter<AylaShare[]> emitter) {
        for (int i = 0; i < dsnList.size(); i++) {
            shares[i] = getDevice(dsnList.get(i)).shareWithEmail(email, AylaShare.ShareAccessLevel.WRITE.stringValue(), null, null, null);
        }
        return LarkSessionManager.getAylaSessionManager().createShares(shares, email, new Response.Listener<AylaShare[]>() {
            @Override
            public void onResponse(AylaShare[] response) {
                emitter.onNext(response);
                emitter.onComplete();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError e) {
                emitter.onError(e);
            }
        });
    }

    /**
     * Removes every share the user owns for this DSN, with one removeShare per share run together
     * by zip. With no shares it emits one item at once.
     */
    public static Observable<Object> removeAllShare(String dsn) {
        return getOwnedShares(dsn).flatMap(new Function<List<AylaShare>, ObservableSource<Object>>() {
            @Override
            public ObservableSource<Object> apply(List<AylaShare> aylaShares) throws Exception {
                List<Observable<?>> observables = new ArrayList<>();
                for (AylaShare share : aylaShares) {
                    observables.add(LarkUserManager.removeShare(share.getId()));
                }
                if (observables.size() == 0) return Observable.just(new Object());
                return Observable.zip(observables, new Function<Object[], Object>() {
                    @Override
                    public Integer apply(Object[] objects) throws Exception {
                        return 0;
                    }
                });
            }
        });
    }

    /**
     * Removes a device for the current user. An owner first resets a node device, then unregisters
     * the device and drops it from the local manager. A non-owner deletes the share they received
     * for it and then drops it locally. The device is looked up at subscription.
     */
    public static Observable<Object> removeDevice(String dsn) {
        return Observable.fromCallable(new Callable<AylaDevice>() {
            @Override
            public AylaDevice call() throws Exception {
                return getDevice(dsn);
            }
        }).flatMap(new Function<AylaDevice, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(AylaDevice device) throws Exception {
                if (device.amOwner()) {
                    Observable<?> resetObservable;
                    // Only a node device gets a factory reset before unregistering; other devices
                    // go straight to unregister.
                    if (device instanceof AylaDeviceNode) {
                        resetObservable = factoryReset(device);
                    } else {
                        resetObservable = Observable.just(0);
                    }
                    return resetObservable.flatMap(new Function<Object, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(Object o) throws Exception {
                            return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                    selfAddRequest2List(device.unregister(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                        @Override
                                        public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                            emitter.onNext(0);
                                            emitter.onComplete();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError e) {
                                            // A node's unregister failure is treated as success,
                                            // so the node is still removed locally; for other
                                            // devices the error ends the flow.
                                            if (device instanceof AylaDeviceNode) {
                                                emitter.onNext(0);
                                                emitter.onComplete();
                                            } else emitter.onError(e);
                                        }
                                    }));
                                }
                            });
                        }
                    }).doOnNext(new Consumer<Object>() {
                        @Override
                        public void accept(Object result) throws Exception {

                            // The device is removed from the local manager only after the server
                            // call succeeded, so the device list updates without being fetched
                            // again.
                            getAylaDeviceManager().removeDevice(device);
                        }
                    });
                } else {
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaShare[]>() {
                        @Override
                        public void subscribe(ObservableEmitter<AylaShare[]> emitter) throws Exception {
                            selfAddRequest2List(LarkSessionManager.getAylaSessionManager().fetchReceivedShares(new Response.Listener<AylaShare[]>() {
                                @Override
                                public void onResponse(AylaShare[] response) {
                                    emitter.onNext(response);
                                    emitter.onComplete();
                                }
                            }, buildDefaultErrorListener(emitter)));
                        }
                    }).flatMap(new Function<AylaShare[], ObservableSource<AylaShare>>() {
                        @Override
                        public ObservableSource<AylaShare> apply(AylaShare[] shares) throws Exception {
                            // The received share whose resource ID matches the DSN is the one
                            // deleted; without such a share the flow fails.
                            for (AylaShare share : shares) {
                                if (share.getResourceId().equals(device.getDsn())) {
                                    return Observable.just(share);
                                }
                            }
                            return Observable.error(new Throwable("非法设备，不能移除"));
                        }
                    }).flatMap(new Function<AylaShare, ObservableSource<?>>() {
                        @Override
                        public ObservableSource<?> apply(AylaShare aylaShare) throws Exception {
                            return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                    selfAddRequest2List(LarkSessionManager.getAylaSessionManager().deleteShare(aylaShare.getId(), new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                        @Override
                                        public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                            emitter.onNext(0);
                                            emitter.onComplete();
                                        }
                                    }, buildDefaultErrorListener(emitter)));
                                }
                            });
                        }
                    }).doOnNext(new Consumer<Object>() {
                        @Override
                        public void accept(Object result) throws Exception {
                            getAylaDeviceManager().removeDevice(device);
                        }
                    });
                }
            }
        });
    }


    /**
     * Resets a device in steps: delete all schedules and owned shares, clear the scene property of
     * a gateway that has one, delete every device datum, factory-reset the device, and finally run
     * removeDevice. The first two steps run in parallel through zip.
     */
    public static Observable<Object> resetDevice(final String dsn){
        //先删除全部定时和分享，再获取设备
        return Observable.zip(deleteAllSchedule(dsn), removeAllShare(dsn), new BiFunction<Object, Object, AylaDevice>() {
            @Override
            public AylaDevice apply(Object o, Object o2) throws Exception {
                // zip waits for one item from each cleanup and then reads the device again by DSN.
                return getDevice(dsn);
            }
        }).flatMap(new Function<AylaDevice, ObservableSource<AylaDevice>>() {
            @Override
            public ObservableSource<AylaDevice> apply(AylaDevice aylaDevice) throws Exception {
                //网关且带有scene消息属性时，先清空scene属性
                if (aylaDevice instanceof AylaDeviceGateway && aylaDevice.getProperty("scene") instanceof AylaMessageProperty){
                    // A failed scene clear is ignored and the device is passed on.
                    return updateProperty(aylaDevice.getDsn(),"scene","").map(new Function<AylaDatapoint, AylaDevice>() {
                        @Override
                        public AylaDevice apply(AylaDatapoint aylaDatapoint) throws Exception {
                            return aylaDevice;
                        }
                    }).onErrorReturnItem(aylaDevice);
                }
                //否则直接传递设备
                return Observable.just(aylaDevice);
            }
        }).flatMap(new Function<AylaDevice, ObservableSource<AylaDevice>>() {
            @Override
            public ObservableSource<AylaDevice> apply(AylaDevice aylaDevice) throws Exception {
                //查找设备的全部datum并逐个删除
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<AylaDatum[]> emitter) throws Exception {
                        // A failed datum fetch also ends with the device being passed on, through
                        // the onErrorReturnItem below.
                        selfAddRequest2List(aylaDevice.fetchAylaDatums(new Response.Listener<AylaDatum[]>() {
                            @Override
                            public void onResponse(AylaDatum[] response) {
                                emitter.onNext(response);
                                emitter.onComplete();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError error) {
                                emitter.onError(error);
                            }
                        }));
                    }
                }).flatMap(new Function<AylaDatum[], ObservableSource<AylaDevice>>() {
                    @Override
                    public ObservableSource<AylaDevice> apply(AylaDatum[] aylaDatums) throws Exception {
                        List<Observable<Object>> list = new ArrayList<>();
                        for (final AylaDatum aylaDatum : aylaDatums) {
                            Observable<Object> objectObservable = SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                                    selfAddRequest2List(aylaDevice.deleteDatum(aylaDatum.getKey(), new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                        @Override
                                        public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                            emitter.onNext(1);
                                            emitter.onComplete();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError error) {
                                            emitter.onError(error);
                                        }
                                    }));
                                }
                            });
                            list.add(objectObservable);
                        }
                        if (list.size()==0){
                            return Observable.just(aylaDevice);
                        }
                        // Emits the device once after all deletes finish, so factoryReset and
                        // removeDevice run once. Any delete error is delivered only after all
                        // deletes finish, and onErrorReturnItem then emits the device instead.
                        return Observable.mergeDelayError(list).map(new Function<Object, AylaDevice>() {
                            @Override
                            public AylaDevice apply(Object o) throws Exception {
                                return aylaDevice;
                            }
                        }).takeLast(1);
                    }
                }).onErrorReturnItem(aylaDevice);
            }
        }).flatMap(new Function<AylaDevice, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(AylaDevice aylaDevice) throws Exception {
                // A factory reset failure is not caught here and ends the whole reset.
                return factoryReset(aylaDevice);
            }
        }).flatMap(new Function<Object, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Object o) throws Exception {
                // removeDevice looks the device up again and, for an owned node, sends its own
                // factory reset before unregistering.
                return removeDevice(dsn);
            }
        });
    }

    /**
     * 保存Linkage场景的方法
     * @param dsn 主设备的dsn
     * @param linkageSceneBean 场景对象
     * @return 增加了时间戳的场景对象
     */
    private static Observable<LinkageSceneBean> saveLinkage(final String dsn, final LinkageSceneBean linkageSceneBean){
        //主流程
        final LinkageInfoBean[] linkageInfoBeans = new LinkageInfoBean[1];
        //在数组中传值，保存原scene_info的内容，以免将原本的内容丢失掉
        return Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // Validation step: an empty scene_id, or one not in LinkageSceneBean.sLINKAGE_IDS,
                // fails the flow; a valid id emits 1.
                String scene_id = linkageSceneBean.getScene_id();
                //场景ID不能为空，且必须为LinkageSceneBean.sLINKAGE_IDS中预定义的值之一
                if (!TextUtils.isEmpty(scene_id)){
                    boolean invalid = true;
                    for (String linkageId : LinkageSceneBean.sLINKAGE_IDS) {
                        if (scene_id.equals(linkageId)){
                            invalid = false;
                            emitter.onNext(1);
                            break;
                        }
                    }

                    if (invalid){
                        emitter.onError(new Throwable("invalid scene_id:" + scene_id));
                    }
                }else {
                    emitter.onError(new Throwable("scene_id cannot be null."));
                }
                emitter.onComplete();
            }
        }).flatMap(new Function<Object, ObservableSource<LinkageInfoBean>>() {
            @Override
            public ObservableSource<LinkageInfoBean> apply(Object o) throws Exception {
                // Reads the current scene_info from the device's cache.
                return getLinkageInfo(dsn);
            }
        }).map(new Function<LinkageInfoBean, Map<String, Object>>() {
            @Override
            public Map<String, Object> apply(LinkageInfoBean linkageInfoBean) throws Exception {
                // Kept in the one-slot array so the next stage can update the same bean.
                linkageInfoBeans[0] = linkageInfoBean;
                // The version is the current time in whole seconds. It goes into both the scene
                // JSON and the scene_info entry, so both carry the same value.
                long timeStamp = System.currentTimeMillis() / 1000;
                linkageSceneBean.setVersion(String.valueOf(timeStamp));
                String s = new Gson().toJson(linkageSceneBean);
                Map<String, Object> scene = new HashMap<>();
                scene.put("dsn", dsn);
                scene.put("propertyName", linkageSceneBean.getScene_id());
                scene.put("propertyValue", s);
                return scene;
            }
        }).map(new Function<Map<String, Object>, List<Map<String, Object>>>() {
            @Override
            public List<Map<String, Object>> apply(Map<String, Object> sendScene) throws Exception {
                String version = linkageSceneBean.getVersion();
                LinkageInfoBean linkageInfoBean = linkageInfoBeans[0];
                linkageInfoBean.setVersion(version);
                List<String> scene_ids = linkageInfoBean.getScene_ids();//原始值

                //如果为初次添加，则设置为新的列表
                if (scene_ids == null){
                    scene_ids = new ArrayList<>();
                    linkageInfoBean.setScene_ids(scene_ids);
                }

                String scene_id = linkageSceneBean.getScene_id();
                boolean replace = false;
                for (int i = 0; i < scene_ids.size(); i++) {
                    // An entry with the same id is replaced in place with id:version; otherwise a
                    // new entry is appended. For example, saving id X with version 200 turns
                    // [X:100] into [X:200], while saving a new id Y gives [X:100, Y:200].
                    if (scene_id.equals(scene_ids.get(i).split(":")[0])) {//如果替换本地已经存在的场景该场景，那么将原本存在的场景复写
                        scene_ids.set(i, scene_id + ":" + version);
                        replace = true;
                        break;
                    }
                }
                if (!replace) {
                    scene_ids.add(scene_id + ":" + version);
                }

                String s2 = new Gson().toJson(linkageInfoBean);

                Map<String, Object> scene2 = new HashMap<>();
                scene2.put("dsn", dsn);
                scene2.put("propertyName", "scene_info");
                scene2.put("propertyValue", s2);
                ArrayList<Map<String, Object>> mapArrayList = new ArrayList<>();
                // The scene's own property comes first and scene_info second, and both are written
                // in one batch through updateProperties.
                mapArrayList.add(sendScene);
                mapArrayList.add(scene2);
                return mapArrayList;
            }
        }).flatMap(new Function<List<Map<String, Object>>, ObservableSource<AylaDatapointBatchResponse[]>>() {
            @Override
            public ObservableSource<AylaDatapointBatchResponse[]> apply(List<Map<String, Object>> list) throws Exception {
                return updateProperties(list);
            }
        }).map(new Function<Object, LinkageSceneBean>() {
            @Override
            public LinkageSceneBean apply(Object o) throws Exception {
                // Emits the caller's bean, which now carries the new version.
                return linkageSceneBean;
            }
        });
    }

    /**
     * Scans for access points whose SSID matches scanRegex within timeoutInSeconds, keeps the
     * first result for each SSID, drops results with an empty SSID, and emits them as one list on
     * the io scheduler.
     */
    public static Observable<List<ScanResult>> scanForAssessPoints(final int timeoutInSeconds, final String scanRegex) {
        return SelfObservable.create(new SelfObservableOnSubscribe<ScanResult>() {
            @Override
            public void subscribe(final ObservableEmitter<ScanResult> emitter) throws Exception {
                selfAddRequest2List(LarkUserManager.getAylaSetup().scanAPsWithRegex(timeoutInSeconds, scanRegex, new Response.Listener<ScanResult[]>() {
                    @Override
                    public void onResponse(ScanResult[] results) {
                        for (ScanResult result : results) {
                            emitter.onNext(result);
                        }
                        emitter.onComplete();
                    }
                },buildDefaultErrorListener(emitter)));
            }
        }).distinct(new Function<ScanResult, String>() {
            @Override
            public String apply(ScanResult scanResult) throws Exception {
                // distinct is keyed on SSID, so when two results share a name, only the first is
                // kept.
                return scanResult.SSID;
            }
        }).filter(new Predicate<ScanResult>() {
            @Override
            public boolean test(ScanResult scanResult) throws Exception {
                return !scanResult.SSID.isEmpty();
            }
        }).toList().flatMapObservable(new Function<List<ScanResult>, ObservableSource<? extends List<ScanResult>>>() {
            @Override
            public ObservableSource<? extends List<ScanResult>> apply(List<ScanResult> scanResults) throws Exception {
                return Observable.just(scanResults);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Creates one action on the schedule and emits the stored action; errors are passed on
     * unchanged.
     */
    private static Observable<AylaScheduleAction> sendScheduleAction(final AylaSchedule aylaSchedule, final AylaScheduleAction aylaScheduleAction){
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaScheduleAction>() {
            @Override
            public void subscribe(ObservableEmitter<AylaScheduleAction> emitter) throws Exception {
                selfAddRequest2List(aylaSchedule.createAction(aylaScheduleAction, new Response.Listener<AylaScheduleAction>() {
                    @Override
                    public void onResponse(AylaScheduleAction response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    /**
     * Shares one device with an email at write access, passing null for the remaining three share
     * arguments.
     */
    public static Observable<AylaShare> shareDevice(final String dsn, final String aylaEmail) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaShare>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaShare> emitter) throws Exception {
                AylaShare aylaShare = getDevice(dsn).shareWithEmail(aylaEmail, AylaShare.ShareAccessLevel.WRITE.stringValue(), null, null, null);
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().createShare(aylaShare, aylaEmail, new Response.Listener<AylaShare>() {
                    @Override
                    public void onResponse(AylaShare response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        });
    }

    /**
     * Shares devices with an email, skipping ones already shared with it. The caller's list is
     * changed in place and then shared through mShareDevice using a 200-slot array, so the list
     * can hold at most 200 DSNs.
     */
    public static Observable<AylaShare[]> shareNodeDevice(final List<String> mZigbee_device_share_dsn,final String aylaEmail, final boolean is_zigbee, String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaShare[]>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaShare[]> emitter) throws Exception {
                final AylaShare[] aylaSharesList = new AylaShare[200];
                if (!is_zigbee) {
                    // Non-Zigbee path: only the first DSN is checked against the shares the user
                    // owns for it, and the result is observed on the main thread.
                    getOwnedShares(mZigbee_device_share_dsn.get(0)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<AylaShare>>() {
                        @Override
                        public void accept(List<AylaShare> aylaShares) throws Exception {
                            if (!aylaShares.isEmpty()) {
                                boolean isNewShare = true;
                                for (AylaShare aylaShare : aylaShares) {
                                    String userEmail = aylaShare.getUserEmail();
                                    if (aylaEmail.equals(userEmail)) {
                                        isNewShare = false;
                                        break;
                                    }
                                }
                                // isNewShare becomes false only when an existing share already
                                // belongs to aylaEmail.
                                if (!isNewShare) {
                                    // The first DSN is dropped when it is already shared with this
                                    // email; the rest of the list is shared either way.
                                    mZigbee_device_share_dsn.remove(0);
                                }
                                AylaAPIRequest mShareDevice = mShareDevice(aylaSharesList, mZigbee_device_share_dsn, aylaEmail, emitter);
                                selfAddRequest2List(mShareDevice);
                            } else {
                                AylaAPIRequest mShareDevice = mShareDevice(aylaSharesList, mZigbee_device_share_dsn, aylaEmail, emitter);
                                selfAddRequest2List(mShareDevice);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            if (!emitter.isDisposed()) {
                                emitter.onError(throwable);
                            }
                        }
                    });
                } else {
                    // Zigbee path: all owned shares are fetched, and every DSN already shared with
                    // this email is removed from the list.
                    selfAddRequest2List(LarkSessionManager.getAylaSessionManager().fetchOwnedShares(new Response.Listener<AylaShare[]>() {
                        @Override
                        public void onResponse(AylaShare[] response) {
                            for (AylaShare aylaShare : response) {
                                String resourceId = aylaShare.getResourceId();
                                String userEmail = aylaShare.getUserEmail();
                                if (mZigbee_device_share_dsn.contains(resourceId) && aylaEmail.equals(userEmail)) {
                                    mZigbee_device_share_dsn.remove(resourceId);
                                }
                            }
                            if (!mZigbee_device_share_dsn.isEmpty()) {
                                AylaAPIRequest mShareDevice = mShareDevice(aylaSharesList, mZigbee_device_share_dsn, aylaEmail, emitter);
                                selfAddRequest2List(mShareDevice);
                            } else {
                                // When every listed device is already shared, the dsn argument is
                                // added to the list and shared on its own.
                                mZigbee_device_share_dsn.add(dsn);
                                AylaAPIRequest mShareDevice = mShareDevice(aylaSharesList, mZigbee_device_share_dsn, aylaEmail, emitter);
                                selfAddRequest2List(mShareDevice);
                            }
                        }
                    }, buildDefaultErrorListener(emitter)));
                }
            }
        });
    }

    /**
     * Sets up a device over Bluetooth LE and joins it to a Wi-Fi network. It scans for 4 seconds,
     * finds the device by Bluetooth address, connects, requests a larger MTU, sends a random
     * 8-character setup token and the Wi-Fi credentials, confirms that the device reached the
     * service, then registers it through RegisterDeviceTransformer with the same token. Progress
     * callbacks run on the main thread, and the device list is fetched again when the flow
     * completes.
     */
    public static Observable<Object> startBleConfig2(String ssid, String password, String address, String security, BTCallback callback) {
        // One token per call, shared by the BLE exchange, the service confirmation and the
        // registration step.
        final String mSetuptoken = ObjectUtils.generateRandomToken(8);
        // One-slot holder for the setup object created while connecting, so the cleanup steps can
        // reach it.
        final AylaBLEWiFiSetup[] aylaBLESetups = new AylaBLEWiFiSetup[1];
        return startScanBT()
                .subscribeOn(Schedulers.computation())
                .flatMap(new Function<List<AylaBLEWiFiSetupDevice>, ObservableSource<AylaBLEWiFiSetupDevice>>() {
                    @Override
                    public ObservableSource<AylaBLEWiFiSetupDevice> apply(List<AylaBLEWiFiSetupDevice> aylaBLESetupDevices) throws Exception {
                        // The scanned devices are matched by Bluetooth address, and the flow fails
                        // if none matches.
                        for (AylaBLEWiFiSetupDevice aylaBLESetupDevice : aylaBLESetupDevices) {
                            if (aylaBLESetupDevice.getBluetoothDevice().getAddress().equals(address)) {
                                return Observable.just(aylaBLESetupDevice);
                            }
                        }
                        return Observable.error(new Throwable("未找到设备：" + address));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Runs on the main thread because of the observeOn above; the next steps
                        // switch back to the computation scheduler.
                        callback.searched();
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Function<AylaBLEWiFiSetupDevice, ObservableSource<AylaBLEWiFiSetup>>() {
                    @Override
                    public ObservableSource<AylaBLEWiFiSetup> apply(final AylaBLEWiFiSetupDevice aylaBLESetupDevice) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaBLEWiFiSetup>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaBLEWiFiSetup> emitter) throws Exception {
                                // A new setup object is created for the connection and stored for
                                // cleanup before connecting.
                                final AylaBLEWiFiSetup mSetup = new AylaBLEWiFiSetup(Utils.getApp(), getAylaDeviceManager().getSessionManager());
                                aylaBLESetups[0] = mSetup;
                                selfAddRequest2List(mSetup.connectToBLEDevice(aylaBLESetupDevice, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        emitter.onNext(mSetup);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .doOnNext(new Consumer<AylaBLEWiFiSetup>() {
                    @Override
                    public void accept(AylaBLEWiFiSetup mSetup) throws Exception {
                        // requestMtu exists from Android 5.0 (API 21). It asks for a 185-byte MTU,
                        // and the returned flag only says whether the request was started.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            boolean presult = mSetup.getSetupDevice().getBluetoothGatt().requestMtu(185);
                            Log.d(TAG, "requestMtu: " + presult);
                        }
                    }
                })
                .delay(2, TimeUnit.SECONDS)
                .flatMap(new Function<AylaBLEWiFiSetup, ObservableSource<AylaBLEWiFiSetup>>() {
                    // Because of the delay above, this step runs 2 seconds after the MTU request;
                    // it sends the setup token to the device.
                    @Override
                    public ObservableSource<AylaBLEWiFiSetup> apply(final AylaBLEWiFiSetup aylaBLESetup) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaBLEWiFiSetup>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaBLEWiFiSetup> emitter) throws Exception {
                                selfAddRequest2List(aylaBLESetup.sendSetupToken(mSetuptoken, new Response.Listener<AylaSetupTokenGattCharacteristic>() {
                                    @Override
                                    public void onResponse(AylaSetupTokenGattCharacteristic response) {
                                        Log.d(TAG, "sendSetupToken");
                                        emitter.onNext(aylaBLESetup);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        callback.connected();
                    }
                })
                .observeOn(Schedulers.computation())
                .flatMap(new Function<AylaBLEWiFiSetup, ObservableSource<AylaBLEWiFiSetup>>() {
                    @Override
                    public ObservableSource<AylaBLEWiFiSetup> apply(final AylaBLEWiFiSetup aylaBLESetup) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaBLEWiFiSetup>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaBLEWiFiSetup> emitter) throws Exception {
                                // The device can report its Wi-Fi outcome through this listener:
                                // onConnected completes the step, onConnectionError fails it, and
                                // plain state changes are only logged.
                                aylaBLESetup.setOnConnectStatusChangedListener(new OnConnectStatusChangedListener() {
                                    @Override
                                    public void onConnected(String dsn) {
                                        Log.d(TAG, "onConnected: " + dsn);
                                        if (!emitter.isDisposed()) {
                                            emitter.onNext(aylaBLESetup);
                                            emitter.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onConnectionStateChanged(AylaConnectStatusCharacteristic.State state) {
                                        Log.d(TAG, "onConnectionStateChanged: " + state);
                                    }

                                    @Override
                                    public void onConnectionError(String dsn, AylaWifiStatus.HistoryItem.Error error) {
                                        Log.d(TAG, "onConnectionError: " + dsn + " " + error);
                                        if (!emitter.isDisposed()) {
                                            emitter.onError(new Throwable("onConnectionError:" + dsn + " " + error));
                                        }
                                    }
                                });
                                AylaSetup.WifiSecurityType securityType = AylaSetup.WifiSecurityType.NONE;
                                // The security string is compared with each type's stringValue; if
                                // nothing matches, including when the string is null, the type
                                // stays NONE.
                                for (AylaSetup.WifiSecurityType value : AylaSetup.WifiSecurityType.values()) {
                                    if (TextUtils.equals(value.stringValue(), security)) {
                                        securityType = value;
                                        break;
                                    }
                                }
                                // Sends the network credentials with 20 as the timeout argument.
                                // This response also completes the step, so whichever of the
                                // response and onConnected comes first moves the flow on.
                                selfAddRequest2List(aylaBLESetup.connectDeviceToAP(20, ssid, password, securityType, new Response.Listener<AylaConnectStatusCharacteristic>() {
                                    @Override
                                    public void onResponse(AylaConnectStatusCharacteristic response) {
                                        Log.d(TAG, "connectDeviceToAP: " + response);
                                        emitter.onNext(aylaBLESetup);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .doOnNext(new Consumer<AylaBLEWiFiSetup>() {
                    @Override
                    public void accept(AylaBLEWiFiSetup aylaBLESetup) throws Exception {
                        // The listener is removed once the device is on the network, and again in
                        // doFinally for flows that end early.
                        aylaBLESetup.setOnConnectStatusChangedListener(null);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Clears the listener on any termination, including errors before the
                        // Wi-Fi step finished.
                        AylaBLEWiFiSetup aylaBLESetup = aylaBLESetups[0];
                        if (aylaBLESetup != null) {
                            aylaBLESetup.setOnConnectStatusChangedListener(null);
                        }
                    }
                })
                .flatMap(new Function<AylaBLEWiFiSetup, ObservableSource<AylaBLEWiFiSetup>>() {
                    @Override
                    public ObservableSource<AylaBLEWiFiSetup> apply(final AylaBLEWiFiSetup aylaBLESetup) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaBLEWiFiSetup>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaBLEWiFiSetup> emitter) throws Exception {
                                // Waits, with 30 as the timeout argument, for the service to see
                                // the device holding the setup token. This request is not handed
                                // to selfAddRequest2List.
                                aylaBLESetup.confirmDeviceConnected(30, mSetuptoken, new Response.Listener<AylaBLEWiFiSetupDevice>() {
                                    @Override
                                    public void onResponse(AylaBLEWiFiSetupDevice response) {
                                        emitter.onNext(aylaBLESetup);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter));
                            }
                        });
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Disconnects the BLE link on any termination and ignores the outcome of
                        // the disconnect.
                        AylaBLEWiFiSetup aylaBLESetup = aylaBLESetups[0];
                        if (aylaBLESetup != null) {
                            AylaBLEDevice setupDevice = aylaBLESetup.getSetupDevice();
                            if (setupDevice != null) {
                                setupDevice.disconnectLocal(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {

                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError error) {

                                    }
                                });
                            }
                        }
                    }
                })
                .compose(new RegisterDeviceTransformer(mSetuptoken))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Runs on the main thread after RegisterDeviceTransformer emits. finish
                        // follows on completion, and error on failure, which still reaches the
                        // subscriber.
                        callback.registered();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        callback.finish();
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.error();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The device list is fetched again last, so the new device appears in the
                        // manager.
                        getAylaDeviceManager().fetchDevices();
                    }
                });
    }

    /**
     * Scans for BLE setup devices for 4000 ms with no name filter and emits the results as a list;
     * each subscription creates its own setup object.
     */
    public static Observable<List<AylaBLEWiFiSetupDevice>> startScanBT() {
        final AylaBLEWiFiSetup[] mSetup = new AylaBLEWiFiSetup[1];
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaBLEWiFiSetupDevice[]>() {
            @Override
            public void subscribe(final ObservableEmitter<AylaBLEWiFiSetupDevice[]> emitter) throws Exception {
                mSetup[0] = new AylaBLEWiFiSetup(Utils.getApp(), getAylaDeviceManager().getSessionManager());
                selfAddRequest2List(mSetup[0].scanDevices(4 * 1000, null, new Response.Listener<AylaBLEWiFiSetupDevice[]>() {
                    @Override
                    public void onResponse(AylaBLEWiFiSetupDevice[] response) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                        emitter.onError(error);
                    }
                }));
            }
        }).map(new Function<AylaBLEWiFiSetupDevice[], List<AylaBLEWiFiSetupDevice>>() {
            @Override
            public List<AylaBLEWiFiSetupDevice> apply(AylaBLEWiFiSetupDevice[] aylaBLEWiFiSetupDevices) throws Exception {
                List<AylaBLEWiFiSetupDevice> temp = new ArrayList<AylaBLEWiFiSetupDevice>();
                for (AylaBLEWiFiSetupDevice aylaBLEWiFiSetupDevice : aylaBLEWiFiSetupDevices) {
                    temp.add(aylaBLEWiFiSetupDevice);
                }
                return temp;
            }
        });
    }

    /**
     * Parses an integer, falling back first to a truncated float and then to 0: 08 gives 8, 7.9
     * gives 7, and an empty, null or non-numeric string gives 0.
     */
    private static int toInteger(String s) {
        int time = 0;
        try {
            if (!TextUtils.isEmpty(s)) {
                time = Integer.parseInt(s);
            }
        } catch (NumberFormatException e) {
            try {
                time = (int) Float.parseFloat(s);
            } catch (NumberFormatException e1) {

            }
        }
        return time;
    }

    /**
     * Drops the bound callback; device events still reach the JavaScript layer.
     */
    public static void unBindLocalListen() {
        larkDeviceCallback = null;
    }

    /**
     * Reschedules an existing countdown by name. It deletes its actions, moves start and end to
     * now plus hours:minutes, activates it, sends the update and attaches one AtStart property
     * action, then emits the schedule.
     */
    public static Observable<AylaSchedule> updateCountdownSchedule(final String dsn, final String scheduleName, final String time, final String propertyName, final String propertyValue) {
        return getSchedule(dsn, scheduleName)
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                selfAddRequest2List(aylaSchedule.deleteAllActions(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        emitter.onNext(aylaSchedule);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        // Same hours:minutes rule as createCountdownSchedule: 0:45 moves the fire
                        // time 2 700 000 ms ahead of now.
                        String[] split = time.split(":");
                        int hour = Integer.parseInt(split[0]);
                        int minute = Integer.parseInt(split[1]);
                        long millis = System.currentTimeMillis() + hour * 60 * 60 * 1000 + minute * 60 * 1000;
                        Date date = new Date(millis);
                        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String s = simpleDateFormat.format(date);
                        String ss=s.substring(s.indexOf(" ")+1);
                        aylaSchedule.setStartDate(date);
                        aylaSchedule.setStartTimeEachDay(ss);

                        aylaSchedule.setEndDate(date);
                        aylaSchedule.setEndTimeEachDay(ss);

                        // Unlike creation, this update sets the countdown active regardless of any
                        // flag.
                        aylaSchedule.setActive(true);
                        aylaSchedule.setUtc(false);
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                selfAddRequest2List(getDevice(dsn).updateSchedule(aylaSchedule, new Response.Listener<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule response) {
                                        emitter.onNext(response);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        AylaScheduleAction aylaScheduleAction = new AylaScheduleAction();
                        aylaScheduleAction.setActive(true);
                        aylaScheduleAction.setName(propertyName);
                        aylaScheduleAction.setType("SchedulePropertyAction");
                        String baseType = getDevice(dsn).getProperty(propertyName).getBaseType();
                        aylaScheduleAction.setBaseType(baseType);
                        aylaScheduleAction.setActive(true);
                        // Boolean values are normalized to 0 or 1 the same way as in
                        // createCountdownSchedule.
                        if ("boolean".equals(baseType)) {
                            double v = Double.parseDouble(propertyValue);
                            if (v == 0) {
                                aylaScheduleAction.setValue("0");
                            } else {
                                aylaScheduleAction.setValue("1");
                            }
                        } else {
                            aylaScheduleAction.setValue(propertyValue);
                        }
                        aylaScheduleAction.setScheduleActionFirePoint(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
                        return sendScheduleAction(aylaSchedule, aylaScheduleAction).map(new Function<AylaScheduleAction, AylaSchedule>() {
                            @Override
                            public AylaSchedule apply(AylaScheduleAction aylaScheduleAction) throws Exception {
                                return aylaSchedule;
                            }
                        });
                    }
                });
    }

    /**
     * Rewrites an existing looper schedule by name. It deletes its actions, sets new times,
     * weekdays, duration and interval, activates the schedule, sends the update, and adds the
     * Switch_Control on and off actions in parallel. Nothing is rolled back if an action fails.
     * Runs on io.
     */
    public static Observable updateLooperSchedule(final String dsn, final String startTime, final String endTime, final int duration, final int interval, final int[] weekArray, final String scheduleName) {
        return getSchedule(dsn, scheduleName)
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                selfAddRequest2List(aylaSchedule.deleteAllActions(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        emitter.onNext(aylaSchedule);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .map(new Function<AylaSchedule, AylaSchedule>() {
                    @Override
                    public AylaSchedule apply(AylaSchedule aylaSchedule) throws Exception {
                        aylaSchedule.setStartTimeEachDay(startTime);
                        // The start date is today or tomorrow, depending on whether endTime is
                        // still ahead of the current clock.
                        updateLopperScheduleStartDate(aylaSchedule, endTime);
                        aylaSchedule.setEndTimeEachDay(endTime);
                        if (weekArray == null || weekArray.length <= 0) {
                            aylaSchedule.setEndDate(aylaSchedule.getStartDate());
                        } else {
                            aylaSchedule.setEndDate(null);
                        }
                        aylaSchedule.setUtc(false);
                        aylaSchedule.setDaysOfWeek(weekArray);
                        aylaSchedule.setDuration(duration);
                        aylaSchedule.setActive(true);
                        aylaSchedule.setInterval(interval);
                        aylaSchedule.setDirection("input");
                        return aylaSchedule;
                    }
                })
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public Observable<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(final ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                selfAddRequest2List(getDevice(dsn).updateSchedule(aylaSchedule, new Response.Listener<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule response) {
                                        emitter.onNext(response);
                                        emitter.onComplete();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                        List<Observable<AylaScheduleAction>> observableList = new ArrayList<>();

                        AylaScheduleAction aylaScheduleAction = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
                        aylaScheduleAction.setActive(true);
                        aylaScheduleAction.setValue("1");

                        AylaScheduleAction aylaScheduleAction2 = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtEnd);
                        aylaScheduleAction2.setActive(true);
                        aylaScheduleAction2.setValue("0");

                        observableList.add(sendScheduleAction(aylaSchedule, aylaScheduleAction));
                        observableList.add(sendScheduleAction(aylaSchedule, aylaScheduleAction2));
                        // zip emits the schedule once both actions exist; a failure of either
                        // fails the flow.
                        return Observable.zip(observableList, new Function<Object[], AylaSchedule>() {
                            @Override
                            public AylaSchedule apply(Object[] objects) throws Exception {
                                return aylaSchedule;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sets the start date to now, or to now plus one day when the hh:mm of endTime is at or before
     * the current hh:mm. With the clock at 14:30, 14:30 and 09:00 give tomorrow and 14:31 gives
     * today. Seconds are ignored, and the stored date keeps the current time of day.
     */
    private static void updateLopperScheduleStartDate(AylaSchedule aylaSchedule, String endTime) {
        if (aylaSchedule == null) {
            return;
        }
        if (TextUtils.isEmpty(endTime)) {
            return;
        }
        // endTime must contain a colon; without one, split[1] throws.
        String[] split = endTime.split(":");
        int hour = toInteger(split[0]);
        int minute = toInteger(split[1]);
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int checkHour = c.get(Calendar.HOUR_OF_DAY);
        int checkMinute = c.get(Calendar.MINUTE);
        boolean up = false;
        if (hour < checkHour) {
            up = true;
        } else if (hour == checkHour) {
            if (minute <= checkMinute) {
                up = true;
            }
        }
        if (up) {
            c.add(Calendar.DATE, 1);
            date = c.getTime();
        }
        aylaSchedule.setStartDate(date);
    }

    /**
     * 更新普通定时
     * @param dsn
     * @param endTimeEachDay
     * @param daysOfWeeks
     * @param name
     * @param actions
     * @return
     */
    public static Observable<Object> updateNormalSchedule(final String dsn, final String endTimeEachDay, final int[] daysOfWeeks, final String name, final AylaScheduleAction[] actions) {
        // Reuses an existing schedule by name. It deletes its actions, sets the start and end time
        // of day to endTimeEachDay on today or tomorrow, updates weekdays and activation, sends
        // the update, then sends the given actions in parallel and emits 0. With an empty action
        // array, zip completes without emitting. Runs on io.
        return getSchedule(dsn, name)
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(final AylaSchedule schedule) throws Exception {

                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                final ObservableEmitter<AylaSchedule> localEmitter = emitter;
                                selfAddRequest2List(schedule.deleteAllActions(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        localEmitter.onNext(schedule);
                                        localEmitter.onComplete();

                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .map(new Function<AylaSchedule, AylaSchedule>() {
                    @Override
                    public AylaSchedule apply(AylaSchedule schedule) throws Exception {
                        // 更新schedule对象，并发送
                        updateScheduleStartDate(schedule, endTimeEachDay);
                        schedule.setEndTimeEachDay(endTimeEachDay);
                        if (daysOfWeeks != null && daysOfWeeks.length > 0){
                            schedule.setEndDate(null);
                        }else {
                            schedule.setEndDate(schedule.getStartDate());
                        }
                        schedule.setUtc(false);
                        schedule.setActive(true);
                        schedule.setDaysOfWeek(daysOfWeeks);
                        schedule.setDirection("input");
                        return schedule;
                    }
                })
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public Observable<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {

                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                final ObservableEmitter<AylaSchedule> localEmitter = emitter;

                                selfAddRequest2List(getDevice(dsn).updateSchedule(aylaSchedule, new Response.Listener<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule schedule) {
                                        localEmitter.onNext(schedule);
                                        localEmitter.onComplete();

                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .flatMap(new Function<AylaSchedule, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(final AylaSchedule schedule) throws Exception {
                        List<Observable<AylaScheduleAction>> aylaScheduleActionList = new ArrayList<>();
                        for (AylaScheduleAction action:actions){
                            aylaScheduleActionList.add(sendScheduleAction(schedule, action));
                        }

                        return Observable.zip(aylaScheduleActionList, new Function<Object[], Object>() {
                            @Override
                            public Object apply(Object[] scheduleActions) throws Exception {
                                return 0;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * 设置产品三方平台名称
     * @param dsn
     * @param newName
     * @return
     */
    public static Observable<Object> updateProductName(final String dsn, final String newName){
        // After the server accepts the new name, a productName FieldChange with source LOCAL is
        // raised on the cached device so that listeners refresh. Runs on io.
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                final ObservableEmitter<Object> localEmitter = emitter;
                selfAddRequest2List(getDevice(dsn).updateProductName(newName, new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        localEmitter.onNext(true);
                        localEmitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        })
        .doOnNext(new Consumer<Object>() {
            @Override
            public void accept(Object s) throws Exception {
                getDevice(dsn).notifyDeviceChanged(new FieldChange("productName"), AylaDevice.DataSource.LOCAL);
            }
        })
        .subscribeOn(Schedulers.io());

    }

    /**
     * 同时更新多个属性
     * @param properties
     * @return
     */
    /**
     *     {
     *         "dsn":"AC000W000000000"
     *         "propertyName":"mode"
     *         "propertyValue": 1
     *     }
     */
    public static Observable<AylaDatapointBatchResponse[]> updateProperties(final List<Map<String, Object >> properties){

        // Builds one batch from maps holding dsn, propertyName and propertyValue, sends it with
        // createDatapointBatch and emits the responses. Each device and property must be cached.
        return Observable.fromCallable(new Callable<AylaDatapointBatchRequest[]>() {
            @Override
            public AylaDatapointBatchRequest[] call() throws Exception {
                AylaDatapointBatchRequest[] datapointBatchRequests = new AylaDatapointBatchRequest[properties.size()];
                for (int i = 0; i < properties.size(); i++ ){
                    Map<String, Object > map = properties.get(i);
                    String dsn = (String) map.get("dsn");
                    String propertyName = (String) map.get("propertyName");
                    Object propertyValue = map.get("propertyValue");

                    AylaProperty aylaProperty = getDevice(dsn).getProperty(propertyName);
                    // Double转Long
                    if (propertyValue instanceof Double && ((Double) propertyValue == ((Double)propertyValue).longValue())) {
                        // A whole-valued Double such as 1.0 is sent as the Long 1, while 1.5 stays
                        // a Double.
                        propertyValue = ((Double) propertyValue).longValue();
                    }
                    // The request array follows the order of the input list.
                    datapointBatchRequests[i] = new AylaDatapointBatchRequest<>(propertyValue, aylaProperty);
                }
                return datapointBatchRequests;
            }
        })
        .flatMap(new Function<AylaDatapointBatchRequest[], ObservableSource<AylaDatapointBatchResponse[]>>() {
            @Override
            public ObservableSource<AylaDatapointBatchResponse[]> apply(final AylaDatapointBatchRequest[] datapointBatchRequests) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatapointBatchResponse[]>() {
                    @Override
                    public void subscribe(ObservableEmitter<AylaDatapointBatchResponse[]> emitter) throws Exception {
                        final ObservableEmitter<AylaDatapointBatchResponse[]> localEmitter = emitter;

                        selfAddRequest2List(getAylaDeviceManager().createDatapointBatch(datapointBatchRequests, new Response.Listener<AylaDatapointBatchResponse[]>() {
                            @Override
                            public void onResponse(AylaDatapointBatchResponse[] response) {
                                localEmitter.onNext(response);
                                localEmitter.onComplete();

                            }
                        }, buildDefaultErrorListener(emitter)));
                    }
                });
            }
        });
    }

    /**
     * Writes one datapoint to a property and emits the created datapoint. The property is looked
     * up at subscription, and null is passed as the second argument.
     */
    public static Observable<AylaDatapoint> updateProperty(final String dsn, final String propertyName, final Object propertyValue){
        Log.d(TAG, "updateProperty: " + propertyName + " -> " + propertyValue);

        return Observable.fromCallable(new Callable<AylaProperty>() {
            @Override
            public AylaProperty call() throws Exception {
                return getDevice(dsn).getProperty(propertyName);
            }
        })
        .flatMap(new Function<AylaProperty, ObservableSource<AylaDatapoint>>() {
            @Override
            public ObservableSource<AylaDatapoint> apply(final AylaProperty aylaProperty) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatapoint>() {
                    @Override
                    public void subscribe(ObservableEmitter<AylaDatapoint> emitter) throws Exception {
                        final ObservableEmitter<AylaDatapoint> localEmitter = emitter;
                        selfAddRequest2List(aylaProperty.createDatapoint(propertyValue, null, new Response.Listener<AylaDatapoint>() {
                            @Override
                            public void onResponse(AylaDatapoint response) {
                                localEmitter.onNext(response);
                                localEmitter.onComplete();
                            }
                        }, buildDefaultErrorListener(emitter)));
                    }
                });

            }
        });
    }


    // updateType: 0 完整更新，1 只更新schedule，2 只更新开关状态
    public static ObservableSource updateSchedule(final String dsn, final AylaSchedule aylaSchedule, final int updateType, final List<AylaScheduleAction> actions){

        // Applies the update type to the device's schedule with the same name. Type 0 copies all
        // fields, sends the update and replaces the actions; type 1 copies the fields and updates
        // only the schedule; type 2 sets the start date when one is given and the active flag,
        // then enables the schedule through a full update or disables it. Any other value fails.
        return getSchedules(dsn)
                .flatMap(new Function<AylaSchedule[], ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(final AylaSchedule[] aylaSchedules) throws Exception {
                        // The server copy is found by name; without a match, the flow fails with a
                        // not-found error.
                        for (AylaSchedule schedule:aylaSchedules){
                            if (schedule.getName().equals(aylaSchedule.getName())){
                                return Observable.just(schedule);
                            }
                        }
                        return Observable.error(new Throwable("未找到schedule.name=" + aylaSchedule.getName() + "的定时任务"));
                    }
                })
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(final AylaSchedule schedule) throws Exception {
                        if (updateType == 0){

                            // 更新数据库原有的schedule -> 删除数据库原有的action -> 发送新的action
                            return fullUpdateSchedule(schedule, actions);

                        }else if (updateType == 1){
                            return updateSchedule(schedule);

                        }else if (updateType == 2){

                            // A null start date in the request keeps the server's start date.
                            Date startDate = aylaSchedule.getStartDate();
                            if (startDate != null){
                                schedule.setStartDate(startDate);
                            }
                            schedule.setActive(aylaSchedule.isActive());
                            return updateScheduleActive(schedule, aylaSchedule.isActive());
                        }else {
                            return Observable.error(new Throwable("updateType 错误"));
                        }
                    }

                    /**
                     * 更新name、displayName、时间、weekday
                     * @param schedule
                     * @return
                     * @throws Exception
                     */
                    private Observable<AylaSchedule> updateSchedule(final AylaSchedule schedule) throws Exception {
                        // The fields of the caller's schedule are copied onto the server copy, so
                        // the server's key is kept while the timing and flags come from the
                        // caller.
                        scheduleCopy(schedule);
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                final ObservableEmitter<AylaSchedule> localEmmiter = emitter;
                                selfAddRequest2List(getDevice(dsn).updateSchedule(schedule, new Response.Listener<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule schedule) {
                                        localEmmiter.onNext(schedule);
                                        localEmmiter.onComplete();
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError e) {
                                        localEmmiter.onError(e);
                                    }
                                }));
                            }
                        });


                    }

                    /**
                     * 更新定时开关状态
                     * @param schedule
                     * @param isActive
                     * @return
                     */
                    private Observable<AylaSchedule> updateScheduleActive(final AylaSchedule schedule, final boolean isActive) {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                final ObservableEmitter<AylaSchedule> localEmmiter = emitter;
                                Response.Listener<AylaSchedule> responseListener = new Response.Listener<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule schedule) {
                                        localEmmiter.onNext(schedule);
                                        localEmmiter.onComplete();
                                    }
                                };
                                ErrorListener errorListener = new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError e) {
                                        localEmmiter.onError(e);
                                    }
                                };

                                // 开启时整体更新schedule，关闭时调用disableSchedule
                                AylaAPIRequest request = isActive
                                        ? getDevice(dsn).updateSchedule(schedule, new Response.Listener<AylaSchedule>() {
                                            @Override
                                            public void onResponse(AylaSchedule schedule) {
                                                localEmmiter.onNext(schedule);
                                                localEmmiter.onComplete();
                                            }
                                        }, buildDefaultErrorListener(emitter))
                                        : getDevice(dsn).disableSchedule(schedule, responseListener, errorListener);
                                selfAddRequest2List(request);
                            }
                        });

                    }

                    /**
                     * 完整更新定时
                     * 注意，此时参数schedule中的action应该清空，并在发送请求后获得
                     * @param schedule
                     * @param actions
                     * @return actions已更新的schedule
                     * @throws Exception
                     */
                    private ObservableSource<AylaSchedule> fullUpdateSchedule(final AylaSchedule schedule, final List<AylaScheduleAction> actions) throws Exception {
                        // Steps for type 0: update the schedule, delete all its actions, then
                        // create the given actions in parallel; zip emits the schedule once all of
                        // them exist.
                        return  updateSchedule(schedule)
                                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                                    @Override
                                    public ObservableSource<AylaSchedule> apply(final AylaSchedule schedule) throws Exception {

                                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                                final ObservableEmitter<AylaSchedule> localEmitter = emitter;

                                                selfAddRequest2List(schedule.deleteAllActions(new Response.Listener<AylaAPIRequest.EmptyResponse>() {
                                                    @Override
                                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                                        localEmitter.onNext(schedule);
                                                        localEmitter.onComplete();

                                                    }
                                                }, new ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(AylaError e) {
                                                        localEmitter.onError(e);
                                                    }
                                                }));
                                            }
                                        });
                                    }
                                })
                                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                                    @Override
                                    public ObservableSource<AylaSchedule> apply(final AylaSchedule schedule) throws Exception {
                                        List<Observable<AylaScheduleAction>> scheduleActionObservableList = new ArrayList<>();
                                        for (AylaScheduleAction aylaScheduleAction:actions){
                                            Observable<AylaScheduleAction> tmpObservable = SelfObservable.create(new SelfObservableOnSubscribe<AylaScheduleAction>() {
                                                @Override
                                                public void subscribe(ObservableEmitter<AylaScheduleAction> emitter) throws Exception {
                                                    final ObservableEmitter<AylaScheduleAction> localEmitter = emitter;

                                                    selfAddRequest2List(schedule.createAction(aylaScheduleAction, new Response.Listener<AylaScheduleAction>() {
                                                        @Override
                                                        public void onResponse(AylaScheduleAction action) {
                                                            localEmitter.onNext(action);
                                                            localEmitter.onComplete();
                                                        }
                                                    }, new ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(AylaError e) {
                                                            localEmitter.onError(e);
                                                        }
                                                    }));
                                                }
                                            });
                                            scheduleActionObservableList.add(tmpObservable);
                                        }

                                        // An empty action list makes zip complete without
                                        // emitting.
                                        return Observable.zip(scheduleActionObservableList, new Function<Object[], AylaSchedule>() {
                                            @Override
                                            public AylaSchedule apply(Object[] scheduleActions) throws Exception {
                                                return schedule;
                                            }
                                        });
                                    }
                                });
                    }

                    /**
                     * 复原schedule的属性
                     * @param schedule
                     * @throws Exception
                     */
                    private void scheduleCopy(final AylaSchedule schedule) throws Exception {
                        // The names always match here, because the server copy was found by this
                        // name.
                        if (aylaSchedule.getName().equals(schedule.getName())){
                            schedule.setActive(aylaSchedule.isActive());
                            schedule.setDisplayName(aylaSchedule.getDisplayName());
                            schedule.setDirection(aylaSchedule.getDirection());
                            schedule.setInterval(aylaSchedule.getInterval());
                            schedule.setDuration(aylaSchedule.getDuration());

                            // Null arrays for month occurrence, months, days of month and weekdays
                            // in the caller's schedule keep the server values; other fields,
                            // including dates and times, are copied even when null.
                            if (aylaSchedule.getDayOccurOfMonth() != null){
                                schedule.setDayOccurOfMonth(aylaSchedule.getDayOccurOfMonth());
                            }
                            if (aylaSchedule.getMonthsOfYear() != null){
                                schedule.setMonthsOfYear(aylaSchedule.getMonthsOfYear());
                            }
                            if (aylaSchedule.getDaysOfMonth() != null){
                                schedule.setDaysOfMonth(aylaSchedule.getDaysOfMonth());
                            }

                            if (aylaSchedule.getDaysOfWeek() != null){
                                schedule.setDaysOfWeek(aylaSchedule.getDaysOfWeek());
                            }
                            schedule.setUtc(aylaSchedule.isUtc());
                            schedule.setEndTimeEachDay(aylaSchedule.getEndTimeEachDay());
                            schedule.setStartTimeEachDay(aylaSchedule.getStartTimeEachDay());
                            schedule.setEndDate(aylaSchedule.getEndDate());
                            schedule.setStartDate(aylaSchedule.getStartDate());
                        }else {
                            throw new Exception("schedule.name不一致");
                        }
                    }
                });
    }

    /**
     * Turns a named schedule on with enableSchedule, or off with disableSchedule, and emits the
     * schedule the server returns.
     */
    public static Observable<AylaSchedule> updateScheduleActive(final String dsn, final String scheduleName, final boolean isActive){

        return getSchedule(dsn, scheduleName)
                .flatMap(new Function<AylaSchedule, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(final AylaSchedule schedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                                final ObservableEmitter<AylaSchedule> localEmmiter = emitter;
                                Response.Listener<AylaSchedule> responseListener = new Response.Listener<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule schedule) {
                                        localEmmiter.onNext(schedule);
                                        localEmmiter.onComplete();
                                    }
                                };
                                ErrorListener errorListener = new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError e) {
                                        localEmmiter.onError(e);
                                    }
                                };

                                AylaAPIRequest request = isActive
                                        ? getDevice(dsn).enableSchedule(schedule, responseListener, errorListener)
                                        : getDevice(dsn).disableSchedule(schedule, responseListener, errorListener);
                                selfAddRequest2List(request);
                            }
                        });

                    }
                });
    }

    /**
     * 比较endTimeEachDay，如果当前时间不早于endTimeEachDay那么schedule的开始日期设为明天，否则设为今天
     * @param schedule 待更新的schedule对象
     * @param endTimeEachDay 每期结束的时间 例如 "08:30"
     */
    private static void updateScheduleStartDate(AylaSchedule schedule, String endTimeEachDay){
        if (schedule == null){
            return;
        }
        if (TextUtils.isEmpty(endTimeEachDay)){
            return;
        }

        // Besides setting the start date, the given time also becomes the start time of day.
        schedule.setStartTimeEachDay(endTimeEachDay);

        String[] scheduleTimeComponents = endTimeEachDay.split(":");
        int hour = toInteger(scheduleTimeComponents[0]);
        int minute = toInteger(scheduleTimeComponents[1]);


        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        boolean pushToNextDay = false;
        // Example with the clock at 10:15: 08:30 and 10:15 push the start to tomorrow, while 10:16
        // keeps today. The stored date keeps the current time of day.
        if (hour < currentHour){
            pushToNextDay = true;
        } else if (hour == currentHour){
            if (minute <= currentMinute){
                pushToNextDay = true;
            }
        }

        if (pushToNextDay){
            calendar.add(Calendar.DATE, 1);
            Date nextDay = calendar.getTime();
            schedule.setStartDate(nextDay);
        }else {
            schedule.setStartDate(currentDate);
        }
    }

    /**
     * 获取前缀为name的所有schedule，包括action
     * @param dsn
     * @param name 传入定时名，除去数字部分
     * @return
     */
    public static Observable<List<Object[]>> getSchedules(final String dsn, final String name){

        // Collects the device's schedules named prefix0 to prefix4 together with their actions,
        // fetching actions one schedule at a time, and emits them as one list of {schedule,
        // actions} pairs sorted by start time of day.
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
            @Override
            public void subscribe(ObservableEmitter<AylaSchedule> emitter) throws Exception {
                final ObservableEmitter<AylaSchedule> localEmitter = emitter;

                selfAddRequest2List(getDevice(dsn).fetchSchedules(new Response.Listener<AylaSchedule[]>() {
                    @Override
                    public void onResponse(AylaSchedule[] schedules) {
                        for (AylaSchedule schedule : schedules) {
                            if (schedule.getName().matches("^" + name + "[0-4]$")) {
                                localEmitter.onNext(schedule);
                            }
                        }
                        localEmitter.onComplete();
                    }
                }, buildDefaultErrorListener(emitter)));

            }
        })
        .concatMap(new Function<AylaSchedule, ObservableSource<Object[]>>() {
            @Override
            public ObservableSource<Object[]> apply(final AylaSchedule aylaSchedule) throws Exception {
                return getScheduleActions(aylaSchedule)
                        .map(new Function<AylaScheduleAction[], Object[]>() {
                            @Override
                            public Object[] apply(AylaScheduleAction[] aylaScheduleActions) throws Exception {
                                Object[] returnObjects = new Object[2];
                                returnObjects[0] = aylaSchedule;
                                returnObjects[1] = aylaScheduleActions;
                                return returnObjects;
                            }
                        });
            }
        })
        .toSortedList(new Comparator<Object[]>() {
            @Override
            public int compare(Object[] o1, Object[] o2) {
                AylaSchedule schedule1 = (AylaSchedule) o1[0];
                AylaSchedule schedule2 = (AylaSchedule) o2[0];
                // Start times are compared as strings, so 08:30 sorts before 21:00; times must be
                // zero-padded for string order to match clock order.
                return schedule1.getStartTimeEachDay().compareTo(schedule2.getStartTimeEachDay());
            }
        })

        .flatMapObservable(new Function<List<Object[]>, ObservableSource<List<Object[]>>>() {
            @Override
            public ObservableSource<List<Object[]>> apply(List<Object[]> schedules) throws Exception {
                return Observable.just(schedules);
            }
        });


    }
    /**
     * AylaDeviceManager 事件监听回调
     */
    public interface LarkDeviceCallback {
        /**
         * 设备列表改变，添加或者移除
         * @param change
         */
        void deviceListChanged(ListChange change);

        /**
         * 单个设备更改：每个属性的最新值或者名称和注册状态等
         * @param device
         * @param change
         */
        void deviceChanged(AylaDevice device, Change change);

        /**
         * lan在线变化（联网/断网，或者局域网搜索结果）
         * @param device
         * @param isConnected
         * @param error
         */
        void deviceLanStateChanged(AylaDevice device, boolean isConnected, AylaError error);

        /**
         * 设备的APP数据请求错误回调
         * @param device
         * @param error
         */
        void deviceError(AylaDevice device, AylaError error);
    }

    /**
     * 添加设备状态
     */
    public enum DeviceAddState{
        /**
         * gatewayAddDevice, registerGatewayDevice and registerNodeDevice emit these in declaration
         * order up to Registerd, skipping ConnectFail, and then Success, or Error on failure.
         */
        Initialized,                //初始化，默认值
        StarConnect,                //开始连接设备
        Connected,                  //已连接设备
        ConnectFail,                //连接设备失败
        StartRegister,               //开始注册设备
        Registerd,                   //已注册设备
        RegisterFail,                //注册设备失败
        Success,                     // 添加设备成功
        Error                       //其他错误
    }
}
