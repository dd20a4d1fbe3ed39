package com.peltebex.larksdkcommon.device;
import android.content.Context;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.Log;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceManager;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.change.ListChange;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.ServerError;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.v;
import com.google.gson.Gson;
import com.peltebex.larksdkcommon.HeartBeatService;
import com.peltebex.larksdkcommon.NotifyTaskService;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import com.peltebex.larksdkcommon.session.LarkSessionManager;
import f.b.b.p;
import i.a.f0.a;
import i.a.l_2;
import i.a.n_2;
import i.a.o;
import i.a.q;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public class LarkDeviceManager {

    static final String TAG;
    private static final String[] LOOPER_SCHEDULE_NAME;

    public enum DeviceAddState {
        Initialized, StarConnect, Connected, ConnectFail, StartRegister, Registerd, RegisterFail, Success, Error
    }

    private static ServiceConnection mHeartBeatServiceConnection;
    private static ServiceConnection mNotifyServiceConnection;

    public static l_2<DeviceAddState> airkissConfigNew(final String ssid, final String password) {
        return SelfObservable.create(new SelfObservableOnSubscribe<DeviceAddState>() {
            @Override
            public void subscribe(final n_2<DeviceAddState> emitter) throws Exception {
                emitter.f(DeviceAddState.Initialized);
            }
        });
    }

    public static l_2<DeviceAddState> apConfigNew(final String ssid, final String password, final String deviceSsid) {
        return SelfObservable.create(new SelfObservableOnSubscribe<DeviceAddState>() {
            @Override
            public void subscribe(final n_2<DeviceAddState> emitter) throws Exception {
                emitter.f(DeviceAddState.Initialized);
            }
        });
    }

    public static void beginWork() {
        Log.d(TAG, "beginWork: ");
        // Both services are bound with BIND_AUTO_CREATE so they start if not running.
        v.a(HeartBeatService.class, mHeartBeatServiceConnection, Context.BIND_AUTO_CREATE);
        v.a(NotifyTaskService.class, mNotifyServiceConnection, Context.BIND_AUTO_CREATE);
        getAylaDeviceManager().addListener(deviceManagerListener);
        // An empty change is pushed once so listeners refresh right after registration instead of
        // waiting for the first real change.
        deviceManagerListener.deviceListChanged(new ListChange(null, null));
    }


    private static LarkDeviceCallback larkDeviceCallback;

    public static void bindLocalListen(LarkDeviceCallback larkDeviceCallback) {
        LarkDeviceManager.larkDeviceCallback = larkDeviceCallback;
    }

    public interface LarkDeviceCallback {
        void deviceChanged(AylaDevice device, Change change);

        void deviceError(AylaDevice device, AylaError error);

        void deviceLanStateChanged(AylaDevice device, boolean lanModeEnabled, AylaError error);

        void deviceListChanged(ListChange listChange);
    }

    private static AylaDeviceManager.DeviceManagerListener deviceManagerListener;

    public static <T> ErrorListener buildDefaultErrorListener(final n_2<T> emitter) {
        return new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError aylaError) {
                Log.e(TAG, "onErrorResponse: ", aylaError);
                if (!emitter.isDisposed()) {
                    emitter.b(aylaError);
                }
            }
        };
    }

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
        return buildScheduleAction("Switch_Control", "boolean", firePoint);
    }

    static void cleanNetWork() {
        // bindProcessToNetwork exists only from API 23; passing null removes any binding so
        // traffic uses the default network again.
        if (Build.VERSION.SDK_INT >= 23) {
            ConnectivityManager cm = (ConnectivityManager) Utils.d().getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.bindProcessToNetwork(null);
        }
    }

    public static l_2<AylaSchedule> createCountdownSchedule(final String dsn, final String scheduleName, final String time,
            final String propertyName, final String propertyValue, final boolean active) {
        return l_2.fromCallable(new Callable<AylaSchedule>() {
            @Override
            public AylaSchedule call() throws Exception {
                AylaSchedule schedule = new AylaSchedule();
                schedule.setName(scheduleName);
                schedule.setDirection("input");
                return schedule;
            }
        }).map(new i.a.a0.n_2<AylaSchedule, AylaSchedule>() {
            @Override
            public AylaSchedule apply(AylaSchedule schedule) throws Exception {
                // time is "hours:minutes" from now
                String[] parts = time.split(":");
                // The time string must contain a colon with integers on both sides; otherwise
                // split or parseInt throws and the stream ends with that error.
                int hours = Integer.parseInt(parts[0]);
                int minutes = Integer.parseInt(parts[1]);
                // The int products are computed in int before widening to long, so hours above
                // roughly 596 overflow; for "1:30" the offset is 3,600,000 + 1,800,000 = 5,400,000
                // ms.
                long fireTime = System.currentTimeMillis() + hours * 60 * 60 * 1000 + minutes * 60 * 1000;
                Date date = new Date(fireTime);
                String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
                // Keeps only the "HH:mm:ss" part after the space, e.g. "2024-01-01 13:05:00" gives
                // "13:05:00", so start and end time of day are the same instant.
                String timeOfDay = dateTime.substring(dateTime.indexOf(" ") + 1);
                // Start and end date and time are identical, so the schedule fires once at the
                // computed moment in device-local time (utc is false).
                schedule.setStartDate(date);
                schedule.setStartTimeEachDay(timeOfDay);
                schedule.setEndDate(date);
                schedule.setEndTimeEachDay(timeOfDay);
                // This value is overwritten two lines below; the caller's active flag is what ends
                // up on the schedule.
                schedule.setActive(true);
                schedule.setUtc(false);
                schedule.setActive(active);
                return schedule;
            }
        }).flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
            @Override
            public q<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                    @Override
                    public void subscribe(final n_2<AylaSchedule> emitter) throws Exception {
                        // The request is handed to selfAddRequest2List while the emitter completes
                        // from the callback.
                        selfAddRequest2List(getDevice(dsn).createSchedule(aylaSchedule, new p.b<AylaSchedule>() {
                            @Override
                            public void onResponse(AylaSchedule response) {
                                emitter.f(response);
                                emitter.a();
                            }
                        }, buildDefaultErrorListener(emitter)));
                    }
                });
            }
        }).flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
            @Override
            public q<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                AylaScheduleAction action = new AylaScheduleAction();
                action.setActive(true);
                action.setName(propertyName);
                action.setType("SchedulePropertyAction");
                // getProperty returns whatever the device holds for this name; a property the
                // device does not have leaves nothing to read the base type from, and this line
                // then throws.
                String baseType = getDevice(dsn).getProperty(propertyName).getBaseType();
                action.setBaseType(baseType);
                action.setActive(true);
                if ("boolean".equals(baseType)) {
                    // For boolean properties any numeric value other than zero maps to "1"; a
                    // value that is not a number throws NumberFormatException.
                    if (Double.parseDouble(propertyValue) == 0.0) {
                        action.setValue("0");
                    } else {
                        action.setValue("1");
                    }
                } else {
                    action.setValue(propertyValue);
                }
                action.setScheduleActionFirePoint(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
                // The action result is discarded and the created schedule is passed downstream
                // instead.
                return sendScheduleAction(aylaSchedule, action).map(new i.a.a0.n_2<AylaScheduleAction, AylaSchedule>() {
                    @Override
                    public AylaSchedule apply(AylaScheduleAction response) throws Exception {
                        return aylaSchedule;
                    }
                });
            }
        });
    }



    private static l_2<LinkageSceneBean> createLinkage(final String dsn,
            final LinkageSceneBean linkageSceneBean) {
        return SelfObservable.create(new SelfObservableOnSubscribe<LinkageInfoBean>() {
                    @Override
                    public void subscribe(n_2<LinkageInfoBean> emitter) throws Exception {

                        AylaProperty scene_info = getDevice(dsn).getProperty("scene_info");
                        String scene_info_value = (String) scene_info.getValue();
                        LinkageInfoBean linkageInfoBean = null;
                        try {
                            // A missing or malformed scene_info value falls back to an empty bean,
                            // so the scan below treats the device as having no scenes.
                            linkageInfoBean = new Gson().fromJson(scene_info_value, LinkageInfoBean.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (linkageInfoBean == null) {
                            linkageInfoBean = new LinkageInfoBean();
                        }
                        emitter.f(linkageInfoBean);
                        emitter.a();
                    }
                }).flatMap(new i.a.a0.n_2<LinkageInfoBean, q<String>>() {
                    @Override
                    public q<String> apply(LinkageInfoBean linkageInfoBean) throws Exception {
                        List<String> scene_ids = linkageInfoBean.getScene_ids();
                        //是空的直接返回第一个Id
                        if (scene_ids == null || scene_ids.size() == 0) {
                            return l_2.just(LinkageSceneBean.sLINKAGE_IDS[0]);
                        }
                        // Picks the first id in sLINKAGE_IDS that no stored entry uses; stored
                        // entries are compared by the part before the first colon.
                        label:
                        for (String id : LinkageSceneBean.sLINKAGE_IDS) {
                            for (String scene_id : scene_ids) {
                                if (scene_id.split(":")[0].equals(id)) {
                                    continue label;
                                }
                            }
                            return l_2.just(id);
                        }
                        // Every id in the fixed list is already taken, so creation fails instead
                        // of overwriting a scene.
                        return l_2.error(new Throwable("no scene id"));
                    }
                }).map(new i.a.a0.n_2<String, LinkageSceneBean>() {
                    @Override
                    public LinkageSceneBean apply(String sceneId) throws Exception {
                        // The caller's bean is modified in place with the chosen id before saving.
                        linkageSceneBean.setScene_id(sceneId);
                        return linkageSceneBean;
                    }
                }).flatMap(new i.a.a0.n_2<LinkageSceneBean, q<LinkageSceneBean>>() {
                    @Override
                    public q<LinkageSceneBean> apply(LinkageSceneBean linkageSceneBean) throws Exception {
                        return saveLinkage(dsn, linkageSceneBean);
                    }
                });
    }

    @Deprecated
    public static l_2<Object> createLooperSchedule(final String dsn, final String startTime, final String endTime, final int duration, final int interval, final int[] weekArray, final boolean active) {
        final List<AylaSchedule> all_SCH_schedule = new ArrayList<>();

        final List<AylaSchedule> error_SCH_schedule = new ArrayList<>();
        return l_2.create(new o<Object>() {
            @Override
            public void subscribe(final n_2<Object> emitter) throws Exception {
                getDevice(dsn).fetchSchedules(new p.b<AylaSchedule[]>() {
                    @Override
                    public void onResponse(AylaSchedule[] response) {
                        if (response != null && response.length > 0) {
                            for (AylaSchedule aylaSchedule : response) {
                                String name = aylaSchedule.getName();
                                // Only names sch_0 through sch_4 count as looper schedules;
                                // everything else on the device is ignored.
                                if (name.matches("^sch_[0-4]$")) {
                                    all_SCH_schedule.add(aylaSchedule);
                                }
                            }
                        }
                        emitter.f(all_SCH_schedule);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter));
            }
        }).flatMap(new i.a.a0.n_2<Object, q<AylaSchedule>>() {

            @Override
            public q<AylaSchedule> apply(Object ignored) throws Exception {
                // With a free slot, a new schedule is created under the first name in
                // LOOPER_SCHEDULE_NAME not yet present on the device.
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
                    for (int i = 0; i < LOOPER_SCHEDULE_NAME.length; i++) {
                        if (!stringList.contains(LOOPER_SCHEDULE_NAME[i])) {
                            scheduleName = LOOPER_SCHEDULE_NAME[i];
                            break;
                        }
                    }
                    final String finalScheduleName = scheduleName;
                    return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                        @Override
                        public void subscribe(final n_2<AylaSchedule> emitter) throws Exception {
                            AylaSchedule schedule = new AylaSchedule();
                            schedule.setName(finalScheduleName);
                            schedule.setStartTimeEachDay(startTime);
                            updateLopperScheduleStartDate(schedule, endTime);
                            schedule.setEndTimeEachDay(endTime);
                            // With repeat days the schedule has no end date; without them it ends
                            // on its start date and so runs one day.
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

                            selfAddRequest2List(getDevice(dsn).createSchedule(schedule, new p.b<AylaSchedule>() {
                                @Override
                                public void onResponse(AylaSchedule response) {
                                    emitter.f(response);
                                    emitter.a();
                                }
                            }, buildDefaultErrorListener(emitter)));
                        }
                    });
                }
                return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {

                    // The latch is sized to the number of existing looper schedules; each action
                    // fetch counts it down once.
                    final CountDownLatch countDownLatch = new CountDownLatch(all_SCH_schedule.size());

                    // Synchronized so concurrent callbacks emit the single result only once, when
                    // the count reaches zero.
                    private synchronized void handleCountDown(n_2<Object> emitter) {
                        if (countDownLatch.getCount() == 0 && !emitter.isDisposed()) {
                            emitter.f(0);
                            emitter.a();
                        }
                    }

                    @Override
                    public void subscribe(final n_2<Object> emitter) throws Exception {
                        for (final AylaSchedule aylaSchedule : all_SCH_schedule) {
                            selfAddRequest2List(aylaSchedule.fetchActions(new p.b<AylaScheduleAction[]>() {
                                @Override
                                public void onResponse(AylaScheduleAction[] response) {
                                    // A looper schedule is considered reusable when it does not
                                    // have exactly two actions.
                                    if (response.length != 2) {
                                        error_SCH_schedule.add(aylaSchedule);
                                    }
                                    countDownLatch.countDown();
                                    handleCountDown(emitter);
                                }
                            }, buildDefaultErrorListener(emitter)));
                        }
                        // Covers the case of zero schedules, where no callback would ever trigger
                        // completion.
                        handleCountDown(emitter);
                    }
                }).flatMap(new i.a.a0.n_2<Object, q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(Object ignored) throws Exception {
                        // Every slot is full and all have two actions, so there is nothing to
                        // reuse.
                        if (error_SCH_schedule.size() == 0) {
                            return l_2.error(new Throwable("schedule \u6570\u91cf\u9519\u8bef"));
                        }

                        // Guards against the count of healthy schedules already filling every
                        // named slot.
                        if (all_SCH_schedule.size() - error_SCH_schedule.size() >= LOOPER_SCHEDULE_NAME.length) {
                            return l_2.error(new Throwable("schedule \u6570\u91cf\u9519\u8bef"));
                        }
                        Collections.sort(error_SCH_schedule, new Comparator<AylaSchedule>() {
                            @Override
                            public int compare(AylaSchedule o1, AylaSchedule o2) {
                                return o1.getName().compareTo(o2.getName());
                            }
                        });
                        // After sorting by name, the lowest-named reusable schedule is rewritten.
                        final AylaSchedule aylaSchedule = error_SCH_schedule.get(0);
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(final n_2<AylaSchedule> emitter) throws Exception {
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

                                selfAddRequest2List(getDevice(dsn).updateSchedule(aylaSchedule, new p.b<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule response) {
                                        emitter.f(response);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                });
            }
        }).flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
            @Override
            public q<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                    @Override
                    public void subscribe(final n_2<AylaSchedule> emitter) throws Exception {
                        // Existing actions are removed first so the schedule ends with exactly the
                        // two switch actions made next.
                        selfAddRequest2List(aylaSchedule.deleteAllActions(new p.b<AylaAPIRequest.EmptyResponse>() {
                            @Override
                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                emitter.f(aylaSchedule);
                                emitter.a();
                            }
                        }, buildDefaultErrorListener(emitter)));
                    }
                });
            }
        }).flatMap(new i.a.a0.n_2<AylaSchedule, q<?>>() {
            @Override
            public q<?> apply(final AylaSchedule aylaSchedule) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(final n_2<Object> emitter) throws Exception {
                        final AylaScheduleAction startAction = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
                        startAction.setActive(true);
                        startAction.setValue("1");
                        final AylaScheduleAction endAction = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtEnd);
                        endAction.setActive(true);
                        endAction.setValue("0");

                        // The end action is created only after the start action succeeds; a
                        // failure in either ends the stream.
                        aylaSchedule.createAction(startAction, new p.b<AylaScheduleAction>() {
                            @Override
                            public void onResponse(AylaScheduleAction response) {
                                aylaSchedule.createAction(endAction, new p.b<AylaScheduleAction>() {
                                    @Override
                                    public void onResponse(AylaScheduleAction response) {
                                        emitter.f(response);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter));
                            }
                        }, buildDefaultErrorListener(emitter));
                    }
                });
            }
        }).subscribeOn(a.b());
    }

    public static l_2<AylaDatum> createDevicePidDatum(final String key, final String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum>() {
            @Override
            public void subscribe(final n_2<AylaDatum> emitter) throws Exception {
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().createDatum(key, value, new p.b<AylaDatum>() {
                    @Override
                    public void onResponse(AylaDatum response) {
                        Log.e("createdsn=====", "success");
                        emitter.f(response);
                        emitter.a();
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError aylaError) {
                        Log.e("createdsn=====", "failed");

                        if (aylaError instanceof ServerError) {
                            // HTTP 422 from create is treated as the datum already existing, so it
                            // is updated instead; other server errors emit nothing and do not
                            // complete.
                            if (((ServerError) aylaError).getServerResponseCode() == 422) {
                                updateDevicePidDatum(emitter, key, value);
                            }
                        } else {
                            // Non-server errors still succeed downstream with a locally built
                            // datum holding the requested key and value.
                            emitter.f(new AylaDatum(key, value));
                            emitter.a();
                        }


                    }
                }));
            }

            private void updateDevicePidDatum(final n_2<AylaDatum> emitter, final String key, final String value) {
                selfAddRequest2List(LarkSessionManager.getAylaSessionManager().updateDatum(key,
                        value, new p.b<AylaDatum>() {
                            @Override
                            public void onResponse(AylaDatum response) {
                                Log.e("updatedsn=====", "success");
                                emitter.f(response);
                                emitter.a();
                            }
                        }, new ErrorListener() {
                            @Override
                            public void onErrorResponse(AylaError aylaError) {
                                Log.e("updatedsn=====", "failed");
                                // on failure, emit a local datum with the requested key and value
                                emitter.f(new AylaDatum(key, value));
                                emitter.a();
                            }
                        }));
            }
        });
    }

}
