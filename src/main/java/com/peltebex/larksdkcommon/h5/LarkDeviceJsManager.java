/*
 * Serves an H5 page over a JavaScript bridge. Each handler reads named parameters from a
 * LarkJavaScriptMode and calls LarkDeviceManager, which mostly returns an observable. It answers
 * by turning a LarkBridgeResponseOutputParam, tagged with the request's jsCallback, into JSON and
 * passing it to LarkJavaScriptNotificationManager.replyLarkJS. The handlers cover general and
 * countdown schedules, datapoint logs by page or by time range, per-device datum key/value pairs,
 * property writes and device listings. Most handlers subscribe at once and return the Disposable;
 * the success consumer replies true with a payload, and a DefaultErrorConsumer subclass replies
 * false after running its parent's handling.
 */
package com.peltebex.larksdkcommon.h5;

import android.text.TextUtils;

import com.mitenia.aylasdk.AylaAPIRequest;
import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDatapointBatchResponse;
import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.ServerError;
import com.blankj.utilcode.util.StringUtils;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.device.LarkDeviceUtils;
import com.peltebex.larksdkcommon.group.beans.PropertyDatapointsBean;
import com.peltebex.larksdkcommon.h5.param.LarkBridgeParam;
import com.peltebex.larksdkcommon.h5.param.LarkBridgePushOutputParam;
import com.peltebex.larksdkcommon.h5.param.LarkBridgeResponseOutputParam;
import com.peltebex.larksdkcommon.h5.param.LarkJavaScriptMode;
import com.peltebex.larksdkcommon.others.SelfObservable;
import com.peltebex.larksdkcommon.others.SelfObservableOnSubscribe;

import com.android.volley.Response;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.ObservableEmitter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class has no fields, and every handler takes the parsed request and reuses its
 * getJscallback() value so the page can match a reply to its call. Handlers differ in what happens
 * before subscription. Some reply false and return null, some return null without replying, and
 * the rest let exceptions from synchronous parameter reads reach the caller.
 */
public class LarkDeviceJsManager {

