package com.peltebex.larksdkcommon.device;

import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.blankj.utilcode.util.y;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;
import f.b.b.p;
import i.a.f0.a;
import i.a.l_2;
import i.a.n_2;
import i.a.o;
import i.a.q;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class LarkDeviceManager {

    private static final String[] LOOPER_SCHEDULE_NAME;

    public static l_2 createLooperSchedule2(final String dsn, final String startTime, final String endTime, final int duration, final int interval, final int[] weekArray, final boolean active) {
        return l_2.create((o<AylaSchedule>) emitter -> getDevice(dsn).fetchSchedules(new p.b<AylaSchedule[]>() {
            @Override
            public void onResponse(AylaSchedule[] response) {
                if (response != null && response.length > 0) {
                    for (AylaSchedule aylaSchedule : response) {
                        // Only schedules named sch_0 to sch_4 count as looper slots; the anchors
                        // keep other schedules on the device, such as sch_10 or prefixed names,
                        // out of the count.
                        if (aylaSchedule.getName().matches("^sch_[0-4]$")) {
                            emitter.f(aylaSchedule);
                        }
                    }
                    emitter.a();
                }
            }
        }, buildDefaultErrorListener(emitter)))
                .toSortedList((aylaSchedule, t1) -> aylaSchedule.getName().compareTo(t1.getName()))
                .d(new i.a.a0.n_2<List<AylaSchedule>, q<String>>() {
                    @Override
                    public q<String> apply(List<AylaSchedule> aylaScheduleList) throws Exception {
                        String scheduleName = null;
                        // When the device already holds as many looper schedules as there are
                        // entries in LOOPER_SCHEDULE_NAME, no slot is free, scheduleName stays
                        // null and the chain ends in an error instead of creating a schedule.
                        if (aylaScheduleList.size() < LOOPER_SCHEDULE_NAME.length) {
                            List<String> exitNames = new ArrayList<>();
                            for (AylaSchedule aylaSchedule : aylaScheduleList) {
                                exitNames.add(aylaSchedule.getName());
                            }
                            // The first name in LOOPER_SCHEDULE_NAME order that is not taken is
                            // used. For example, with sch_0 and sch_2 present, the first array
                            // entry that is neither of them is chosen, so the order of the array
                            // decides which slot is filled first.
                            for (int i = 0; i < LOOPER_SCHEDULE_NAME.length; i++) {
                                if (!exitNames.contains(LOOPER_SCHEDULE_NAME[i])) {
                                    scheduleName = LOOPER_SCHEDULE_NAME[i];
                                    break;
                                }
                            }
                        }
                        if (y.b(scheduleName)) {
                            return l_2.error(new Throwable());
                        } else {
                            return l_2.just(scheduleName);
                        }
                    }
                }).flatMap(new i.a.a0.n_2<String, q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(String name) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                                AylaSchedule newSchedule = new AylaSchedule();
                                newSchedule.setName(name);
                                updateScheduleStartDate(newSchedule, startTime);
                                newSchedule.setEndTimeEachDay(endTime);
                                // A null end date makes the looper schedule repeat on the chosen
                                // weekdays with no end.
                                newSchedule.setEndDate(null);
                                // Times are given in the device's local time, not UTC.
                                newSchedule.setUtc(false);
                                newSchedule.setDaysOfWeek(weekArray);
                                // Duration and interval are passed through unchanged. They are the
                                // only settings that make this a looper schedule rather than a
                                // plain daily one.
                                newSchedule.setDuration(duration);
                                newSchedule.setInterval(interval);
                                newSchedule.setDirection("input");
                                newSchedule.setActive(active);
                                selfAddRequest2List(getDevice(dsn).createSchedule(newSchedule, new p.b<AylaSchedule>() {
                                    @Override
                                    public void onResponse(AylaSchedule newSchedule) {
                                        emitter.f(newSchedule);
                                        emitter.a();
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        });
                    }
                }).flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(AylaSchedule aylaSchedule) throws Exception {
                        List<l_2<AylaScheduleAction>> sendSchedulesList = new ArrayList<>();
                        // Each looper schedule gets exactly two actions: one sets the switch to
                        // "1" when a run starts, the other sets it to "0" when the run ends.
                        AylaScheduleAction switchScheduleOn = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtStart);
                        switchScheduleOn.setActive(true);
                        switchScheduleOn.setValue("1");
                        AylaScheduleAction switchScheduleOff = buildScheduleActionOfSwitch(AylaScheduleAction.AylaScheduleActionFirePoint.AtEnd);
                        switchScheduleOff.setActive(true);
                        switchScheduleOff.setValue("0");
                        sendSchedulesList.add(sendScheduleAction(aylaSchedule, switchScheduleOn));
                        sendSchedulesList.add(sendScheduleAction(aylaSchedule, switchScheduleOff));
                        // Both actions must be created before the schedule is passed on. The
                        // combined result is the schedule itself, not the actions.
                        return l_2.zip(sendSchedulesList, new i.a.a0.n_2<Object[], AylaSchedule>() {
                            @Override
                            public AylaSchedule apply(Object[] objects) throws Exception {
                                return aylaSchedule;
                            }
                        }).onErrorResumeNext(new i.a.a0.n_2<Throwable, q<? extends AylaSchedule>>() {
                            @Override
                            public q<? extends AylaSchedule> apply(Throwable throwable) throws Exception {
                                return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                                    @Override
                                    public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                                        selfAddRequest2List(getDevice(dsn).deleteSchedule(aylaSchedule, new p.b<AylaAPIRequest.EmptyResponse>() {
                                            @Override
                                            public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                                emitter.b(new Throwable("创建actions失败，schedule删除成功"));
                                            }
                                        }, new ErrorListener() {
                                            @Override
                                            public void onErrorResponse(AylaError error) {
                                                emitter.b(new Throwable("创建actions失败，schedule删除失败"));
                                            }
                                        }));
                                    }
                                });
                            }
                        });
                    }
                }).subscribeOn(a.b());
    }



    /**
     * Create Normal Schedule
     * 创建通用schedule
     */
    public static l_2 createNormalSchedule(
            final String dsn,
            final String schedulePrefix,
            final AylaScheduleAction[] aylaScheduleActions,
            final String actionName, final String timeEachDay, final int[] weekArray, final boolean onOff, final boolean active) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
            @Override
            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).fetchSchedules(new p.b<AylaSchedule[]>() {
                    @Override
                    public void onResponse(AylaSchedule[] schedules) {
                        for (AylaSchedule schedule : schedules) {
                            // The prefix becomes part of a regular expression, so it is matched as
                            // a pattern. Only names of the form prefix plus one digit from 0 to 4
                            // are counted.
                            if (schedule.getName().matches("^" + schedulePrefix + "[0-4]$")) {
                                emitter.f(schedule);
                            }
                        }
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        }).toSortedList(new Comparator<AylaSchedule>() {
            @Override
            public int compare(AylaSchedule schedule, AylaSchedule t1) {
                return schedule.getName().compareTo(t1.getName());
            }
        }).d(new i.a.a0.n_2<List<AylaSchedule>, q<String[]>>() {
            @Override
            public q<String[]> apply(List<AylaSchedule> aylaScheduleList) throws Exception {
                // Index 0 holds the chosen schedule name. Index 1 is "0" when a new schedule must
                // be created and "1" when an existing schedule with no actions is reused.
                final String[] isSchedule = new String[2];//schedule 存在否
                // With fewer than five matching schedules, one of the names prefix0 to prefix4 is
                // free. The lowest free number is used, for example prefix1 when prefix0 and
                // prefix2 exist.
                if (aylaScheduleList.size() < 5) {
                    List<String> exitNames = new ArrayList<>();
                    for (final AylaSchedule schedule : aylaScheduleList) {
                        exitNames.add(schedule.getName());
                    }
                    for (int i = 0; i < 5; i++) {
                        String name = schedulePrefix + i;
                        if (!exitNames.contains(name)) {
                            isSchedule[0] = name;
                            isSchedule[1] = "0";
                            break;
                        }
                    }
                    if (y.b(isSchedule[0])) {
                        return l_2.error(new Throwable());
                    } else {
                        return l_2.just(isSchedule);
                    }
                } else {
                    // All five slots are taken, so the actions of every slot are fetched and the
                    // first one found with no actions is reused. Because the replies come back in
                    // any order, the slot chosen depends on which reply arrives first, not on its
                    // name.
                    return SelfObservable.create(new SelfObservableOnSubscribe<String[]>() {
                        @Override
                        public void subscribe(n_2<String[]> emitter) throws Exception {
                            // counts the fetched action lists to know when every schedule has answered
                            final int[] responseCount = {0};
                            for (int i = 0; i < aylaScheduleList.size(); i++) {
                                final AylaSchedule aylaSchedule = aylaScheduleList.get(i);
                                selfAddRequest2List(aylaSchedule.fetchActions(new p.b<AylaScheduleAction[]>() {
                                    @Override
                                    public void onResponse(AylaScheduleAction[] aylaScheduleActions) {
                                        // The counter is raised before the check so the last reply
                                        // can tell that every schedule has been looked at.
                                        responseCount[0]++;
                                        if (aylaScheduleActions.length <= 0) {
                                            isSchedule[0] = aylaSchedule.getName();
                                            isSchedule[1] = "1";
                                            emitter.f(isSchedule);
                                            emitter.a();
                                        } else {
                                            // The error is raised only after every schedule has
                                            // replied with at least one action. The disposed check
                                            // stops it once a reuse target has already been sent
                                            // on.
                                            if (responseCount[0] == aylaScheduleList.size() && !emitter.isDisposed()) {
                                                emitter.b(new Throwable("不存在无效schedule"));
                                            }
                                        }
                                    }
                                }, buildDefaultErrorListener(emitter)));
                            }
                        }
                    });
                }
            }
        }).flatMap(new i.a.a0.n_2<String[], q<Object>>() {
            @Override
            public q<Object> apply(String[] strings) throws Exception {
                // A reused slot is updated in place with the new time and weekdays. Otherwise a
                // fresh schedule is created under the chosen name.
                if (strings[1].equals("1")) {
                    Log.e("update==", "schedule" + dsn);
                    return updateNormalSchedule(dsn, timeEachDay, weekArray, strings[0], aylaScheduleActions);
                }
                return createNormalSchedule1(dsn, strings[0], aylaScheduleActions, actionName, timeEachDay, weekArray, onOff, active);
            }
        }).subscribeOn(a.b());
    }


    /**
     * Create Normal Schedule
     * 创建通用schedule
     */
    public static l_2<Object> createNormalSchedule1(final String dsn, final String scheduleName, final AylaScheduleAction[] aylaScheduleActions, final String actionName, final String timeEachDay, final int[] weekArray, final boolean onOff, final boolean active) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
            @Override
            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                AylaSchedule newSchedule = new AylaSchedule();
                newSchedule.setName(scheduleName);
                updateScheduleStartDate(newSchedule, timeEachDay);
                // Start and end time of day are the same value, so the schedule marks a single
                // moment each day.
                newSchedule.setEndTimeEachDay(timeEachDay);
                // With weekdays given, the schedule repeats with no end date. With none, the end
                // date equals the start date, so it runs once.
                if (weekArray != null && weekArray.length > 0) {
                    newSchedule.setEndDate(null);
                } else {
                    newSchedule.setEndDate(newSchedule.getStartDate());
                }
                newSchedule.setUtc(false);
                newSchedule.setDaysOfWeek(weekArray);
                newSchedule.setDirection("input");
                newSchedule.setActive(active);//是否激活
                selfAddRequest2List(getDevice(dsn).createSchedule(newSchedule, new p.b<AylaSchedule>() {
                    @Override
                    public void onResponse(AylaSchedule newSchedule) {
                        emitter.f(newSchedule);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        }).flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
            @Override
            public q<AylaSchedule> apply(AylaSchedule aylaSchedule) throws Exception {
                List<l_2<AylaScheduleAction>> sendSchedulesList = new ArrayList<>();
                // One creation request is made for each action passed in. All of them must
                // succeed, or the schedule is deleted again.
                for (AylaScheduleAction action : aylaScheduleActions) {
                    sendSchedulesList.add(sendScheduleAction(aylaSchedule, action));
                }
                // The combined result is the schedule itself. The created actions are dropped.
                return l_2.zip(sendSchedulesList, new i.a.a0.n_2<Object[], AylaSchedule>() {
                    @Override
                    public AylaSchedule apply(Object[] objects) throws Exception {
                        return aylaSchedule;
                    }
                }).onErrorResumeNext(new i.a.a0.n_2<Throwable, q<? extends AylaSchedule>>() {
                    @Override
                    public q<? extends AylaSchedule> apply(Throwable throwable) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                                selfAddRequest2List(getDevice(dsn).deleteSchedule(aylaSchedule, new p.b<AylaAPIRequest.EmptyResponse>() {
                                    @Override
                                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                                        emitter.b(new Throwable("创建actions失败，schedule删除成功"));
                                    }
                                }, new ErrorListener() {
                                    @Override
                                    public void onErrorResponse(AylaError error) {
                                        emitter.b(new Throwable("创建actions失败，schedule删除失败"));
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
    public static l_2<AylaSchedule> createSchedule(final String dsn, final String[] names, final AylaSchedule schedule, final List<AylaScheduleAction> aylaScheduleActions) {
        return getSchedules(dsn)
                .flatMap(new i.a.a0.n_2<AylaSchedule[], q<AylaSchedule[]>>() {
                    @Override
                    public q<AylaSchedule[]> apply(AylaSchedule[] aylaSchedules) throws Exception {
                        String createName = null;
                        // Without candidate names there is nothing to create or reuse, so the
                        // stream fails at once.
                        if (names == null || names.length == 0) {
                            return l_2.error(new Throwable("names 不能为空"));
                        }
                        // Names are tried in the order given, and the first one not used by any
                        // schedule on the device becomes the new schedule's name.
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
                            // A null second entry marks a create. A non-null second entry marks an
                            // update of an existing schedule.
                            return l_2.just(new AylaSchedule[]{schedule, null});//一组是创建 一组是更新
                        } else {
                            return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule[]>() {
                                @Override
                                public void subscribe(n_2<AylaSchedule[]> emitter) throws Exception {
                                    // Only existing schedules whose names appear in names are
                                    // reuse candidates. They keep the order the device returned
                                    // them in.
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
                                            selfAddRequest2List(sortSchedule.fetchActions(new p.b<AylaScheduleAction[]>() {
                                                @Override
                                                public void onResponse(AylaScheduleAction[] aylaScheduleActions) {
                                                    finalI[0]++;
                                                    // A candidate with no actions is reused: every
                                                    // setting of the template schedule is copied onto
                                                    // it, so it keeps its own name and server identity.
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
                                                        reSchedules[1] = schedule;
                                                        if (!emitter.isDisposed()) {
                                                            emitter.f(reSchedules);
                                                            emitter.a();
                                                        }
                                                    } else {
                                                        // The stream fails only once every candidate has
                                                        // replied with actions, so no name from names can be
                                                        // reused.
                                                        if (finalI[0] == sortSchedulesList.size() && !emitter.isDisposed()) {
                                                            emitter.b(new Throwable("names 不允许重复创建定时任务"));
                                                        }
                                                    }
                                                }
                                            }, buildDefaultErrorListener(emitter)));
                                        }
                                    } else {
                                        // No existing schedule matches any name, so neither a
                                        // create nor an update is possible.
                                        emitter.b(new Throwable("names 不存在可创建项目"));
                                    }
                                }
                            });
                        }
                    }
                })
                .flatMap(new i.a.a0.n_2<AylaSchedule[], q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(AylaSchedule[] aylaSchedules) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<AylaSchedule>() {
                            @Override
                            public void subscribe(n_2<AylaSchedule> emitter) throws Exception {
                                AylaSchedule newSchedule = aylaSchedules[0];
                                // The marker set earlier decides between creating a new schedule
                                // and updating the reused one. In both cases the server's copy is
                                // passed on.
                                if (aylaSchedules[1] == null) {
                                    selfAddRequest2List(getDevice(dsn).createSchedule(newSchedule, new p.b<AylaSchedule>() {
                                        @Override
                                        public void onResponse(AylaSchedule newSchedule) {
                                            emitter.f(newSchedule);
                                            emitter.a();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError error) {
                                            emitter.b(error);
                                        }
                                    }));
                                } else {
                                    selfAddRequest2List(getDevice(dsn).updateSchedule(newSchedule, new p.b<AylaSchedule>() {
                                        @Override
                                        public void onResponse(AylaSchedule newSchedule) {
                                            emitter.f(newSchedule);
                                            emitter.a();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError error) {
                                            emitter.b(error);
                                        }
                                    }));
                                }

                            }
                        });
                    }
                })
                .flatMap(new i.a.a0.n_2<AylaSchedule, q<AylaSchedule>>() {
                    @Override
                    public q<AylaSchedule> apply(AylaSchedule aylaSchedule) throws Exception {
                        List<l_2<AylaScheduleAction>> actionSchedulesList = new ArrayList<>();
                        // Each action is created on the schedule the server returned. Unlike the
                        // other create paths, a failed action here does not remove the schedule.
                        for (AylaScheduleAction aylaScheduleAction : aylaScheduleActions) {
                            actionSchedulesList.add(SelfObservable.create(new SelfObservableOnSubscribe<AylaScheduleAction>() {
                                @Override
                                public void subscribe(n_2<AylaScheduleAction> emitter) throws Exception {
                                    selfAddRequest2List(aylaSchedule.createAction(aylaScheduleAction, new p.b<AylaScheduleAction>() {
                                        @Override
                                        public void onResponse(AylaScheduleAction aylaScheduleAction) {
                                            emitter.f(aylaScheduleAction);
                                            emitter.a();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError error) {
                                            emitter.b(error);
                                        }
                                    }));
                                }
                            }));
                        }
                        // The stream ends with the schedule only after every action request has
                        // succeeded. Any single failure fails the whole stream.
                        return l_2.zip(actionSchedulesList, new i.a.a0.n_2<Object[], AylaSchedule>() {
                            @Override
                            public AylaSchedule apply(Object[] objects) throws Exception {
                                return aylaSchedule;
                            }
                        });
                    }
                });
    }


    /**
     * Creates a datum under key on the device with the given serial number and passes on the
     * server's response.
     */
    public static l_2<AylaDatum> datumCreate(final String dsn, final String key, final String value) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaDatum>() {
            @Override
            public void subscribe(n_2<AylaDatum> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).createDatum(key, value, new p.b<AylaDatum>() {
                    @Override
                    public void onResponse(AylaDatum response) {
                        emitter.f(response);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }

    /**
     * Deletes the datum stored under key on the device with the given serial number.
     */
    public static l_2<AylaAPIRequest.EmptyResponse> datumDelete(String dsn, String key) {
        return SelfObservable.create(new SelfObservableOnSubscribe<AylaAPIRequest.EmptyResponse>() {
            @Override
            public void subscribe(n_2<AylaAPIRequest.EmptyResponse> emitter) throws Exception {
                selfAddRequest2List(getDevice(dsn).deleteDatum(key, new p.b<AylaAPIRequest.EmptyResponse>() {
                    @Override
                    public void onResponse(AylaAPIRequest.EmptyResponse response) {
                        emitter.f(response);
                        emitter.a();
                    }
                }, buildDefaultErrorListener(emitter)));
            }
        });
    }


}
