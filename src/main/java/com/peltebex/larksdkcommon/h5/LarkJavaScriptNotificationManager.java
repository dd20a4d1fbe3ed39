/*
 * Connects a web page's JavaScript layer to the native device SDK through app-internal broadcasts,
 * and both directions require a permission derived from the package name. beginNotify clears
 * tracked work and registers a receiver. For each request, the receiver parses the "data" extra
 * into a LarkJavaScriptMode, dispatches on its command name to device or group handlers, and
 * stores any returned Disposable under the request's webID. The push methods wrap devices or DSNs
 * into a named push message and send it out through replyLarkJS. taskDisposableMap is the shared
 * state: it groups in-flight tasks per web view, so a detach command can cancel that view's
 * pending work. No request is received until beginNotify has run.
 */
package com.peltebex.larksdkcommon.h5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.change.PropertyChange;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.AppUtils;
import com.peltebex.larksdkcommon.h5.param.LarkBridgeParam;
import com.peltebex.larksdkcommon.h5.param.LarkBridgePushOutputParam;
import com.peltebex.larksdkcommon.h5.param.LarkBridgeResponseOutputParam;
import com.peltebex.larksdkcommon.h5.param.LarkJavaScriptMode;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LarkJavaScriptNotificationManager {

    private final static String TAG = LarkJavaScriptNotificationManager.class.getSimpleName();
    /**
     * In-flight tasks keyed by the webID sent with each request. It is a plain HashMap, filled and
     * drained from onReceive, which runs on the main thread because the receiver is registered
     * without a handler.
     */
    private static Map<Integer, CompositeDisposable> taskDisposableMap = new HashMap<>();

    public static void beginNotify() {
        // The keys are copied first because releaseAllTask removes entries from the map. Iterating
        // keySet directly while it removes them would throw ConcurrentModificationException.
        for (Integer key : new ArrayList<>(taskDisposableMap.keySet())) {
            releaseAllTask(key);
        }
        // releaseAllTask leaves in place any entry whose composite is already disposed, so clear
        // is what guarantees the map starts empty.
        taskDisposableMap.clear();
        // Because a permission is passed here, only senders holding BROADCAST_PERMISSION_DISC can
        // deliver requests to this receiver.
        Utils.getApp().registerReceiver(receiver, new IntentFilter("LARKJS_CALL_TO_LARKCOMMON"), BROADCAST_PERMISSION_DISC, null);
    }

    //=====Outer======

    //收到推送设备属性变化
    public static void pushDeviceChanged(AylaDevice device, Change change) {
        // A wrapper is built for every change kind. Only a PropertyChange attaches the changed
        // property; any other change pushes the device without it.
        LarkDeviceWrapper deviceWrapper = new LarkDeviceWrapper(device);
        if (change instanceof PropertyChange) {
            PropertyChange propertyChange = (PropertyChange) change;
            LarkDeviceWrapper.ChangedProperty property = new LarkDeviceWrapper.ChangedProperty(device, propertyChange);
            deviceWrapper.setChangedProperty(property);
        }
        LarkBridgeParam param = new LarkBridgePushOutputParam("larkjs.deviceManager.pushProperty");
        // The single device goes into a one-element list, so the payload has the same "devices"
        // array shape as pushDevices.
        param.appendParamItem("devices", Arrays.asList(deviceWrapper));
        replyLarkJS(param.toJson());
    }

    //收到推送设备列表
    public static void pushDevices(List<AylaDevice> allDevices) {
        // A null or empty list sends no broadcast, so the page is never told about an empty device
        // list.
        if (allDevices == null || allDevices.isEmpty()) return;
        List<LarkDeviceWrapper> devicesList = new ArrayList<>();
        for (AylaDevice device : allDevices) {
            devicesList.add(new LarkDeviceWrapper(device));
        }
        LarkBridgeParam param = new LarkBridgePushOutputParam("larkjs.deviceManager.pushDevice");
        param.appendParamItem("devices", devicesList);
        replyLarkJS(param.toJson());
    }

    //推送已移除的设备
    public static void pushRemoveDevices(Set<String> allDeviceDSNs) {
        if (allDeviceDSNs == null || allDeviceDSNs.isEmpty()) return;
        LarkBridgeParam param = new LarkBridgePushOutputParam("larkjs.deviceManager.pushRemovedDevice");
        // Each DSN becomes its own {"dsn": value} object, in the set's iteration order. For
        // example, a set holding "A1" and "B2" yields devices = [{"dsn":"A1"},{"dsn":"B2"}].
        List<Map<String, String>> allDevices = new ArrayList<>();
        for (String dsn : allDeviceDSNs) {
            Map<String, String> deviceInfoMap = new HashMap<>();
            deviceInfoMap.put("dsn", dsn);
            allDevices.add(deviceInfoMap);
        }
        param.appendParamItem("devices", allDevices);
        replyLarkJS(param.toJson());
    }

    //推送已移除倒计时计划的设备
    public static void pushRemovedCountDownSchedule(List<AylaDevice> allDevices) {
        // Same guard as pushDevices: a null or empty list sends nothing.
        if (allDevices == null || allDevices.isEmpty()) return;
        List<LarkDeviceWrapper> devicesList = new ArrayList<>();
        for (AylaDevice device : allDevices) {
            devicesList.add(new LarkDeviceWrapper(device));
        }
        LarkBridgeParam param = new LarkBridgePushOutputParam("larkjs.deviceManager.pushRemovedCountDownSchedule");
        param.appendParamItem("devices", devicesList);
        replyLarkJS(param.toJson());
    }
    //=====Inner======

    private static void releaseAllTask(int webID) {
        // clear cancels every task in the composite but leaves the composite usable. Removing the
        // entry afterwards means the next task for this webID gets a fresh composite. An entry
        // whose composite is already disposed stays in the map.
        CompositeDisposable disposable = taskDisposableMap.get(webID);
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.clear();
                taskDisposableMap.remove(webID);
            }
        }
    }

    /**
     * Handles every request from the page. Any failure while parsing or dispatching ends in the
     * catch below, and no response is sent back for that request.
     */
    private static BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LarkJavaScriptMode clientMode = LarkJavaScriptMode.getInstance(intent.getStringExtra("data"));
                // webID is read before dispatch because it is needed both for grouping returned
                // tasks and for the detach command.
                int webID = clientMode.intValueFromParams("webID");
                Disposable task = null;
                // Switching on a null name throws NullPointerException, which the catch below
                // absorbs.
                switch (clientMode.getName()) {
                    //未定义命令
                    default:
                        String jscallback = clientMode.getJscallback();
                        LarkBridgeParam param = new LarkBridgeResponseOutputParam(false, jscallback);
                        param.appendParamItem("msg", "未定义命令:" + clientMode.getName());
                        replyLarkJS(param.toJson());
                        break;
                    //===设备管理===
                    case "larkjs.notify.device.get.deviceList":
                        // getDevices returns no Disposable, so this work is not tracked and cannot
                        // be cancelled by webID.
                        LarkDeviceJsManager.getDevices(clientMode);
                        break;
                    case "larkjs.notify.device.get.properties":
                        // The properties request is routed to the same handler as the device list
                        // request.
                        LarkDeviceJsManager.getDevices(clientMode);
                        break;
                    case "larkjs.notify.device.get.countDownSchedule":
                        task = LarkDeviceJsManager.getCountdownSchedule(clientMode);
                        break;
                    case "larkjs.notify.device.set.property":
                        task = LarkDeviceJsManager.setProperty(clientMode);
                        break;
                    case "larkjs.notify.device.set.properties":
                        task = LarkDeviceJsManager.setProperties(clientMode);
                        break;
                    case "larkjs.notify.device.set.property.displayname":
                        task = LarkDeviceJsManager.setPropertyDisplayName(clientMode);
                        break;
                    case "larkjs.notify.device.create.countDownSchedule":
                        task = LarkDeviceJsManager.createCountdownSchedule(clientMode);
                        break;
                    case "larkjs.notify.device.update.countDownSchedule":
                        task = LarkDeviceJsManager.updateCountdownSchedule(clientMode);
                        break;
                    case "larkjs.notify.deviceGroup.set.property":
                        task = LarkGroupJsManager.updateGroupAllDeviceProperty(clientMode);
                        break;
                    case "larkjs.notify.deviceGroup.set.properties":
                        task = LarkGroupJsManager.updateGroupAllDeviceProperties(clientMode);
                        break;
                    case "larkjs.notify.device.get.logs":
                        task = LarkDeviceJsManager.getPropertyDataPointsLog(clientMode);
                        break;
                    case "larkjs.notify.device.get.logs.duration":
                        task = LarkDeviceJsManager.getPropertyDataPointsLogWithDuration(clientMode);
                        break;
                    case "larkjs.notify.device.delete.countDownSchedule":
                        task = LarkDeviceJsManager.deleteCountdownSchedule(clientMode);
                        break;
                    //===设备的Datum===
                    case "larkjs.notify.device.datum.update":
                        task = LarkDeviceJsManager.datumUpdate(clientMode);
                        break;
                    case "larkjs.notify.device.datum.delete":
                        task = LarkDeviceJsManager.datumDelete(clientMode);
                        break;
                    case "larkjs.notify.device.datum.create":
                        task = LarkDeviceJsManager.datumCreate(clientMode);
                        break;
                    case "larkjs.notify.device.datum.fetch_list":
                        task = LarkDeviceJsManager.datumFetchList(clientMode);
                        break;
                    case "larkjs.notify.device.schedule.fetch_list":
                        task = LarkDeviceJsManager.scheduleFetchList(clientMode);
                        break;
                    case "larkjs.notify.device.schedule.create":
                        task = LarkDeviceJsManager.createSchedule(clientMode);
                        break;
                    case "larkjs.notify.device.schedule.update":
                        task = LarkDeviceJsManager.updateSchedule(clientMode);
                        break;
                    case "larkjs.notify.device.schedule.delete":
                        task = LarkDeviceJsManager.deleteSchedule(clientMode);
                        break;
                    //===local部分===
                    case "local.notify.detachedFromWindow":
                        // The page's view left its window, so every tracked task for that webID is
                        // cancelled. task stays null, so nothing new is stored.
                        releaseAllTask(webID);
                        break;
                }
                // Only handlers that return a Disposable are tracked. The composite for a webID is
                // created lazily on that webID's first task.
                if (task != null) {
                    CompositeDisposable disposable = taskDisposableMap.get(webID);
                    if (disposable == null) {
                        disposable = new CompositeDisposable();
                        taskDisposableMap.put(webID, disposable);
                    }
                    disposable.add(task);
                }
            } catch (Exception e) {
                // The exception is only printed, so the JavaScript caller waits without a reply.
                e.printStackTrace();
            }
        }
    };

    /**
     * The full payload is logged at debug level. The broadcast reaches only receivers that hold
     * BROADCAST_PERMISSION_DISC.
     */
    public static void replyLarkJS(String data) {
        Log.d(TAG, "replyLarkJS: " + data);
        Intent intent = new Intent("LARKCOMMON_CALL_TO_LARKJS");
        intent.putExtra("data", data);
        Utils.getApp().sendBroadcast(intent, BROADCAST_PERMISSION_DISC);
    }

    /**
     * The permission name is built from AppUtils.getAppPackageName() followed by a fixed suffix.
     */
    public static final String BROADCAST_PERMISSION_DISC = AppUtils.getAppPackageName() + ".larksdkcommon.permission.sdk_inner";

}