    /**
     * { "scheduleName": "countdown",
     * "scheduleValue": 12*60,
     * "propertyName": "Relay",
     * "propertyValue": 1,
     * "dsn": "xxxx",  }
     * 创建倒计时
     */
    public static Disposable createCountdownSchedule(final LarkJavaScriptMode larkJavaScriptMode) {
        // All five values are read as strings, including scheduleValue and propertyValue, so how
        // they are interpreted is left to LarkDeviceManager.createCountdownSchedule. dsn is final
        // because the success consumer uses it again to look up the device after the request
        // completes.
        final String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        String scheduletype = larkJavaScriptMode.stringValueFromParams("scheduleName");
        String scheduleValue = larkJavaScriptMode.stringValueFromParams("scheduleValue");
        String deviceControlType = larkJavaScriptMode.stringValueFromParams("propertyName");
        String deviceControlValue = larkJavaScriptMode.stringValueFromParams("propertyValue");
        // The observable from LarkDeviceManager is subscribed directly, so the returned Disposable
        // cancels the pending request. The trailing true is passed through unchanged.
        return LarkDeviceManager.createCountdownSchedule(dsn, scheduletype, scheduleValue, deviceControlType, deviceControlValue, true)
                .subscribe(new Consumer<AylaSchedule>() {
                    @Override
                    public void accept(AylaSchedule aylaSchedule) throws Exception {
                        // The success reply is a one-element devices list. It wraps the device
                        // held locally for dsn together with the schedule emitted by the create
                        // call, so the page receives both in one payload.
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                        larkBridgeParam.appendParamItem("devices", Arrays.asList(new LarkDeviceWrapper(LarkDeviceManager.getDevice(dsn), aylaSchedule)));
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The parent consumer's handling runs first. The page then gets a failure
                        // reply with no code and no message, whatever the cause.
                        super.accept(throwable);
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                });
    }

    /**
     * { "schedule": { "names": [String], "startDate": "2021-01-01", "endDate": "2022-01-01", "startTimeEachDay": "10:00", "endTimeEachDay": "12:00", "active": true, "utc": true, "daysOfWeek": [Number], "daysOfMonth": [Number], "monthsOfYear": [Number], "dayOccurOfMonth": [Number], "duration": 5, "interval": 5, "direction": "Clock", "displayName": "ALinkEx", "actions": [  { "name": "Relay1", "type": "Control", "baseType": "boolean", "active": true, "value": true, "firePoint": 1 }  ]},
     * "dsn": "xxxx",
     * "jsCallback": "createSchedule" }
     * 创建计划
     */
    public static Disposable createSchedule(final LarkJavaScriptMode larkJavaScriptMode) {
        // Wrapping the request in Observable.just and parsing inside flatMap turns any exception
        // thrown while reading the map into onError. This covers a ClassCastException on a wrongly
        // typed field, a ParseException from a date, and the explicit Exceptions thrown below.
        // Each of them becomes a failure reply built by the error consumer and does not reach the
        // caller.
        return Observable.just(larkJavaScriptMode)
                .flatMap(new Function<LarkJavaScriptMode, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(LarkJavaScriptMode larkJavaScriptMode) throws Exception {
                        // A new format is created on each call, which keeps it out of shared
                        // state, since SimpleDateFormat is not thread-safe. It parses in the JVM
                        // default time zone and is lenient by default, so an out-of-range date
                        // such as 2021-13-01 rolls over to 2022-01-01 and does not fail.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
                        // If 'schedule' is not a Map the cast throws, and if it is null the first
                        // containsKey throws a NullPointerException. Both happen inside flatMap
                        // and end as a failure reply.
                        Map scheduleMap = (Map) larkJavaScriptMode.objectValueFromParams("schedule");

                        // Every optional field below follows one pattern: a missing key leaves
                        // null, false or 0, and a present key is cast to the type the JSON parser
                        // produced. Strings and lists are cast directly, and numbers are expected
                        // as Double, so an integer delivered as another Number type would fail its
                        // cast.
                        ArrayList<String> names = null;
                        if (scheduleMap.containsKey("names")) {
                            names = (ArrayList<String>) scheduleMap.get("names");
                        }
                        String startDate = null;
                        if (scheduleMap.containsKey("startDate")) {
                            startDate = (String) scheduleMap.get("startDate");
                        }
                        String endDate = null;
                        if (scheduleMap.containsKey("endDate")) {
                            endDate = (String) scheduleMap.get("endDate");
                        }
                        String startTimeEachDay = null;
                        if (scheduleMap.containsKey("startTimeEachDay")) {
                            startTimeEachDay = (String) scheduleMap.get("startTimeEachDay");
                        }
                        String endTimeEachDay = null;
                        if (scheduleMap.containsKey("endTimeEachDay")) {
                            endTimeEachDay = (String) scheduleMap.get("endTimeEachDay");
                        }
                        // The cast unboxes a Boolean, so only a missing key yields false; a key
                        // present with a non-Boolean value throws a ClassCastException and the
                        // request fails.
                        boolean active = false;
                        if (scheduleMap.containsKey("active")) {
                            active = (boolean) scheduleMap.get("active");
                        }
                        boolean utc = false;
                        if (scheduleMap.containsKey("utc")) {
                            utc = (boolean) scheduleMap.get("utc");
                        }

                        // The day and month lists keep their Double elements here. intList2Array
                        // converts them when the schedule is built, and a missing list stays null.
                        ArrayList<Double> daysOfWeekList = null;
                        if (scheduleMap.containsKey("daysOfWeek")) {
                            daysOfWeekList = (ArrayList<Double>) scheduleMap.get("daysOfWeek");
                        }
                        ArrayList<Double> daysOfMonthList = null;
                        if (scheduleMap.containsKey("daysOfMonth")) {
                            daysOfMonthList = (ArrayList<Double>) scheduleMap.get("daysOfMonth");
                        }
                        ArrayList<Double> monthsOfYearList = null;
                        if (scheduleMap.containsKey("monthsOfYear")) {
                            monthsOfYearList = (ArrayList<Double>) scheduleMap.get("monthsOfYear");
                        }
                        ArrayList<Double> dayOccurOfMonthList = null;
                        if (scheduleMap.containsKey("dayOccurOfMonth")) {
                            dayOccurOfMonthList = (ArrayList<Double>) scheduleMap.get("dayOccurOfMonth");
                        }

                        // intValue truncates toward zero, so a duration of 5.9 becomes 5 and -1.5
                        // becomes -1. The same holds for interval and for every other number read
                        // from this map.
                        int duration = 0;
                        if (scheduleMap.containsKey("duration")) {
                            duration = ((Double) scheduleMap.get("duration")).intValue();
                        }
                        int interval = 0;
                        if (scheduleMap.containsKey("interval")) {
                            interval = ((Double) scheduleMap.get("interval")).intValue();
                        }
                        String direction = null;
                        if (scheduleMap.containsKey("direction")) {
                            direction = (String) scheduleMap.get("direction");
                        }
                        String displayName = null;
                        if (scheduleMap.containsKey("displayName")) {
                            displayName = (String) scheduleMap.get("displayName");
                        }

                        // The schedule is built locally before any server call. A missing list
                        // stays null while an empty list becomes a zero-length array, so the two
                        // cases reach LarkDeviceManager differently.
                        AylaSchedule aylaSchedule = new AylaSchedule();
                        // TextUtils.isEmpty treats null and zero-length strings alike, so either
                        // gives a null date. '2021-01-01' parses to midnight of that day in the
                        // default time zone.
                        aylaSchedule.setStartDate(TextUtils.isEmpty(startDate) ? null : simpleDateFormat.parse(startDate));
                        aylaSchedule.setEndDate(TextUtils.isEmpty(endDate) ? null : simpleDateFormat.parse(endDate));
                        aylaSchedule.setStartTimeEachDay(startTimeEachDay);
                        aylaSchedule.setEndTimeEachDay(endTimeEachDay);
                        aylaSchedule.setActive(active);
                        aylaSchedule.setUtc(utc);
                        aylaSchedule.setDaysOfWeek(daysOfWeekList == null ? null : intList2Array(daysOfWeekList));
                        aylaSchedule.setDaysOfMonth(daysOfMonthList == null ? null : intList2Array(daysOfMonthList));
                        aylaSchedule.setMonthsOfYear(monthsOfYearList == null ? null : intList2Array(monthsOfYearList));
                        aylaSchedule.setDayOccurOfMonth(dayOccurOfMonthList == null ? null : intList2Array(dayOccurOfMonthList));
                        aylaSchedule.setDuration(duration);
                        aylaSchedule.setInterval(interval);
                        aylaSchedule.setDirection(direction);
                        aylaSchedule.setDisplayName(displayName);


                        List<Map> actionMapList = null;
                        if (scheduleMap.containsKey("actions")) {
                            actionMapList = (List<Map>) scheduleMap.get("actions");
                        }

                        // Creation needs at least one action: a missing, null or empty 'actions'
                        // list throws here. Its message matches none of the cases in the error
                        // consumer, so the page gets it as msg with no numeric code.
                        if (actionMapList == null || actionMapList.size() == 0) {
                            throw new Exception("actions 不能为空！");
                        }

                        // Actions are converted one by one in the page's order, and actionList
                        // keeps that order. A failure in any single action, such as a bad fire
                        // point, aborts the whole create.
                        List<AylaScheduleAction> actionList = new ArrayList<>();
                        for (Map actionMap : actionMapList
                        ) {
                            String name = null;
                            if (actionMap.containsKey("name")) {
                                name = (String) actionMap.get("name");
                            }
                            String type = null;
                            if (actionMap.containsKey("type")) {
                                type = (String) actionMap.get("type");
                            }
                            String baseType = null;
                            if (actionMap.containsKey("baseType")) {
                                baseType = (String) actionMap.get("baseType");
                            }
                            boolean action_active = false;
                            if (actionMap.containsKey("active")) {
                                action_active = (boolean) actionMap.get("active");
                            }
                            // The value is turned into a string. A whole Double such as 1.0
                            // becomes '1', and a fractional one such as 0.5 stays '0.5'. Anything
                            // else, such as a Boolean true, goes through String.valueOf and
                            // becomes 'true', and a missing key leaves null. A whole number beyond
                            // int range, for example 3e9, is clamped by intValue to 2147483647.
                            String value = null;
                            if (actionMap.containsKey("value")) {
                                Object valueObject = actionMap.get("value");
                                if (valueObject instanceof Double) {
                                    if (((Double) valueObject) % 1 == 0) {
                                        value = String.valueOf(((Double) valueObject).intValue());
                                    } else {
                                        value = String.valueOf(((Double) valueObject));
                                    }
                                } else {
                                    value = String.valueOf(valueObject);
                                }
                            }
                            // firePoint defaults to 0, which the switch below rejects, so every
                            // action must carry a fire point of 1, 2 or 3.
                            int firePoint = 0;
                            if (actionMap.containsKey("firePoint")) {
                                firePoint = ((Double) actionMap.get("firePoint")).intValue();
                            }

                            // The page's numbers map to fire points: 1 is AtStart, 2 is AtEnd and
                            // 3 is InRange. Any other value, such as 4 or a missing key, throws
                            // 'firePoint 错误！', which the error consumer answers with code 401 and
                            // that message.
                            AylaScheduleAction.AylaScheduleActionFirePoint firePointE = null;
                            switch (firePoint) {
                                case 1:
                                    firePointE = AylaScheduleAction.AylaScheduleActionFirePoint.AtStart;
                                    break;
                                case 2:
                                    firePointE = AylaScheduleAction.AylaScheduleActionFirePoint.AtEnd;
                                    break;
                                case 3:
                                    firePointE = AylaScheduleAction.AylaScheduleActionFirePoint.InRange;
                                    break;
                                default:
                                    throw new Exception("firePoint 错误！");
                            }

                            // LarkDeviceUtils.getAction receives the dsn and the parsed fields and
                            // builds the action. The fire point is the only field this loop
                            // checks; the others pass on as parsed, nulls included.
                            AylaScheduleAction aylaScheduleAction = LarkDeviceUtils.getAction(dsn, name, type, baseType, action_active, value, firePointE);
                            actionList.add(aylaScheduleAction);
                        }


                        // names stays null when the key is absent, and null is handed to
                        // createSchedule in place of an empty array. A present list is copied into
                        // a String array in its own order.
                        String[] strings = null;
                        if (names != null) {
                            strings = names.toArray(new String[]{});
                        }

                        // The observable from LarkDeviceManager.createSchedule becomes the inner
                        // source of flatMap, so each schedule it emits reaches the success
                        // consumer.
                        return LarkDeviceManager.createSchedule(dsn, strings, aylaSchedule, actionList);
                    }
                })
                .subscribe(new Consumer<AylaSchedule>() {
                    @Override
                    public void accept(AylaSchedule aylaSchedule) throws Exception {
                        // The success reply carries only the created schedule's name, under
                        // 'schedule'. That name is the value updateSchedule and deleteSchedule
                        // read from 'name'.
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());

                        Map resultSchedule = new HashMap<>();
                        resultSchedule.put("name",aylaSchedule.getName());

                        larkBridgeParam.appendParamItem("schedule", resultSchedule);
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                        // Only exact message matches get a numeric code: 'names 不能为空' gives 400,
                        // 'firePoint 错误！' gives 401, and 'names 不存在可创建项目' gives 500 with that
                        // fixed text. Any other message, including the empty-actions one and parse
                        // errors, is sent as msg alone, and a throwable with a null message adds
                        // neither field.
                        if (throwable.getMessage() != null)
                            switch (throwable.getMessage()) {
                                case "names 不能为空":
                                    larkBridgeParam.appendParamItem("code", 400);
                                    larkBridgeParam.appendParamItem("msg",throwable.getMessage());
                                    break;
                                case "firePoint 错误！":
                                    larkBridgeParam.appendParamItem("code", 401);
                                    larkBridgeParam.appendParamItem("msg",throwable.getMessage());
                                    break;
                                case "names 不存在可创建项目":
                                    larkBridgeParam.appendParamItem("code", 500);
                                    larkBridgeParam.appendParamItem("msg", "names 不存在可创建项目");
                                    break;
                                default:
                                    larkBridgeParam.appendParamItem("msg", throwable.getMessage());
                            }
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                });
    }


