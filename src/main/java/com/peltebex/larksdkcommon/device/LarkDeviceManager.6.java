package com.peltebex.larksdkcommon.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceGateway;
import com.mitenia.aylasdk.AylaDeviceNode;
import com.mitenia.aylasdk.AylaJsonRequest;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaShare;
import com.mitenia.aylasdk.change.PropertyChange;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.setup.AylaRegistrationCandidate;
import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonObject;
import com.peltebex.larksdkcommon.HeartBeatService;
import com.peltebex.larksdkcommon.NotifyTaskService;
import com.peltebex.larksdkcommon.others.APConfigError;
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
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class LarkDeviceManager {
    static final String TAG;

    public enum DeviceAddState {
        Initialized, StarConnect, Connected, ConnectFail, StartRegister, Registerd, RegisterFail, Success, Error
    }

    private static NotifyTaskService.NotifyBinder mNotifyBinder;
    private static HeartBeatService.LocalOnlineBinder mLocalOnlineBinder;

    /**
     * Both notify helpers do nothing until their binder has been set, so calls made before the
     * services bind are dropped rather than queued.
     */
    private static void notifyBuildNotifyTask() {
        if (mNotifyBinder != null)
            mNotifyBinder.notifyBuildTask();
    }

    private static void notifyBuildHeartBeatTask() {
        if (mLocalOnlineBinder != null)
            mLocalOnlineBinder.notifyBuildTask();
    }

    /**
     * Online only if a cached device exists and either LAN mode is active or the cloud reports
     * Online and the local heartbeat binder (when bound) also confirms it; an unknown DSN yields
     * false.
     */
    public static boolean queryDeviceOnlineState(String dsn) {
        AylaDevice device = getDevice(dsn);
        if (device == null) return false;
        if (device.isLanModeActive()) return true;
        if (device.getConnectionStatus() == AylaDevice.ConnectionStatus.Online) {
            // Without a bound heartbeat service the cloud status alone decides, so a device
            // reported Online counts as online.
            if (mLocalOnlineBinder == null) return true;
            return mLocalOnlineBinder.queryLocalOnline(dsn);
        }
        return false;
    }

    static r<Object[], AylaDevice> registerDevice;

    private static r<AylaDeviceGateway, AylaDeviceGateway> registerGateWayNodes;

    public static l_2<?> modifyPropertyDisplayName(String dsn, String propertyName, String displayName) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(n_2<Object> emitter) throws Exception {
                AylaDevice device = getDevice(dsn);
                AylaProperty property = device.getProperty(propertyName);
                Number key = property.getKey();
                JsonObject body = new JsonObject();
                body.addProperty("id", key);
                JsonObject propertyObject = new JsonObject();
                propertyObject.addProperty("display_name", displayName);
                body.add("property", propertyObject);
                // The property key forms the URL path, e.g. key 123 gives
                // apiv1/properties/123.json; Locale.US keeps the number free of locale digits.
                String url = getAylaDeviceManager().deviceServiceUrl(String.format(Locale.US, "apiv1/properties/%s.json", key));
                // Method 2 is passed as the request method together with the JSON body holding the
                // id and the new display_name.
                AylaJsonRequest request = new AylaJsonRequest<>(2, url, body.toString(), null, Void.class,
                        LarkSessionManager.getAylaSessionManager(), new p.b<Void>() {
                    @Override
                    public void onResponse(Void response) {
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
                        emitter.f(0);
                        emitter.a();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError e) {
                        emitter.b(e);
                    }
                });
                selfAddRequest2List(getAylaDeviceManager().sendDeviceServiceRequest(request));
            }
        }).subscribeOn(a.b());
    }

    public static l_2<DeviceAddState> registerGatewayDevice(final String dsn) {

        return SelfObservable.create(new SelfObservableOnSubscribe<DeviceAddState>() {
            @Override
            public void subscribe(n_2<DeviceAddState> emitter) throws Exception {
                // The array holds registration type, DSN and a third value left null;
                // registerDevice reads the pieces in this order.
                selfAddDisposable2List(l_2.just(new Object[]{AylaDevice.RegistrationType.DSN, dsn, null})
                        .doOnNext(new f_2<Object[]>() {
                            @Override
                            public void accept(Object[] objects) throws Exception {
                                // Initialized and StarConnect are sent before registration starts,
                                // so subscribers see progress even if registerDevice fails at
                                // once.
                                emitter.f(DeviceAddState.Initialized);
                                emitter.f(DeviceAddState.StarConnect);
                            }
                        })
                        .compose(registerDevice)
                        .doOnNext(new f_2<AylaDevice>() {
                            @Override
                            public void accept(AylaDevice aylaDevice) throws Exception {
                                emitter.f(DeviceAddState.Connected);
                                emitter.f(DeviceAddState.StartRegister);
                            }
                        })
                        .flatMap(new i.a.a0.n_2<AylaDevice, q<? extends AylaDevice>>() {
                            @Override
                            public q<? extends AylaDevice> apply(AylaDevice device) throws Exception {
                                // Only a gateway goes through the node registration step; any
                                // other device passes straight to Registerd.
                                if (device instanceof AylaDeviceGateway) {
                                    return l_2.just((AylaDeviceGateway) device).compose(registerGateWayNodes);
                                }
                                return l_2.just(device);
                            }
                        })
                        .doOnNext(new f_2<AylaDevice>() {
                            @Override
                            public void accept(AylaDevice aylaDevice) throws Exception {
                                emitter.f(DeviceAddState.Registerd);
                            }
                        })
                        .subscribe(new f_2<AylaDevice>() {
                            @Override
                            public void accept(AylaDevice device) throws Exception {
                                Log.d(TAG, "DSN_DEVICE_REGISTER: 整体流程成功");
                                emitter.f(DeviceAddState.Success);
                                emitter.a();
                            }
                        }, new f_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.e(TAG, "DSN_DEVICE_REGISTER: 流程失败", throwable);
                                // Failures are reported as an Error state followed by completion,
                                // never as onError, so subscribers must check the last state
                                // rather than an error callback.
                                emitter.f(DeviceAddState.Error);
                                emitter.a();
                            }
                        }));
            }
        });
    }

    public static l_2<DeviceAddState> registerNodeDevice(final String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<DeviceAddState>() {
            @Override
            public void subscribe(n_2<DeviceAddState> emitter) throws Exception {
                selfAddDisposable2List(l_2.just(new Object[]{AylaDevice.RegistrationType.DSN, dsn, null})
                        .doOnNext(new f_2<Object[]>() {
                            @Override
                            public void accept(Object[] objects) throws Exception {
                                // A node has no separate connect phase, so all four early states
                                // are sent at once before registration.
                                emitter.f(DeviceAddState.Initialized);
                                emitter.f(DeviceAddState.StarConnect);
                                emitter.f(DeviceAddState.Connected);
                                emitter.f(DeviceAddState.StartRegister);
                            }
                        })
                        .compose(registerDevice)
                        .doOnNext(new f_2<AylaDevice>() {
                            @Override
                            public void accept(AylaDevice aylaDevice) throws Exception {
                                emitter.f(DeviceAddState.Registerd);
                            }
                        })
                        .subscribe(new f_2<AylaDevice>() {
                            @Override
                            public void accept(AylaDevice device) throws Exception {
                                Log.d(TAG, "DSN_DEVICE_REGISTER: 整体流程成功");
                                emitter.f(DeviceAddState.Success);
                                emitter.a();
                            }
                        }, new f_2<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // As with gateways, failure ends as Error plus completion rather
                                // than an error signal.
                                Log.e(TAG, "DSN_DEVICE_REGISTER: 流程失败", throwable);
                                emitter.f(DeviceAddState.Error);
                                emitter.a();
                            }
                        }));
            }
        });
    }

    @SuppressLint("MissingPermission")
    public static l_2<Integer> registerZigbeeGateway(String dsn) {
        return SelfObservable.create(new SelfObservableOnSubscribe<Integer>() {
            private n_2<Integer> emitter;
            private long first_regist_time;

            @Override
            public void subscribe(n_2<Integer> emitter) throws Exception {
                this.emitter = emitter;
                AylaRegistrationCandidate candidate = new AylaRegistrationCandidate();
                candidate.setDsn(dsn);
                candidate.setRegistrationType(AylaDevice.RegistrationType.DSN);
                first_regist_time = System.currentTimeMillis();
                registerCandidate(candidate);
            }

            // Each retry reuses the same candidate, so its DSN and registration type stay fixed
            // across attempts.
            private void registerCandidate(AylaRegistrationCandidate candidate) {
                Log.d(TAG, "registerCandidate: " + candidate.getRegistrationType() + " " + candidate.getSetupToken() + " " + candidate.getRegistrationToken());
                selfAddRequest2List(getAylaDeviceManager().getAylaRegistration().registerCandidate(candidate, new p.b<AylaDevice>() {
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
                            selfAddDisposable2List(l_2.timer(1, TimeUnit.SECONDS).subscribe(new f_2<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    Log.d(TAG, "再次: registerCandidate");
                                    registerCandidate(candidate);
                                }
                            }));
                        } else {
                            // A disposed emitter is skipped so a late timeout is not delivered to
                            // a subscriber that has gone.
                            if (emitter.isDisposed()) return;
                            emitter.b(new APConfigError(3,
                                    new Throwable("注册超时", e)));
                        }
                    }
                }));
            }

            // Location is best effort: missing permission, no last known fix, or a failed upload
            // all still emit 1 and complete, so registration counts as successful whenever the
            // device itself registered.
            private void updateLocation(AylaDevice device) {
                if (androidx.core.content.a.a(Utils.d(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    emitter.f(1);
                    emitter.a();
                    return;
                }
                LocationManager locationManager = (LocationManager) Utils.d().getSystemService(Context.LOCATION_SERVICE);
                String latitude = "";
                String longitude = "";
                // Only enabled providers are checked, and the first one holding a last known fix
                // is used; its order decides which fix wins.
                for (String provide : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provide);
                    if (location != null) {
                        latitude = String.valueOf(location.getLatitude());
                        longitude = String.valueOf(location.getLongitude());
                        break;
                    }
                }
                // Empty strings here mean no provider had a fix, so the upload is skipped.
                if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                    emitter.f(1);
                    emitter.a();
                    return;
                }

                selfAddRequest2List(device.updateLocation(latitude, longitude, AylaDevice.LocationProvider.User, new p.b<AylaDevice>() {
                    @Override
                    public void onResponse(AylaDevice device) {
                        Log.d(TAG, "onResponse: updateLocation");
                        emitter.f(1);
                        emitter.a();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError e) {
                        Log.d(TAG, "onErrorResponse: updateLocation");
                        emitter.f(1);
                        emitter.a();
                    }
                }));
            }
        }).subscribeOn(a.b()).doOnComplete(new i.a.a0.a() {
            @Override
            public void run() throws Exception {
                getAylaDeviceManager().fetchDevices();
            }
        });
    }

    /**
     * The shares array must hold at least dsnList.size() slots; slot i is filled with a
     * write-level share for the i-th DSN, all to the same email, and are then created in one
     * request.
     */
    public static AylaAPIRequest mShareDevice(AylaShare[] shares, List<String> dsnList, String email,
                                              n_2<AylaShare[]> emitter) {
        for (int i = 0; i < dsnList.size(); i++) {
            shares[i] = getDevice(dsnList.get(i)).shareWithEmail(email, AylaShare.ShareAccessLevel.WRITE.stringValue(), null, null, null);
        }
        return LarkSessionManager.getAylaSessionManager().createShares(shares, email, new p.b<AylaShare[]>() {
            @Override
            public void onResponse(AylaShare[] response) {
                emitter.f(response);
                emitter.a();
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError e) {
                emitter.b(e);
            }
        });
    }

    public static l_2<Object> removeAllShare(String dsn) {
        return getOwnedShares(dsn).flatMap(new i.a.a0.n_2<List<AylaShare>, q<Object>>() {
            @Override
            public q<Object> apply(List<AylaShare> aylaShares) throws Exception {
                List<l_2<?>> observables = new ArrayList<>();
                for (AylaShare share : aylaShares) {
                    observables.add(LarkUserManager.removeShare(share.getId()));
                }
                // With no shares, zip would emit nothing, so a single placeholder item is sent
                // instead so that the caller still gets onNext.
                if (observables.size() == 0) return l_2.just(new Object());
                // zip waits until every removal has emitted once and then emits 0; any one failed
                // removal fails the whole stream.
                return l_2.zip(observables, new i.a.a0.n_2<Object[], Object>() {
                    @Override
                    public Integer apply(Object[] objects) throws Exception {
                        return 0;
                    }
                });
            }
        });
    }

    public static l_2<Object> removeDevice(String dsn) {
        // getDevice runs inside fromCallable so the lookup happens at subscription time; a missing
        // device gives null, which the stream rejects as an error.
        return l_2.fromCallable(new Callable<AylaDevice>() {
            @Override
            public AylaDevice call() throws Exception {
                return getDevice(dsn);
            }
        }).flatMap(new i.a.a0.n_2<AylaDevice, q<?>>() {
            @Override
            public q<?> apply(AylaDevice device) throws Exception {
                // Owners unregister the device itself; non-owners only delete the share they
                // received, so the owner's registration is untouched.
                if (device.amOwner()) {
                    l_2<?> resetObservable;
                    // Only nodes are factory reset before unregistering; gateways and other
                    // devices go straight to unregister.
                    if (device instanceof AylaDeviceNode) {
                        resetObservable = factoryReset(device);
                    } else {
                        resetObservable = l_2.just(0);
                    }
                    return resetObservable.flatMap(new i.a.a0.n_2<Object, q<?>>() {
                        @Override
                        public q<?> apply(Object o) throws Exception {
                            return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(n_2<Object> emitter) throws Exception {
                                    selfAddRequest2List(device.unregister(new p.b<AylaAPIRequest.EmptyResponse>() {
                                        @Override
                                        public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                            emitter.f(0);
                                            emitter.a();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError e) {
                                            // A node may already have left the cloud after its
                                            // factory reset, so an unregister error for a node
                                            // still counts as success and the local entry is
                                            // removed; for other devices the error fails the
                                            // stream.
                                            if (device instanceof AylaDeviceNode) {
                                                emitter.f(0);
                                                emitter.a();
                                            } else emitter.b(e);
                                        }
                                    }));
                                }
                            });
                        }
                    }).doOnNext(new f_2<Object>() {
                        @Override
                        public void accept(Object result) throws Exception {

                            // The local cache is cleared only after the cloud call succeeds, so a
                            // failed removal leaves the device listed.
                            getAylaDeviceManager().removeDevice(device);
                        }
                    });
                } else {
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaShare[]>() {
                        @Override
                        public void subscribe(n_2<AylaShare[]> emitter) throws Exception {
                            selfAddRequest2List(LarkSessionManager.getAylaSessionManager().fetchReceivedShares(new p.b<AylaShare[]>() {
                                @Override
                                public void onResponse(AylaShare[] response) {
                                    emitter.f(response);
                                    emitter.a();
                                }
                            }, buildDefaultErrorListener(emitter)));
                        }
                    }).flatMap(new i.a.a0.n_2<AylaShare[], q<AylaShare>>() {
                        @Override
                        public q<AylaShare> apply(AylaShare[] shares) throws Exception {
                            // The first received share whose resource id matches this DSN is the
                            // one deleted; with no match the stream fails, because a non-owner
                            // without a share has nothing to remove.
                            for (AylaShare share : shares) {
                                if (share.getResourceId().equals(device.getDsn())) {
                                    return l_2.just(share);
                                }
                            }
                            return l_2.error(new Throwable("非法设备，不能移除"));
                        }
                    }).flatMap(new i.a.a0.n_2<AylaShare, q<?>>() {
                        @Override
                        public q<?> apply(AylaShare aylaShare) throws Exception {
                            return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                                @Override
                                public void subscribe(n_2<Object> emitter) throws Exception {
                                    selfAddRequest2List(LarkSessionManager.getAylaSessionManager().deleteShare(aylaShare.getId(), new p.b<AylaAPIRequest.EmptyResponse>() {
                                        @Override
                                        public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                            emitter.f(0);
                                            emitter.a();
                                        }
                                    }, buildDefaultErrorListener(emitter)));
                                }
                            });
                        }
                    }).doOnNext(new f_2<Object>() {
                        @Override
                        public void accept(Object result) throws Exception {
                            getAylaDeviceManager().removeDevice(device);
                        }
                    });
                }
            }
        });
    }
}
