package com.peltebex.larksdkcommon.device;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDatapointBatchRequest;
import com.mitenia.aylasdk.AylaDatapointBatchResponse;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.change.FieldChange;
import com.mitenia.aylasdk.change.ListChange;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import f.b.b.p;

import i.a.a0.f_2;
import i.a.l_2;
import i.a.n_2;
import i.a.q;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class LarkDeviceManager {

    static final String TAG;


    /**
     * 更新普通定时
     * @param dsn
     * @param endTimeEachDay
     * @param daysOfWeeks
     * @param name
     * @param actions
     * @return
     */
    public static l_2<Object> updateNormalSchedule(final String dsn, final String endTimeEachDay, final int[] daysOfWeeks, final String name, final AylaScheduleAction[] actions) {
        return getSchedule(dsn, name)
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(final AylaSchedule schedule) throws Exception {

                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                                final n_2<AylaSchedule> localEmitter = emitter;
                                // Existing actions are removed before the schedule is updated and
                                // new ones created, so an error later in the chain can leave the
                                // schedule without actions.
                                selfAddRequest2List(schedule.deleteAllActions(new p.b<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        localEmitter.f(schedule);
                                        localEmitter.a();

                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .map(new i.a.a0.n_2<AylaSchedule, AylaSchedule>() {
                    @Override
                    public AylaSchedule apply(AylaSchedule schedule) throws Exception {
                        // 更新schedule对象，并发送
                        updateScheduleStartDate(schedule, endTimeEachDay);
                        schedule.setEndTimeEachDay(endTimeEachDay);
                        // With weekdays the schedule repeats without an end date; without them it
                        // ends on its start date, making it a one-shot.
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
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    @Override
                    public l_2<AylaSchedule> apply(final AylaSchedule aylaSchedule) throws Exception {

                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                                final n_2<AylaSchedule> localEmitter = emitter;

                                selfAddRequest2List(getDevice(dsn).updateSchedule(aylaSchedule, new p.b<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule schedule) {
                                        localEmitter.f(schedule);
                                        localEmitter.a();

                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                })
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<Object>>() {
                    @Override
                    public q<Object> apply(final AylaSchedule schedule) throws Exception {
                        List<l_2<AylaScheduleAction>> aylaScheduleActionList = new ArrayList<>();
                        for (AylaScheduleAction action:actions){
                            aylaScheduleActionList.add(sendScheduleAction(schedule, action));
                        }

                        // zip over an empty list completes without emitting, so when actions is
                        // empty the caller gets completion with no onNext. A null actions array
                        // throws in the loop above.
                        return l_2.zip(aylaScheduleActionList, new i.a.a0.n_2<Object[], Object>() {
                            @Override
                            public Object apply(Object[] scheduleActions) throws Exception {
                                // The value emitted is just a completion marker; the individual
                                // action results are discarded.
                                return 0;
                            }
                        });
                    }
                })
                .subscribeOn(i.a.f0.a.b());
    }


    /**
     * 设置产品三方平台名称
     * @param dsn
     * @param newName
     * @return
     */
    public static l_2<Object> updateProductName(final String dsn, final String newName){
        return SelfObservable.create(new SelfObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(n_2<Object> emitter) throws Exception {
                final n_2<Object> localEmitter = emitter;
                selfAddRequest2List(getDevice(dsn).updateProductName(newName, new p.b<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        localEmitter.f(true);
                        localEmitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        })
        .doOnNext(new f_2<Object>() {
            @Override
            public void accept(Object s) throws Exception {
                getDevice(dsn).notifyDeviceChanged(new FieldChange("productName"), AylaDevice.DataSource.LOCAL);
            }
        })
        .subscribeOn(i.a.f0.a.b());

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
    public static l_2<AylaDatapointBatchResponse[]> updateProperties(final List<Map<String, Object >> properties){

        return l_2.fromCallable(new Callable<AylaDatapointBatchRequest[]>() {
            @Override
            public AylaDatapointBatchRequest[] call() throws Exception {
                // An empty list produces an empty request array, which is still sent as a batch.
                AylaDatapointBatchRequest[] datapointBatchRequests = new AylaDatapointBatchRequest[properties.size()];
                for (int i = 0; i < properties.size(); i++ ){
                    Map<String, Object > map = properties.get(i);
                    String dsn = (String) map.get("dsn");
                    String propertyName = (String) map.get("propertyName");
                    Object propertyValue = map.get("propertyValue");

                    // Each entry is looked up by its own dsn, so one batch may span several
                    // devices. A missing key or an unknown property is not checked here.
                    AylaProperty aylaProperty = getDevice(dsn).getProperty(propertyName);
                    // Double转Long
                    if (propertyValue instanceof Double && ((Double) propertyValue == ((Double)propertyValue).longValue())) {
                        propertyValue = ((Double) propertyValue).longValue();
                    }
                    datapointBatchRequests[i] = new AylaDatapointBatchRequest<>(propertyValue, aylaProperty);
                }
                return datapointBatchRequests;
            }
        })
        .flatMap(new i.a.a0.n_2<AylaDatapointBatchRequest[], q<AylaDatapointBatchResponse[]>>() {
            @Override
            public q<AylaDatapointBatchResponse[]> apply(final AylaDatapointBatchRequest[] datapointBatchRequests) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatapointBatchResponse[]>() {
                    @Override
                    public void subscribe(n_2<AylaDatapointBatchResponse[]> emitter) throws Exception {
                        final n_2<AylaDatapointBatchResponse[]> localEmitter = emitter;

                        selfAddRequest2List(getAylaDeviceManager().createDatapointBatch(datapointBatchRequests, new p.b<AylaDatapointBatchResponse[]>() {
                            @Override
                            public void onResponse(AylaDatapointBatchResponse[] response) {
                                localEmitter.f(response);
                                localEmitter.a();

                            }
                        }, buildDefaultErrorListener(emitter)));
                    }
                });
            }
        });
    }

    public static l_2<AylaDatapoint> updateProperty(final String dsn, final String propertyName, final Object propertyValue){
        Log.d(TAG, "updateProperty: " + propertyName + " -> " + propertyValue);

        return l_2.fromCallable(new Callable<AylaProperty>() {
            @Override
            public AylaProperty call() throws Exception {
                // Looked up lazily inside fromCallable, so a failure in getDevice or getProperty
                // surfaces as an onError rather than being thrown to the caller.
                return getDevice(dsn).getProperty(propertyName);
            }
        })
        .flatMap(new i.a.a0.n_2<AylaProperty, q<AylaDatapoint>>() {
            @Override
            public q<AylaDatapoint> apply(final AylaProperty aylaProperty) throws Exception {
                return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatapoint>() {
                    @Override
                    public void subscribe(n_2<AylaDatapoint> emitter) throws Exception {
                        final n_2<AylaDatapoint> localEmitter = emitter;
                        // The second argument, metadata, is passed as null.
                        selfAddRequest2List(aylaProperty.createDatapoint(propertyValue, null, new p.b<AylaDatapoint>() {
                            @Override
                            public void onResponse(AylaDatapoint response) {
                                localEmitter.f(response);
                                localEmitter.a();
                            }
                        }, buildDefaultErrorListener(emitter)));
                    }
                });

            }
        });
    }


    // updateType: 0 完整更新，1 只更新schedule，2 只更新开关状态
    public static q updateSchedule(final String dsn, final AylaSchedule aylaSchedule, final int updateType, final List<AylaScheduleAction> actions){

        return getSchedules(dsn)
                .flatMap(new i.a.a0.n_2<AylaSchedule[], q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(final AylaSchedule[] aylaSchedules) throws Exception {
                        for (AylaSchedule schedule:aylaSchedules){
                            // Schedules are matched by name, and the first match wins. A schedule
                            // with a null name throws here.
                            if (schedule.getName().equals(aylaSchedule.getName())){
                                return l_2.just(schedule);
                            }
                        }
                        // A missing schedule becomes an error event, not an empty stream.
                        return l_2.error(new Throwable("未找到schedule.name=" + aylaSchedule.getName() + "的定时任务"));
                    }
                })
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(final AylaSchedule schedule) throws Exception {
                        if (updateType == 0){

                            // 更新数据库原有的schedule -> 删除数据库原有的action -> 发送新的action
                            return fullUpdateSchedule(schedule, actions);

                        }else if (updateType == 1){
                            // Type 1 copies the local fields onto the fetched schedule but leaves
                            // its actions alone.
                            return updateSchedule(schedule);

                        }else if (updateType == 2){

                            // A null start date on the argument keeps the server's existing start
                            // date.
                            Date startDate = aylaSchedule.getStartDate();
                            if (startDate != null){
                                schedule.setStartDate(startDate);
                            }
                            schedule.setActive(aylaSchedule.isActive());
                            // The active flag is set before the call, so the enabling branch sends
                            // it as part of the full update.
                            return updateScheduleActive(schedule, aylaSchedule.isActive());
                        }else {
                            return l_2.error(new Throwable("updateType 错误"));
                        }
                    }

                    /**
                     * 更新name、displayName、时间、weekday
                     * @param schedule
                     * @return
                     * @throws Exception
                     */
                    private l_2<AylaSchedule> updateSchedule(final AylaSchedule schedule) throws Exception {
                        // Copies first, so a name mismatch throws before any request is made.
                        scheduleCopy(schedule);
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                                final n_2<AylaSchedule> localEmmiter = emitter;
                                selfAddRequest2List(getDevice(dsn).updateSchedule(schedule, new p.b<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule schedule) {
                                        localEmmiter.f(schedule);
                                        localEmmiter.a();
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError e) {
                                        localEmmiter.b(e);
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
                    private l_2<AylaSchedule> updateScheduleActive(final AylaSchedule schedule, final boolean isActive) {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                                final n_2<AylaSchedule> localEmmiter = emitter;
                                p.b<AylaSchedule> responseListener = new p.b<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule schedule) {
                                        localEmmiter.f(schedule);
                                        localEmmiter.a();
                                    }
                                };
                                ErrorListener errorListener = new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError e) {
                                        localEmmiter.b(e);
                                    }
                                };

                                // 开启时整体更新schedule，关闭时调用disableSchedule
                                AylaAPIRequest request = isActive
                                        ? getDevice(dsn).updateSchedule(schedule, new p.b<AylaSchedule>() {
                                            @Override
                                            public void onResponse(AylaSchedule schedule) {
                                                localEmmiter.f(schedule);
                                                localEmmiter.a();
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
                    private q<AylaSchedule> fullUpdateSchedule(final AylaSchedule schedule, final List<AylaScheduleAction> actions) throws Exception {
                        // The order is update, then delete all actions, then create the new ones.
                        // The createAction calls run in parallel through zip, and one failure
                        // errors the result while already created actions remain.
                        return  updateSchedule(schedule)
                                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                                    @Override
                                    public q<AylaSchedule> apply(final AylaSchedule schedule) throws Exception {

                                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                                            @Override
                                            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                                                final n_2<AylaSchedule> localEmitter = emitter;

                                                selfAddRequest2List(schedule.deleteAllActions(new p.b<AylaAPIRequest.EmptyResponse>() {
                                                    @Override
                                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                                        localEmitter.f(schedule);
                                                        localEmitter.a();

                                                    }
                                                }, new ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(AylaError e) {
                                                        localEmitter.b(e);
                                                    }
                                                }));
                                            }
                                        });
                                    }
                                })
                                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                                    @Override
                                    public q<AylaSchedule> apply(final AylaSchedule schedule) throws Exception {
                                        List<l_2<AylaScheduleAction>> scheduleActionObservableList = new ArrayList<>();
                                        for (AylaScheduleAction aylaScheduleAction:actions){
                                            l_2<AylaScheduleAction> tmpObservable = SelfObservable.create(new SelfObservableOnSubscribe<AylaScheduleAction>() {
                                                @Override
                                                public void subscribe(n_2<AylaScheduleAction> emitter) throws Exception {
                                                    final n_2<AylaScheduleAction> localEmitter = emitter;

                                                    selfAddRequest2List(schedule.createAction(aylaScheduleAction, new p.b<AylaScheduleAction>() {
                                                        @Override
                                                        public void onResponse(AylaScheduleAction action) {
                                                            localEmitter.f(action);
                                                            localEmitter.a();
                                                        }
                                                    }, new ErrorListener() {
                                                        @Override
                                                        public void onErrorResponse(AylaError e) {
                                                            localEmitter.b(e);
                                                        }
                                                    }));
                                                }
                                            });
                                            scheduleActionObservableList.add(tmpObservable);
                                        }

                                        // With an empty action list, zip completes without
                                        // emitting the schedule.
                                        return l_2.zip(scheduleActionObservableList, new i.a.a0.n_2<Object[], AylaSchedule>() {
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
                        // The fetched schedule was matched by this name earlier, so the check only
                        // guards against direct misuse.
                        if (aylaSchedule.getName().equals(schedule.getName())){
                            schedule.setActive(aylaSchedule.isActive());
                            schedule.setDisplayName(aylaSchedule.getDisplayName());
                            schedule.setDirection(aylaSchedule.getDirection());
                            schedule.setInterval(aylaSchedule.getInterval());
                            schedule.setDuration(aylaSchedule.getDuration());

                            // Null recurrence fields on the argument keep the server values; the
                            // remaining fields, including null dates, overwrite them.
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

    public static l_2<AylaSchedule> updateScheduleActive(final String dsn, final String scheduleName, final boolean isActive){

        return getSchedule(dsn, scheduleName)
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(final AylaSchedule schedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                                final n_2<AylaSchedule> localEmmiter = emitter;
                                p.b<AylaSchedule> responseListener = new p.b<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule schedule) {
                                        localEmmiter.f(schedule);
                                        localEmmiter.a();
                                    }
                                };
                                ErrorListener errorListener = new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError e) {
                                        localEmmiter.b(e);
                                    }
                                };

                                // Unlike the type-2 path in updateSchedule, enabling here calls
                                // enableSchedule and does not push any other fields.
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
        // A null schedule or empty time leaves the schedule's start date untouched.
        if (schedule == null){
            return;
        }
        if (TextUtils.isEmpty(endTimeEachDay)){
            return;
        }

        // The start time of each day is set to the end-time argument, so the schedule fires at a
        // single moment per day.
        schedule.setStartTimeEachDay(endTimeEachDay);

        // Expects "HH:mm"; a string without ':' fails on index 1 with an out-of-bounds exception.
        String[] scheduleTimeComponents = endTimeEachDay.split(":");
        int hour = toInteger(scheduleTimeComponents[0]);
        int minute = toInteger(scheduleTimeComponents[1]);


        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);

        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        boolean pushToNextDay = false;
        // Equal hour and minute counts as already passed, so "08:30" requested at exactly 08:30
        // starts tomorrow. Example: at 09:15, "08:30" moves to the next day and "09:20" stays
        // today.
        if (hour < currentHour){
            pushToNextDay = true;
        } else if (hour == currentHour){
            if (minute <= currentMinute){
                pushToNextDay = true;
            }
        }

        if (pushToNextDay){
            // Calendar.add rolls over month and year, e.g. a push from Dec 31 lands on Jan 1.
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
    public static l_2<List<Object[]>> getSchedules(final String dsn, final String name){

        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
            @Override
            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                final n_2<AylaSchedule> localEmitter = emitter;

                selfAddRequest2List(getDevice(dsn).fetchSchedules(new p.b<AylaSchedule[]>() {
                    @Override
                    public void onResponse(AylaSchedule[] schedules) {
                        for (AylaSchedule schedule : schedules) {
                            // The name is used as a regex prefix followed by exactly one digit
                            // from 0 to 4, so "name" matches "name0" through "name4" but not
                            // "name5" or "name10". Regex metacharacters in name are interpreted,
                            // not escaped.
                            if (schedule.getName().matches("^" + name + "[0-4]$")) {
                                localEmitter.f(schedule);
                            }
                        }
                        // Completes even when no schedule matched, so the sorted list downstream
                        // is empty rather than an error.
                        localEmitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));

            }
        })
        .concatMap(new i.a.a0.n_2<AylaSchedule, q<Object[]>>() {
            @Override
            public q<Object[]> apply(final AylaSchedule aylaSchedule) throws Exception {
                return getScheduleActions(aylaSchedule)
                        .map(new i.a.a0.n_2<AylaScheduleAction[], Object[]>() {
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
                return schedule1.getStartTimeEachDay().compareTo(schedule2.getStartTimeEachDay());
            }
        })

        .d(new i.a.a0.n_2<List<Object[]>, q<List<Object[]>>>() {
            @Override
            public q<List<Object[]>> apply(List<Object[]> schedules) throws Exception {
                return l_2.just(schedules);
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