    /**
     * Reads a numeric parameter as a long. A value that is already a Number keeps full precision:
     * a Double of 1617283200000.0 becomes 1617283200000 exactly.
     */
    private static long longValueFromParams(LarkJavaScriptMode larkJavaScriptMode, String key) {
        Object value = larkJavaScriptMode.objectValueFromParams(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Values that are not a Number go through floatValueFromParams and a float, which keeps
        // only 24 significant bits. A millisecond timestamp near 1.6e12 reaching this path would
        // be rounded to a multiple of 131072.
        return Float.valueOf(larkJavaScriptMode.floatValueFromParams(key)).longValue();
    }

    /**
     * Converts the parsed Double list element by element, truncating each one. [1.0, 3.0, 5.0]
     * gives {1, 3, 5}, and an empty list gives a zero-length array; callers pass null lists as
     * null and never call this with them.
     */
    private static int[] intList2Array(ArrayList<Double> integerList) {
        int[] dayOccurOfMonthIndex = new int[integerList.size()];
        for (int i = 0; i < integerList.size(); i++) {
            dayOccurOfMonthIndex[i] = integerList.get(i).intValue();
        }
        return dayOccurOfMonthIndex;
    }


    /**
     * { "schedule": { "name": "xxx", "startDate": "2021-01-01", "endDate": "2022-01-01", "startTimeEachDay": "10:00", "endTimeEachDay": "12:00", "active": true, "utc": true, "daysOfWeek": [Number], "daysOfMonth": [Number], "monthsOfYear": [Number], "dayOccurOfMonth": [Number], "duration": 5, "interval": 5, "direction": "Clock", "displayName": "ALinkEx", "updateType": 2, "actions": [  { "name": "Relay1", "type": "Control", "baseType": "boolean", "active": true, "value": true, "firePoint": 1 }  ]},
     * "dsn": "xxxx",
     * "jsCallback": "updateSchedule" }
     * 更新计划
     */

    public static Disposable updateSchedule(final LarkJavaScriptMode larkJavaScriptMode) {
        // Parsing mirrors createSchedule with three differences. The schedule is identified by
        // 'name', an 'updateType' number is forwarded, and actions may be missing or empty. The
        // same flatMap wrapping turns parse and validation exceptions into failure replies.
        return Observable.just(larkJavaScriptMode)
                .flatMap(new Function<LarkJavaScriptMode, ObservableSource<AylaSchedule>>() {
                    @Override
                    public ObservableSource<AylaSchedule> apply(LarkJavaScriptMode larkJavaScriptMode) throws Exception {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
                        Map scheduleMap = (Map) larkJavaScriptMode.objectValueFromParams("schedule");

                        // name is read like any other optional field, so a missing name reaches
                        // LarkDeviceManager.updateSchedule as null on the schedule object.
                        String name = null;
                        if (scheduleMap.containsKey("name")) {
                            name = (String) scheduleMap.get("name");
                        }
                        String startDate = null;
                        if (scheduleMap.containsKey("startDate")) {
                            startDate = (String) scheduleMap.get("startDate");
                        }
                        String endDate = null;
                        if (scheduleMap.containsKey("endDate")) {
                            endDate = (String) scheduleMap.get("endDate");
                        }
                        String startTimeEachDay = null;
                        if (scheduleMap.containsKey("startTimeEachDay")) {
                            startTimeEachDay = (String) scheduleMap.get("startTimeEachDay");
                        }
                        String endTimeEachDay = null;
                        if (scheduleMap.containsKey("endTimeEachDay")) {
                            endTimeEachDay = (String) scheduleMap.get("endTimeEachDay");
                        }
                        boolean active = false;
                        if (scheduleMap.containsKey("active")) {
                            active = (boolean) scheduleMap.get("active");
                        }
                        boolean utc = false;
                        if (scheduleMap.containsKey("utc")) {
                            utc = (boolean) scheduleMap.get("utc");
                        }

                        ArrayList<Double> daysOfWeekList = null;
                        if (scheduleMap.containsKey("daysOfWeek")) {
                            daysOfWeekList = (ArrayList<Double>) scheduleMap.get("daysOfWeek");
                        }
                        ArrayList<Double> daysOfMonthList = null;
                        if (scheduleMap.containsKey("daysOfMonth")) {
                            daysOfMonthList = (ArrayList<Double>) scheduleMap.get("daysOfMonth");
                        }
                        ArrayList<Double> monthsOfYearList = null;
                        if (scheduleMap.containsKey("monthsOfYear")) {
                            monthsOfYearList = (ArrayList<Double>) scheduleMap.get("monthsOfYear");
                        }
                        ArrayList<Double> dayOccurOfMonthList = null;
                        if (scheduleMap.containsKey("dayOccurOfMonth")) {
                            dayOccurOfMonthList = (ArrayList<Double>) scheduleMap.get("dayOccurOfMonth");
                        }

                        int duration = 0;
                        if (scheduleMap.containsKey("duration")) {
                            duration = ((Double) scheduleMap.get("duration")).intValue();
                        }
                        int interval = 0;
                        if (scheduleMap.containsKey("interval")) {
                            interval = ((Double) scheduleMap.get("interval")).intValue();
                        }
                        String direction = null;
                        if (scheduleMap.containsKey("direction")) {
                            direction = (String) scheduleMap.get("direction");
                        }
                        String displayName = null;
                        if (scheduleMap.containsKey("displayName")) {
                            displayName = (String) scheduleMap.get("displayName");
                        }

                        // updateType defaults to 0 when absent and is truncated from Double like
                        // the other numbers. What each value selects is decided by
                        // LarkDeviceManager.updateSchedule.
                        int updateType = 0;
                        if (scheduleMap.containsKey("updateType")) {
                            updateType = ((Double) scheduleMap.get("updateType")).intValue();
                        }

                        AylaSchedule aylaSchedule = new AylaSchedule();
                        aylaSchedule.setName(name);
                        aylaSchedule.setStartDate(TextUtils.isEmpty(startDate) ? null : simpleDateFormat.parse(startDate));
                        aylaSchedule.setEndDate(TextUtils.isEmpty(endDate) ? null : simpleDateFormat.parse(endDate));
                        aylaSchedule.setStartTimeEachDay(startTimeEachDay);
                        aylaSchedule.setEndTimeEachDay(endTimeEachDay);
                        aylaSchedule.setActive(active);
                        aylaSchedule.setUtc(utc);
                        aylaSchedule.setDaysOfWeek(daysOfWeekList == null ? null : intList2Array(daysOfWeekList));
                        aylaSchedule.setDaysOfMonth(daysOfMonthList == null ? null : intList2Array(daysOfMonthList));
                        aylaSchedule.setMonthsOfYear(monthsOfYearList == null ? null : intList2Array(monthsOfYearList));
                        aylaSchedule.setDayOccurOfMonth(dayOccurOfMonthList == null ? null : intList2Array(dayOccurOfMonthList));
                        aylaSchedule.setDuration(duration);
                        aylaSchedule.setInterval(interval);
                        aylaSchedule.setDirection(direction);
                        aylaSchedule.setDisplayName(displayName);


                        // actionList is created before the check so that a missing or null
                        // 'actions' still passes an empty, non-null list to updateSchedule, where
                        // createSchedule would throw.
                        List<AylaScheduleAction> actionList = new ArrayList<>();

                        List<Map> actionMapList = null;
                        if (scheduleMap.containsKey("actions")) {
                            actionMapList = (List<Map>) scheduleMap.get("actions");
                        }
                        if (actionMapList != null) {
                            for (Map actionMap : actionMapList
                            ) {
                                String actionName = null;
                                if (actionMap.containsKey("name")) {
                                    actionName = (String) actionMap.get("name");
                                }
                                String type = null;
                                if (actionMap.containsKey("type")) {
                                    type = (String) actionMap.get("type");
                                }
                                String baseType = null;
                                if (actionMap.containsKey("baseType")) {
                                    baseType = (String) actionMap.get("baseType");
                                }
                                boolean action_active = false;
                                if (actionMap.containsKey("active")) {
                                    action_active = (boolean) actionMap.get("active");
                                }
                                String value = null;
                                if (actionMap.containsKey("value")) {
                                    Object valueObject = actionMap.get("value");
                                    if (valueObject instanceof Double) {
                                        if (((Double) valueObject) % 1 == 0) {
                                            value = String.valueOf(((Double) valueObject).intValue());
                                        } else {
                                            value = String.valueOf(((Double) valueObject));
                                        }
                                    } else {
                                        value = String.valueOf(valueObject);
                                    }
                                }
                                // As in createSchedule, an action without firePoint, or with a
                                // value outside 1 to 3, aborts the whole update with code 401,
                                // even if the other actions are valid.
                                int firePoint = 0;
                                if (actionMap.containsKey("firePoint")) {
                                    firePoint = ((Double) actionMap.get("firePoint")).intValue();
                                }

                                AylaScheduleAction.AylaScheduleActionFirePoint firePointE = null;
                                switch (firePoint) {
                                    case 1:
                                        firePointE = AylaScheduleAction.AylaScheduleActionFirePoint.AtStart;
                                        break;
                                    case 2:
                                        firePointE = AylaScheduleAction.AylaScheduleActionFirePoint.AtEnd;
                                        break;
                                    case 3:
                                        firePointE = AylaScheduleAction.AylaScheduleActionFirePoint.InRange;
                                        break;
                                    default:
                                        throw new Exception("firePoint 错误！");
                                }

                                AylaScheduleAction aylaScheduleAction = LarkDeviceUtils.getAction(dsn, actionName, type, baseType, action_active, value, firePointE);
                                actionList.add(aylaScheduleAction);
                            }
                        }

                        // updateSchedule receives the locally built schedule, the updateType and
                        // the actions. The schedule it emits is not used by the success reply.
                        return LarkDeviceManager.updateSchedule(dsn, aylaSchedule, updateType, actionList);
                    }
                })
                .subscribe(new Consumer<AylaSchedule>() {
                    @Override
                    public void accept(AylaSchedule aylaSchedule) throws Exception {
                        // The success reply has no payload: the page learns only that the update
                        // completed, not the resulting schedule.
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                        // The same message-to-code mapping as in createSchedule applies: 400, 401
                        // and 500 for the three exact messages, and msg alone for anything else.
                        if (throwable.getMessage() != null)
                            switch (throwable.getMessage()) {
                                case "names 不能为空":
                                    larkBridgeParam.appendParamItem("code", 400);
                                    larkBridgeParam.appendParamItem("msg",throwable.getMessage());
                                    break;
                                case "firePoint 错误！":
                                    larkBridgeParam.appendParamItem("code", 401);
                                    larkBridgeParam.appendParamItem("msg",throwable.getMessage());
                                    break;
                                case "names 不存在可创建项目":
                                    larkBridgeParam.appendParamItem("code", 500);
                                    larkBridgeParam.appendParamItem("msg", "names 不存在可创建项目");
                                    break;
                                default:
                                    larkBridgeParam.appendParamItem("msg", throwable.getMessage());
                            }
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                });
    }


    /**
     * { "schedule": { "name": "Day-1"},
     * "dsn": "xxxx",
     * "jsCallback": "deleteSchedule" }
     * 删除计划
     */

    public static Disposable deleteSchedule(final LarkJavaScriptMode larkJavaScriptMode) {

        // The name is read inside flatMap, so a missing or non-Map 'schedule' ends as a failure
        // reply. A map without 'name' passes null to deleteSchedule.
        return Observable.just(larkJavaScriptMode)
                .flatMap(new Function<LarkJavaScriptMode, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(LarkJavaScriptMode larkJavaScriptMode) throws Exception {
                        String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
                        Map scheduleMap = (Map) larkJavaScriptMode.objectValueFromParams("schedule");
                        String name = (String) scheduleMap.get("name");
                        return LarkDeviceManager.deleteSchedule(dsn, name);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // A success reply is sent for each item deleteSchedule emits, and the item
                        // itself is ignored.
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                });
    }


    /**
     * { "logs": [
     * {"propertyName": "time_relay_status", "nextId":""}
     * ],
     * "querySize": 50,
     * "dsn": "xxxx",
     * "jsCallback": "getPropertyDataPointsLog" }
     * 获取属性点日志（根据页数 用于日志界面）
     */

    public static Disposable getPropertyDataPointsLog(final LarkJavaScriptMode larkJavaScriptMode) {
        // These reads run when the method is called, before anything is subscribed. An exception
        // here, such as a null 'logs' list reaching the loop, propagates to the caller instead of
        // producing a failure reply.
        final String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        // querySize passes through a float and is truncated, so 50 stays 50 and 50.7 becomes 50.
        // The same size applies to every requested property.
        int querySize = Float.valueOf(larkJavaScriptMode.floatValueFromParams("querySize")).intValue();
        ArrayList<Map> logs = (ArrayList<Map>) larkJavaScriptMode.objectValueFromParams("logs");

        // One paged request per entry in 'logs'. Each result is tagged as the pair {propertyName,
        // page}, so the merge step still knows which property each page came from.
        List<Observable<Object[]>> list = new ArrayList<>();
        for (Map log : logs
        ) {
            String propertyName = (String) log.get("propertyName");
            // nextId is the cursor the page got back as 'nextId' in an earlier reply of this
            // method. It is handed to getPropertyDataPointsByPage unchanged.
            String nextId = (String) log.get("nextId");
            list.add(LarkDeviceManager.getPropertyDataPointsByPage(dsn, propertyName, querySize, nextId)
                    .map(new Function<PropertyDatapointsBean, Object[]>() {
                        @Override
                        public Object[] apply(PropertyDatapointsBean r) throws Exception {
                            return new Object[]{propertyName, r};
                        }
                    }));
        }
        // zip waits for one result from every request and passes them on in list order, and if any
        // request fails the whole call fails. Zipping an empty list would emit nothing, so with no
        // properties a single empty array is emitted instead and the page still receives an empty
        // result.
        Observable<Object[]> observable = list.size() == 0 ? Observable.just(new Object[]{}) : Observable.zip(list, new Function<Object[], Object[]>() {
            @Override
            public Object[] apply(Object[] objects) throws Exception {
                return objects;
            }
        });

        String finalDsn = dsn;
        // The chain subscribes on the IO scheduler, so the zipped requests and the merge run off
        // the caller's thread. observeOn moves both the success and the failure reply to the
        // Android main thread.
        return observable
                .map(new Function<Object[], Map>() {
                    @Override
                    public Map apply(Object[] objects) throws Exception {
                        // The lists are put into the result map before they are filled. The map
                        // holds them by reference, so entries added later in this method appear in
                        // the reply.
                        Map result = new HashMap();
                        result.put("dsn", finalDsn);
                        List resultNextIdInfos = new ArrayList<>();
                        result.put("nextIdInfos", resultNextIdInfos);
                        List resultDatapoints = new ArrayList<>();
                        result.put("datapoints", resultDatapoints);

                        // Datapoints from all properties are collected into one list so that they
                        // can be ordered together by creation time.
                        List<Map> oneTempDatapoints = new ArrayList<>();
                        for (Object obj : objects
                        ) {
                            // Element 1 is the page bean and element 0 the property name, matching
                            // the pair built when the request was created.
                            PropertyDatapointsBean bean = (PropertyDatapointsBean) ((Object[]) obj)[1];
                            String PropertyName = (String) ((Object[]) obj)[0];

                            HashMap nextIdInfo = new HashMap();
                            nextIdInfo.put("propertyName", PropertyName);
                            // A null or empty next page becomes an empty string, so each property
                            // always gets a string nextId. nextIdInfos holds one entry per
                            // requested property, in request order.
                            String nextPage = bean.getMeta().getNextPage();
                            if (StringUtils.isEmpty(nextPage)) {
                                nextPage = "";
                            }
                            nextIdInfo.put("nextId", nextPage);
                            resultNextIdInfos.add(nextIdInfo);

                            // The bean's wrapped datapoints are unwrapped into AylaDatapoint
                            // objects. Each becomes a map of propertyName, value and createdTime,
                            // where createdTime is the creation date in epoch milliseconds.
                            AylaDatapoint[] aylaDatapoints = AylaDatapoint.Wrapper.unwrap(bean.getDatapoints());
                            for (AylaDatapoint dataPoint : aylaDatapoints
                            ) {
                                Map tempDatapoint = new HashMap();
                                tempDatapoint.put("propertyName", PropertyName);
                                tempDatapoint.put("value", dataPoint.getValue());
                                Date createdDate = dataPoint.getCreatedAt();
                                tempDatapoint.put("createdTime", createdDate == null ? 0 : createdDate.getTime());
                                oneTempDatapoints.add(tempDatapoint);
                            }
                        }

                        // newest first
                        Collections.sort(oneTempDatapoints, new Comparator<Map>() {
                            @Override
                            public int compare(Map o1, Map o2) {
                                // The arguments are swapped so that larger timestamps come first:
                                // entries created at 2000 and 1000 come out as 2000, then 1000.
                                // Collections.sort is stable, so entries with equal times keep
                                // their merged order: property order first, then the order within
                                // each page.
                                return Long.compare((long) o2.get("createdTime"), (long) o1.get("createdTime"));
                            }
                        });

                        // The sorted entries are appended to the list already stored in the result
                        // map under 'datapoints'.
                        for (Map dataPoint : oneTempDatapoints
                        ) {
                            resultDatapoints.add(dataPoint);
                        }

                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map>() {
                    @Override
                    public void accept(Map map) throws Exception {
                        // The whole result goes under 'logs': dsn, the per-property nextIdInfos
                        // and the merged datapoints.
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                        larkBridgeParam.appendParamItem("logs", map);
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());

                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                });

    }


    /**
     * { "logs": [
     * {"propertyName": "time_relay_status"}
     * ],
     * "sinceDate": 1617283200000, //时间戳，UTC
     * "endDate": 1617283200000, //时间戳，UTC
     * "dsn": "xxxx",
     * "jsCallback": "getPropertyDataPointsLogWithDuration" }
     * 获取属性点日志（根据时间段 用于可视化界面）
     */

    public static Disposable getPropertyDataPointsLogWithDuration(final LarkJavaScriptMode larkJavaScriptMode) {
        // Unlike the paged variant, this one requests a time range with long bounds and returns no
        // cursor. Parameters are again read before subscribing, so a null 'logs' list fails in the
        // caller and does not produce a failure reply.
        final String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        // Millisecond timestamps sent as numbers are read at full precision, so the range sent to
        // the server matches the one given.
        long sinceDate = longValueFromParams(larkJavaScriptMode, "sinceDate");
        long endDate = longValueFromParams(larkJavaScriptMode, "endDate");
        ArrayList<Map> logs = (ArrayList<Map>) larkJavaScriptMode.objectValueFromParams("logs");

        // Each property's request is tagged as {propertyName, datapoint array}, so the merge can
        // label every datapoint with its property.
        List<Observable<Object[]>> list = new ArrayList<>();
        for (Map log : logs
        ) {
            String propertyName = (String) log.get("propertyName");
            list.add(LarkDeviceManager.getPropertyDataPointsByDate(dsn, propertyName, sinceDate, endDate)
                    .map(new Function<AylaDatapoint[], Object[]>() {
                        @Override
                        public Object[] apply(AylaDatapoint[] rs) throws Exception {
                            return new Object[]{propertyName, rs};
                        }
                    }));
        }
        // The same zip rule as the paged variant applies: every request must succeed, and an empty
        // 'logs' list yields one empty array, so the page still gets a reply with no datapoints.
        Observable<Object[]> observable = list.size() == 0 ? Observable.just(new Object[]{}) : Observable.zip(list, new Function<Object[], Object[]>() {
            @Override
            public Object[] apply(Object[] objects) throws Exception {
                return objects;
            }
        });

        String finalDsn = dsn;
        // As in the paged variant, work runs on the IO scheduler and the replies are delivered on
        // the main thread.
        return observable
                .map(new Function<Object[], Map>() {
                    @Override
                    public Map apply(Object[] objects) throws Exception {
                        // The result holds only dsn and datapoints. There is no nextIdInfos list,
                        // since each request covers the whole range at once.
                        Map result = new HashMap();
                        result.put("dsn", finalDsn);
                        List resultDatapoints = new ArrayList<>();
                        result.put("datapoints", resultDatapoints);

                        List<Map> oneTempDatapoints = new ArrayList<>();
                        for (Object obj : objects
                        ) {
                            // The datapoint array from getPropertyDataPointsByDate is used
                            // directly; unlike the paged beans, it has no wrapper to unwrap.
                            AylaDatapoint[] datapoints = (AylaDatapoint[]) ((Object[]) obj)[1];
                            String PropertyName = (String) ((Object[]) obj)[0];

                            for (AylaDatapoint dataPoint : datapoints
                            ) {
                                Map tempDatapoint = new HashMap();
                                tempDatapoint.put("propertyName", PropertyName);
                                tempDatapoint.put("value", dataPoint.getValue());
                                Date createdDate = dataPoint.getCreatedAt();
                                tempDatapoint.put("createdTime", createdDate == null ? 0 : createdDate.getTime());
                                oneTempDatapoints.add(tempDatapoint);
                            }
                        }

                        // newest first
                        Collections.sort(oneTempDatapoints, new Comparator<Map>() {
                            @Override
                            public int compare(Map o1, Map o2) {
                                // Properties are interleaved by time: entries at 5000 from one
                                // property and 7000 from another come out as 7000, then 5000.
                                return Long.compare((long) o2.get("createdTime"), (long) o1.get("createdTime"));
                            }
                        });

                        for (Map dataPoint : oneTempDatapoints
                        ) {
                            resultDatapoints.add(dataPoint);
                        }

                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map>() {
                    @Override
                    public void accept(Map map) throws Exception {
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                        // The reply nests dsn and the merged datapoints under 'logs'.
                        larkBridgeParam.appendParamItem("logs", map);
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());

                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                });
    }

    /**
     * { "dsn": "xxxx",
     * "schedule": { "names": [String] },
     * "jsCallback": "getSchedules" }
     * 查询计划，可通过 names 指定查询对应name的计划
     */
    public static Disposable scheduleFetchList(final LarkJavaScriptMode larkJavaScriptMode) {

        // Three stages run in order. First all schedules of the device are fetched and filtered by
        // name. Then each remaining schedule's actions are fetched in parallel. Finally each
        // schedule and its actions are flattened into plain maps for the page.
        return Observable.just(larkJavaScriptMode)
                .flatMap(new Function<LarkJavaScriptMode, ObservableSource<List<AylaSchedule>>>() {
                    @Override
                    public ObservableSource<List<AylaSchedule>> apply(LarkJavaScriptMode larkJavaScriptMode) throws Exception {
                        String dsn = larkJavaScriptMode.stringValueFromParams("dsn");

                        // A missing or non-Map 'schedule' throws inside flatMap and becomes a
                        // failure reply. A map without 'names' means no filter.
                        Map scheduleMap = (Map) larkJavaScriptMode.objectValueFromParams("schedule");
                        ArrayList<String> names = null;
                        if (scheduleMap.containsKey("names")) {
                            names = (ArrayList<String>) scheduleMap.get("names");
                        }
                        ArrayList<String> finalNames = names;

                        return LarkDeviceManager.getSchedules(dsn).map(new Function<AylaSchedule[], List<AylaSchedule>>() {
                            @Override
                            public List<AylaSchedule> apply(AylaSchedule[] aylaSchedules) throws Exception {
                                List<AylaSchedule> resultArray = new ArrayList<>();
                                // With no names, or an empty list, every schedule is returned.
                                // Otherwise a schedule is added once for each listed name equal to
                                // its own name. A name listed twice, as in ['a', 'a'], adds
                                // schedule a twice, and names with no match add nothing.
                                if (finalNames == null || finalNames.size() == 0) {
                                    Collections.addAll(resultArray, aylaSchedules);
                                } else {
                                    for (AylaSchedule aylaSchedule : aylaSchedules
                                    ) {
                                        String name = aylaSchedule.getName();
                                        for (String nameOne : finalNames
                                        ) {
                                            if (nameOne.equals(name)) {
                                                resultArray.add(aylaSchedule);
                                            }
                                        }
                                    }
                                }
                                return resultArray;
                            }
                        });
                    }

                })
                .flatMap(new Function<List<AylaSchedule>, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(List<AylaSchedule> aylaSchedules) throws Exception {

                        // One observable per schedule, each starting its own fetchActions request
                        // only when zip subscribes to it.
                        List<Observable<Object[]>> observableList = new ArrayList<>();
                        for (AylaSchedule aylaSchedule : aylaSchedules
                        ) {
                            Observable<Object[]> objectObservable = SelfObservable.create(new SelfObservableOnSubscribe<Object[]>() {
                                @Override
                                public void subscribe(ObservableEmitter<Object[]> objectNotifier) throws Exception {
                                    // The request object returned by fetchActions is passed to
                                    // selfAddRequest2List. The success listener emits the pair
                                    // {schedule, actions} and completes, and an AylaError is
                                    // forwarded as onError.
                                    selfAddRequest2List(aylaSchedule.fetchActions(new Response.Listener<AylaScheduleAction[]>() {
                                        @Override
                                        public void onResponse(AylaScheduleAction[] aylaScheduleActions) {
                                            objectNotifier.onNext(new Object[]{aylaSchedule, aylaScheduleActions});
                                            objectNotifier.onComplete();
                                        }
                                    }, new ErrorListener() {
                                        @Override
                                        public void onErrorResponse(AylaError aylaError) {
                                            objectNotifier.onError(aylaError);
                                        }
                                    }));
                                }
                            });

                            observableList.add(objectObservable);
                        }

                        // zip keeps the filtered schedule order and fails the whole reply if any
                        // action fetch fails. With no schedules left, an empty array is emitted so
                        // the page gets an empty list and not silence.
                        return observableList.size() == 0 ? Observable.just(new Object[]{})
                                : Observable.zip(observableList, new Function<Object[], Object[]>() {
                            @Override
                            public Object[] apply(Object[] objects) throws Exception {

                                return objects;
                            }
                        });
                    }
                })
                .map(new Function<Object[], List<Map<String, Object>>>() {
                    @Override
                    public List<Map<String, Object>> apply(Object[] objects) throws Exception {
                        // Dates go out as yyyy-MM-dd strings, with null dates sent as ''. The
                        // other schedule fields are copied as returned, including the int arrays
                        // for days and months.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        List<Map<String, Object>> list = new ArrayList<>();
                        for (Object object : objects
                        ) {
                            // Each element is the pair {schedule, actions} emitted by the fetch
                            // stage above.
                            AylaScheduleAction[] aylaScheduleActions = (AylaScheduleAction[]) (((Object[]) object)[1]);
                            AylaSchedule aylaSchedule = (AylaSchedule) (((Object[]) object)[0]);

                            Map<String, Object> map = new HashMap<>();
                            list.add(map);
                            map.put("direction", aylaSchedule.getDirection());
                            map.put("name", aylaSchedule.getName());
                            map.put("displayName", aylaSchedule.getDisplayName());
                            map.put("active", aylaSchedule.isActive());
                            map.put("startDate", aylaSchedule.getStartDate() == null ? "" : simpleDateFormat.format(aylaSchedule.getStartDate()));
                            map.put("endDate", aylaSchedule.getEndDate() == null ? "" : simpleDateFormat.format(aylaSchedule.getEndDate()));
                            map.put("startTimeEachDay", aylaSchedule.getStartTimeEachDay());
                            map.put("endTimeEachDay", aylaSchedule.getEndTimeEachDay());
                            map.put("daysOfWeek", aylaSchedule.getDaysOfWeek());
                            map.put("daysOfMonth", aylaSchedule.getDaysOfMonth());
                            map.put("monthsOfYear", aylaSchedule.getMonthsOfYear());
                            map.put("dayOccurOfMonth", aylaSchedule.getDayOccurOfMonth());
                            map.put("duration", aylaSchedule.getDuration());
                            map.put("interval", aylaSchedule.getInterval());
                            map.put("utc", aylaSchedule.isUtc());


                            // The actions list is stored in the schedule map first and filled
                            // afterwards. Each action reports its fire point as three booleans,
                            // inRange, atStart and atEnd, not as the 1 to 3 number that
                            // createSchedule accepts.
                            List<Map<String, Object>> actionsList = new ArrayList<>();
                            map.put("actions", actionsList);

                            for (AylaScheduleAction aylaScheduleAction : aylaScheduleActions
                            ) {
                                Map<String, Object> actionMap = new HashMap<>();
                                actionsList.add(actionMap);
                                actionMap.put("name", aylaScheduleAction.getName());
                                actionMap.put("type", aylaScheduleAction.getType());
                                actionMap.put("inRange", aylaScheduleAction.isInRange());
                                actionMap.put("atStart", aylaScheduleAction.isAtStart());
                                actionMap.put("atEnd", aylaScheduleAction.isAtEnd());
                                actionMap.put("value", aylaScheduleAction.getValue());
                                actionMap.put("active", aylaScheduleAction.isActive());
                                actionMap.put("baseType", aylaScheduleAction.getBaseType());
                            }
                        }
                        // Schedules are ordered by startTimeEachDay compared as plain strings,
                        // which matches clock order only for zero-padded times. '09:00' sorts
                        // before '10:00', but '9:00' would sort after it. A schedule with no start
                        // time is placed ahead of one that has a start time.
                        Collections.sort(list, new Comparator<Map<String, Object>>() {
                            @Override
                            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                                String time1 = (String) o1.get("startTimeEachDay");
                                String time2 = (String) o2.get("startTimeEachDay");
                                if (time1 == null) {
                                    return -1;
                                } else if (time2 == null) {
                                    return 1;
                                }
                                return time1.compareTo(time2);
                            }
                        });
                        return list;
                    }
                })
                .subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List list) throws Exception {
                        // The ordered schedule maps are returned under 'schedules'.
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                        larkBridgeParam.appendParamItem("schedules", list);
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                });

    }


    /**
     * { "dsn": "xxxx",
     * "scheduleName": "countdown",
     * "jsCallback": "getCountdownSchedule" }
     * 获取倒计时计划
     */
    public static Disposable getCountdownSchedule(final LarkJavaScriptMode larkJavaScriptMode) {
        // The reply is created as a success response before any request. It is sent once, from
        // doFinally, on both success and failure; the consumers only append the 'devices' payload
        // to it.
        String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        String scheduleName = larkJavaScriptMode.stringValueFromParams("scheduleName");

        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());

        // getSchedule looks up the schedule by name, and its actions are then fetched so that the
        // reply can report the countdown's first action.
        return LarkDeviceManager.getSchedule(dsn, scheduleName)
                .flatMap(new Function<AylaSchedule, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(AylaSchedule aylaSchedule) throws Exception {
                        return SelfObservable.create(new SelfObservableOnSubscribe<Object[]>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object[]> objectObservableEmitter) throws Exception {
                                selfAddRequest2List(aylaSchedule.fetchActions(new Response.Listener<AylaScheduleAction[]>() {
                                    @Override
                                    public void onResponse(AylaScheduleAction[] aylaScheduleActions) {
                                        Object[] objects;
                                        // Only the first action is reported. With actions present
                                        // the tuple is {schedule, 200, action name, action value};
                                        // with none it is {schedule, 404, '', ''}. The page reads
                                        // actionCode to tell whether a property is attached.
                                        if (aylaScheduleActions != null && aylaScheduleActions.length > 0) {
                                            AylaScheduleAction aylaScheduleAction = aylaScheduleActions[0];
                                            objects=new Object[]{aylaSchedule, 200, aylaScheduleAction.getName(), aylaScheduleAction.getValue()};
                                        } else {
                                            objects=new Object[]{aylaSchedule, 404, "", ""};
                                        }
                                        objectObservableEmitter.onNext(objects);
                                        objectObservableEmitter.onComplete();
                                    }
                                }, LarkDeviceManager.buildDefaultErrorListener(objectObservableEmitter)));
                            }
                        });
                    }
                })
                .doFinally(new Action() {
                    // doFinally runs after the subscriber has handled onComplete or onError, and
                    // also on disposal, so the payload appended by either consumer is in place
                    // when the JSON is sent. A call disposed early sends whatever has been
                    // appended by then.
                    @Override
                    public void run() throws Exception {
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                })
                .subscribe(new Consumer<Object[]>() {
                    @Override
                    public void accept(Object[] values) throws Exception {
                        Map resultMap = new HashMap();
                        // values[1] is the code chosen above and values[2] and values[3] the
                        // action's name and value. The schedule in values[0] is wrapped with the
                        // device and this map.
                        resultMap.put("actionCode", (int) values[1]);
                        resultMap.put("propertyName", values[2]);
                        resultMap.put("propertyValue", values[3]);
                        larkBridgeParam.appendParamItem("devices", Arrays.asList(new LarkDeviceWrapper(LarkDeviceManager.getDevice(dsn), (AylaSchedule) values[0], resultMap)));
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the reply still goes out through doFinally as a success
                        // response. It has a null schedule, actionCode 404 and empty property name
                        // and value, the same shape the page sees when a schedule has no actions.
                        super.accept(throwable);
                        Map resultMap = new HashMap();
                        resultMap.put("actionCode", 404);
                        resultMap.put("propertyName", "");
                        resultMap.put("propertyValue", "");
                        larkBridgeParam.appendParamItem("devices", Arrays.asList(new LarkDeviceWrapper(LarkDeviceManager.getDevice(dsn), null, resultMap)));
                    }
                });
    }


    /**
     * { "scheduleName": "countdown",
     * "scheduleValue": 12*60,
     * "propertyName": "Relay",
     * "propertyValue": 1,
     * "dsn": "xxxx", }
     * 更新倒计时
     */
    public static Disposable updateCountdownSchedule(final LarkJavaScriptMode larkJavaScriptMode) {
        // The same string parameters as createCountdownSchedule are read, and the success reply
        // likewise wraps the local device with the schedule returned by the update.
        String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        String scheduletype = larkJavaScriptMode.stringValueFromParams("scheduleName");
        String scheduleValue = larkJavaScriptMode.stringValueFromParams("scheduleValue");
        String deviceControlType = larkJavaScriptMode.stringValueFromParams("propertyName");
        String deviceControlValue = larkJavaScriptMode.stringValueFromParams("propertyValue");
        return LarkDeviceManager.updateCountdownSchedule(dsn, scheduletype, scheduleValue, deviceControlType, deviceControlValue)
                .subscribe(new Consumer<AylaSchedule>() {
                    @Override
                    public void accept(AylaSchedule aylaSchedule) throws Exception {
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                        larkBridgeParam.appendParamItem("devices", Arrays.asList(new LarkDeviceWrapper(LarkDeviceManager.getDevice(dsn), aylaSchedule)));
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                });
    }


    /**
     * { "scheduleName": "countdown",
     * "dsn": "xxxx", }
     * 关闭倒计时 即改变 active 为 false
     */
    public static Disposable deleteCountdownSchedule(final LarkJavaScriptMode larkJavaScriptMode) {
        // Nothing is removed here: updateScheduleActive is called with false for the named
        // schedule in place of a delete call.
        String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        String scheduletype = larkJavaScriptMode.stringValueFromParams("scheduleName");
        return LarkDeviceManager.updateScheduleActive(dsn, scheduletype, false).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The emitted item is ignored, and the success reply carries no payload.
                LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
            }
        }, new DefaultErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
            }
        });
    }

    /**
     * { "key": "xxx",
     * "value": "yyyy",
     * "dsn": "xxxx",
     * "jsCallback": "datumCreate" }
     * 创建DATUM
     */
    public static Disposable datumCreate(final LarkJavaScriptMode larkJavaScriptMode) {
        // If dsn, key or value is missing, the method returns null before subscribing and no reply
        // is sent, so callers must allow a null Disposable.
        String key = larkJavaScriptMode.stringValueFromParams("key");
        String value = larkJavaScriptMode.stringValueFromParams("value");
        final String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        if (dsn == null || key == null || value == null) {
            return null;
        }
        return LarkDeviceManager.datumCreate(dsn, key, value).subscribe(new Consumer<AylaDatum>() {
            @Override
            public void accept(AylaDatum aylaDatum) throws Exception {
                // Both replies carry only the success flag; the created datum is not returned to
                // the page.
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback()).toJson());
            }
        }, new DefaultErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback()).toJson());
            }
        });
    }

    /**
     * { "keys": ["xxx"],
     * "dsn": "xxxx",
     * "jsCallback": "datumFetchList" }
     * 获取DATUM
     */
    public static Disposable datumFetchList(final LarkJavaScriptMode larkJavaScriptMode) {
        // Unlike datumCreate, missing input sends a failure reply before returning null. An empty
        // keys array counts as missing, which also keeps zip from being called with no sources.
        final String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        final String[] keys = larkJavaScriptMode.stringArrayValueFromParams("keys");
        if (dsn == null || keys == null || keys.length == 0) {
            LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback()).toJson());
            return null;
        }

        // The per-key observables are built inside the create callback, so no fetch is set up
        // before subscription. The list is emitted once and then zipped in flatMap.
        return SelfObservable.create(new SelfObservableOnSubscribe<List<Observable<AylaDatum>>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Observable<AylaDatum>>> listObservableEmitter) throws Exception {
                List<Observable<AylaDatum>> list = new ArrayList<Observable<AylaDatum>>();
                for (String key : keys
                ) {
                    // a failed key yields an empty datum, which is filtered out below
                    list.add(LarkDeviceManager.fetchDeviceDatum(dsn, key).onErrorReturnItem(new AylaDatum(null, null)));
                }
                listObservableEmitter.onNext(list);
                listObservableEmitter.onComplete();
            }
        }).flatMap(new Function<List<Observable<AylaDatum>>, ObservableSource<HashMap>>() {
            @Override
            public Observable<HashMap> apply(List<Observable<AylaDatum>> list) throws Exception {
                // Because each failure was replaced by a placeholder, zip completes even when some
                // keys fail. Example: keys ['a', 'b'] where 'b' fails yields a list holding only
                // datum a.
                return Observable.zip(list, new Function<Object[], HashMap>() {
                    @Override
                    public HashMap apply(Object[] objects) throws Exception {
                        List<AylaDatum> list = new ArrayList<>();
                        for (Object obj : objects
                        ) {
                            AylaDatum aylaDatum = (AylaDatum) obj;
                            if (aylaDatum != null && !TextUtils.isEmpty(aylaDatum.getKey())) {
                                list.add(aylaDatum);
                            }
                        }
                        HashMap hashMap = new HashMap();
                        hashMap.put("list", list);
                        return hashMap;
                    }
                });
            }
        }).subscribe(new Consumer<HashMap>() {
            @Override
            public void accept(HashMap hashMap) throws Exception {
                LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                // The datums that survived the filter go under 'datums', in the order of the
                // requested keys.
                larkBridgeParam.appendParamItem("datums", hashMap.get("list"));
                LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
            }
        }, new DefaultErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback()).toJson());
            }
        });
    }

    /**
     * { "key": "xxx",
     * "value": "yyyy",
     * "dsn": "xxxx",
     * "jsCallback": "datumUpdate" }
     * 更新DATUM
     */
    public static Disposable datumUpdate(final LarkJavaScriptMode larkJavaScriptMode) {
        // Like datumCreate, missing input returns null and sends no reply.
        String key = larkJavaScriptMode.stringValueFromParams("key");
        String value = larkJavaScriptMode.stringValueFromParams("value");
        final String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        if (dsn == null || key == null || value == null) {
            return null;
        }
        return LarkDeviceManager.datumUpdate(dsn, key, value).subscribe(new Consumer<AylaDatum>() {
            @Override
            public void accept(AylaDatum aylaDatum) throws Exception {
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback()).toJson());
            }
        }, new DefaultErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                // A ServerError whose response code is 404 gets the int-code response built with
                // 400 in place of the plain failure. All other errors, including other server
                // codes, get the plain failure reply.
                if (throwable instanceof ServerError) {
                    if (((ServerError) throwable).getServerResponseCode() == 404) {
                        LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(400, larkJavaScriptMode.getJscallback()).toJson());
                        return;
                    }
                }
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback()).toJson());
            }
        });
    }


    /**
     * { "key": "xxx",
     * "dsn": "xxxx",
     * "jsCallback": "datumDelete" }
     * 删除DATUM
     */
    public static Disposable datumDelete(final LarkJavaScriptMode larkJavaScriptMode) {
        // dsn and key are both required; without them null is returned and nothing is sent.
        String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        String key = larkJavaScriptMode.stringValueFromParams("key");

        if (dsn == null || key == null) {
            return null;
        }
        return LarkDeviceManager.datumDelete(dsn, key).subscribe(new Consumer<AylaAPIRequest.EmptyResponse>() {
            @Override
            public void accept(AylaAPIRequest.EmptyResponse emptyResponse) throws Exception {
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback()).toJson());
            }
        }, new DefaultErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                // The same 404 rule as in datumUpdate applies: a ServerError with code 404 is
                // answered with the 400 response, and anything else with the plain failure.
                if (throwable instanceof ServerError) {
                    if (((ServerError) throwable).getServerResponseCode() == 404) {
                        LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(400, larkJavaScriptMode.getJscallback()).toJson());
                        return;
                    }
                }

                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback()).toJson());
            }
        });
    }

    /**
     * { "propertyName": "red",
     * "propertyValue": 233,
     * "dsn": "xxxx",
     * "jsCallback": "setProperty" }
     * 设置属性值
     */
    public static Disposable setProperty(final LarkJavaScriptMode larkJavaScriptMode) {
        // propertyValue is read as a raw object, so its parsed JSON type reaches updateProperty
        // unconverted, for example a Double for a number or a String for text.
        final String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        String propertyName = larkJavaScriptMode.stringValueFromParams("propertyName");
        Object propertyValue = larkJavaScriptMode.objectValueFromParams("propertyValue");
        return LarkDeviceManager.updateProperty(dsn, propertyName, propertyValue)
                .subscribe(new Consumer<AylaDatapoint>() {
                    @Override
                    public void accept(AylaDatapoint aylaDatapoint) throws Exception {
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                        // The reply wraps the device as LarkDeviceManager currently holds it, not
                        // the returned datapoint.
                        larkBridgeParam.appendParamItem("devices", Arrays.asList(new LarkDeviceWrapper(LarkDeviceManager.getDevice(dsn))));
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                });
    }

    /**
     * { "properties": [ {
     * "propertyDisplayName": "红色",
     * "propertyName": "red",
     * "propertyValue": 233,
     * "dsn": "xxxx"
     * } ],
     * "jsCallback": "setProperties" }
     * 设置多个属性值
     */
    public static Disposable setProperties(final LarkJavaScriptMode larkJavaScriptMode) {
        // Each entry carries its own dsn, name and value, and the list is passed to
        // updateProperties exactly as parsed.
        ArrayList<Map<String, Object>> properties = (ArrayList<Map<String, Object>>) larkJavaScriptMode.objectValueFromParams("properties");

        return LarkDeviceManager.updateProperties(properties)
                .subscribe(new Consumer<AylaDatapointBatchResponse[]>() {
                    @Override
                    public void accept(AylaDatapointBatchResponse[] aylaDatapointBatchs) throws Exception {
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
                        List<LarkDeviceWrapper> devices = new ArrayList<>();
                        // The success reply lists every device known to LarkDeviceManager, not
                        // only the devices named in the request.
                        for (AylaDevice aylaDevice : LarkDeviceManager.getDevices()
                        ) {
                            devices.add(new LarkDeviceWrapper(aylaDevice));
                        }
                        larkBridgeParam.appendParamItem("devices", devices);
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                }, new DefaultErrorConsumer() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        LarkBridgeParam larkBridgeParam = new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback());
                        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
                    }
                });
    }


    /**
     * { "dsn": "xxxx",
     * "propertyName": "red",
     * "propertyDisplayName": "红色",
     * "jsCallback": "setPropertyDisplayName" }
     * 修改属性的显示名称
     */
    public static Disposable setPropertyDisplayName(final LarkJavaScriptMode larkJavaScriptMode) {
        // The new display name is read from 'propertyDisplayName' into propertyValue and passed as
        // the third argument.
        final String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        String propertyName = larkJavaScriptMode.stringValueFromParams("propertyName");
        String propertyValue = larkJavaScriptMode.stringValueFromParams("propertyDisplayName");
        return LarkDeviceManager.modifyPropertyDisplayName(dsn, propertyName, propertyValue).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback()).toJson());
            }
        }, new DefaultErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                LarkJavaScriptNotificationManager.replyLarkJS(new LarkBridgeResponseOutputParam(false, larkJavaScriptMode.getJscallback()).toJson());
            }
        });
    }

    /**
     * { "dsn": "xxxxx" }
     * 返回设备实例对象，dsn 为空时返回所有设备
     */
    static void getDevices(LarkJavaScriptMode larkJavaScriptMode) {
        // Runs synchronously and returns nothing. Without a jsCallback the result is pushed under
        // the event name 'larkjs.deviceManager.pushProperty'; with one, it is a success reply
        // carrying code 200 and msg 'ok'.
        LarkBridgeParam larkBridgeParam;
        if (TextUtils.isEmpty(larkJavaScriptMode.getJscallback())) {
            larkBridgeParam = new LarkBridgePushOutputParam("larkjs.deviceManager.pushProperty");
        } else {
            larkBridgeParam = new LarkBridgeResponseOutputParam(true, larkJavaScriptMode.getJscallback());
            larkBridgeParam.appendParamItem("code", 200);
            larkBridgeParam.appendParamItem("msg", "ok");
        }

        List<LarkDeviceWrapper> larkDeviceWrappers = new ArrayList<>();
        String dsn = larkJavaScriptMode.stringValueFromParams("dsn");
        // An empty or missing dsn selects every device. Otherwise only the device for that dsn is
        // wrapped, whatever getDevice returns for it.
        if (TextUtils.isEmpty(dsn)) {
            //获取所有实例对象
            List<AylaDevice> all = LarkDeviceManager.getDevices();
            for (AylaDevice aylaDevice : all
            ) {
                larkDeviceWrappers.add(new LarkDeviceWrapper(aylaDevice));
            }
        } else {
            larkDeviceWrappers.add(new LarkDeviceWrapper(LarkDeviceManager.getDevice(dsn)));
        }
        larkBridgeParam.appendParamItem("devices", larkDeviceWrappers);
        LarkJavaScriptNotificationManager.replyLarkJS(larkBridgeParam.toJson());
    }
}
