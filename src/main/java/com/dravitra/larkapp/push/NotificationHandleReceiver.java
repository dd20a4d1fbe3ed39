/*
 * Handles push notifications delivered as broadcasts with action "Push_Action". onReceive parses
 * the "push_extras" JSON, reads msg_type and data, and hands off to one handler per type. Each
 * handler first calls checkSession; when there is no access token, checkSession saves the raw
 * extras and relaunches the app instead of navigating. Alarm-system pushes that carry actions show
 * a confirmation dialog whose right button sends property updates. Device-alarm types open the
 * device's local detail HTML page, or its download screen, and the remaining types open the
 * message list.
 */
package com.dravitra.larkapp.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.AylaDatapointBatchResponse;
import com.mitenia.aylasdk.AylaSessionManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.peltebex.larkcore.LarkCoreController;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.session.LarkSessionManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.famiry.home.MessageListActivity;
import com.dravitra.larkapp.push.beans.PushBeanAlarmSystem;
import com.dravitra.larkapp.push.beans.PushBeanNormalAlarm;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.device.DeviceRelevantH5PageActivity;
import com.dravitra.larkapp.widget.CustomDialog;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NotificationHandleReceiver extends BroadcastReceiver {
    private final String TAG = NotificationHandleReceiver.class.getSimpleName();

    /**
     * Values of the msg_type field that onReceive switches on; the four device-alarm types share
     * one handler.
     */
    private static final String sMSG_TYPE_ALARM_SYSTEM = "alarm_system";
    private static final String sMSG_TYPE_GUARD_ALARM = "guard_alarm";
    private static final String sMSG_TYPE_KIDNAP_ALARM = "kidnap_alarm";
    private static final String sMSG_TYPE_BATTERY_ALARM = "battery_alarm";
    private static final String sMSG_TYPE_DOORBELL_ALARM = "doorbell";
    private static final String sMSG_TYPE_ALARM_MSG = "alarm_msg";
    private static final String sMSG_TYPE_SYSTEM_MSG = "system_msg";

    /**
     * Raw extras string from the most recent broadcast. onReceive sets it before any handler runs,
     * so checkSession can pass it to Controller.setNewNotificationFrom when it has to relaunch.
     */
    private String pushExtras;

    /**
     * Returns true only when the session manager exists and holds a non-empty access token. On
     * false it has already saved pushExtras and requested a relaunch, so every caller just
     * returns.
     */
    private boolean checkSession() {
        AylaSessionManager aylaSessionManager = LarkSessionManager.getAylaSessionManager();
        boolean hasSession = aylaSessionManager != null && !TextUtils.isEmpty(aylaSessionManager.getAccessToken());

        if (!hasSession) {
            /**
             * 保留通知内容，在适当时机跳转
             */
            Controller.setNewNotificationFrom(pushExtras);
            /**
             * 重启app
             */
            AppUtils.relaunchApp(false);
        }

        return hasSession;
    }

    /**
     * With no actions it goes to the message list. Otherwise the confirmation dialog takes its
     * title and content from the bean. Only the right button acts, passing every action string to
     * rightClicked; the left button does nothing.
     */
    private void handleAlarmSystem(final PushBeanAlarmSystem bean) {
        if (!checkSession()) {
            return;
        }

        // 没有动作的消息，跳到消息列表
        if (bean.getActions().isEmpty()) {
            handleNormalAlarm(sMSG_TYPE_ALARM_MSG);
        } else {
            // The dialog is attached to whatever activity ActivityUtils.getTopActivity() returns, not to this receiver's
            // context.
            new CustomDialog.Builder(ActivityUtils.getTopActivity()).setTitleStr(bean.getTitle()).setBodysStr(bean.getContent())
                    .setLeftbtnStr(StringUtils.getString(R.string.cancel))
                    .setRightbtnStr(StringUtils.getString(R.string.turn_off_the_alarm))
                    .setOnClickListener(new CustomDialog.DialogOnItemClickListener() {
                        @Override
                        public void rightClick() {
                            rightClicked(bean.getActions().toArray(new String[0]));
                        }

                        @Override
                        public void leftClick() {
                        }
                    }).create().show();
        }
    }

    /**
     * Opens the detail page for alarm.getDsn(). The device object is built before branching so its
     * pid is available both for ordinary serials and as the fallback when the pid lookup for a
     * "VD" serial fails.
     */
    private void handleDeviceAlarm(final PushBeanNormalAlarm alarm) {
        if (!checkSession()) {
            return;
        }

        AylaSessionManager aylaSessionManager = LarkSessionManager.getAylaSessionManager();
        LarkDevice device = new LarkDevice(aylaSessionManager.getDeviceManager().deviceWithDSN(alarm.getDsn()));
        if (alarm.getDsn().startsWith("VD")) {
            // The pid comes from the datum stored under "Lark_Zip_VD_" plus the serial. On success
            // it navigates only when the datum is non-null and its key is longer than 12
            // characters, which is the length of the prefix alone; otherwise nothing opens.
            LarkDeviceManager.fetchDevicePidDatum("Lark_Zip_VD_" + alarm.getDsn()).subscribe(datum -> {
                if (datum != null) {
                    if (datum.getKey().length() > 12) {
                        jump2DeviceDetail(alarm.getDsn(), datum.getValue());
                    }
                }
            }, e -> {
                // Any lookup error falls back to the pid of the local device object.
                jump2DeviceDetail(alarm.getDsn(), device.getPid());
            });
        } else {
            jump2DeviceDetail(alarm.getDsn(), device.getPid());
        }
    }

    /**
     * Opens MessageListActivity with an int "type": 2 for "system_msg" and 1 for anything else. So
     * alarm_msg, unknown types and action-less alarm-system pushes all land on list 1.
     */
    private void handleNormalAlarm(String type) {
        if (!checkSession()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("type", type.equals(sMSG_TYPE_SYSTEM_MSG) ? 2 : 1);
        ActivityUtils.startActivity(bundle, MessageListActivity.class);
    }

    /**
     * Builds a file: URL for pid/detail.html under the pid resource root and adds dsn, mode=1 and,
     * when configured, applicationId as query parameters. It opens the page if the file exists;
     * otherwise it sends the pid and URL to DownloadH5ZipActivity.
     */
    private void jump2DeviceDetail(String dsn, String pid) {
        Map<String, String> params = new HashMap<>();
        params.put("dsn", dsn);
        params.put("mode", "1");

        File htmlFile = new File(LarkCoreController.getPidResourceRootDir(), pid + File.separator + "detail.html");
        StringBuilder url = new StringBuilder("file:");
        url.append(htmlFile.getAbsolutePath());

        StringBuilder s = new StringBuilder();
        // Each pair ends with "&". HashMap iteration order decides whether dsn or mode comes
        // first.
        for (String key : params.keySet()) {
            s.append(key).append("=").append(params.get(key)).append("&");
        }

        String applicationId = LarkLoader.larkAppConfig.getApplicationId();
        if (!TextUtils.isEmpty(applicationId)) {
            s.append("applicationId").append("=").append(applicationId).append("&");
        }

        // dsn and mode are always present, so the trailing "&" is removed and the query attached.
        // E.g. dsn ABC and applicationId X give
        // file:<root>/P/detail.html?dsn=ABC&mode=1&applicationId=X, with dsn and mode possibly
        // swapped.
        if (params.size() > 0) {
            s.deleteCharAt(s.length() - 1);
            url.append("?").append(s);
        }

        if (!FileUtils.isFileExists(htmlFile)) {
            Bundle bundle = new Bundle();
            bundle.putString("pid", pid);
            bundle.putString("targetUrl", url.toString());
            ActivityUtils.startActivity(bundle, DownloadH5ZipActivity.class);
        } else {
            Bundle bundle = new Bundle();
            // The same URL serves as both the match key and the page path for the H5 page
            // activity.
            bundle.putString("match_key", url.toString());
            bundle.putString("pagePath", url.toString());
            ActivityUtils.startActivity(bundle, DeviceRelevantH5PageActivity.class);
        }
    }

    /**
     * Turns each action into a property update and sends them all as one batch through
     * LarkDeviceManager.updateProperties. Loading and toasts appear on the top activity when it is
     * a BaseActivity.
     */
    private void rightClicked(String[] actions) {
        try {
            //将每个 action（dsn:属性名:...:属性值）拆成属性更新参数
            List<Map<String, Object>> arrayList = new ArrayList<>();
            for (String action : actions) {
                // Splits on ":". The first segment is the dsn, the last is the value, the
                // second-to-last is dropped, and everything between is the name. E.g.
                // "ABC:a:b:x:0" gives value "0", dropped "x", and name = substring(4, 11 - (1 + 1
                // + 2)) = "a:b".
                String[] strings = action.split(":");
                String dsn = strings[0];
                // Actions for devices the manager doesn't know are skipped. An action with fewer
                // than three segments throws, and the catch below then abandons the whole batch
                // before anything is sent.
                if (LarkDeviceManager.getDevice(dsn) == null) {
                    continue;
                }

                String propertyValue = strings[strings.length - 1];
                String toBeRemoved = strings[strings.length - 2];
                String propertyName = action.substring(dsn.length() + 1, action.length() - (toBeRemoved.length() + propertyValue.length() + 2));

                Map<String, Object> map = new HashMap<>();
                map.put("dsn", dsn);
                map.put("propertyName", propertyName);
                map.put("propertyValue", propertyValue);
                arrayList.add(map);
            }
            Activity topActivity = ActivityUtils.getTopActivity();
            // Captured once, so every callback targets the activity that was on top when the batch
            // was built. A top activity that is not a BaseActivity means no loading dialog and no
            // toasts.
            BaseActivity finalTopActivity = topActivity instanceof BaseActivity ? (BaseActivity) topActivity : null;
            // doOnSubscribe shows the loading dialog and doFinally hides it after completion,
            // error or disposal. doOnComplete and doOnError pick the success or failure toast.
            io.reactivex.disposables.Disposable subscription = LarkDeviceManager.updateProperties(arrayList).doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                @Override
                public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                    if (finalTopActivity != null) {
                        finalTopActivity.showLoading(null);
                    }
                }
            }).doFinally(new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {
                    if (finalTopActivity != null) {
                        finalTopActivity.dismissLoading();
                    }
                }
            }).doOnComplete(new io.reactivex.functions.Action() {
                @Override
                public void run() throws Exception {
                    if (finalTopActivity != null) {
                        finalTopActivity.showToast(R.string.operation_successed);
                    }
                }
            }).doOnError(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (finalTopActivity != null) {
                        finalTopActivity.showToast(R.string.operation_failed);
                    }
                }
            }).subscribe(new Consumer<AylaDatapointBatchResponse[]>() {
                @Override
                public void accept(AylaDatapointBatchResponse[] aylaDatapointBatchResponses) throws Exception {
                    Log.d(TAG, "updateProperties: success");
                }
            }, new DefaultErrorConsumer() {
                @Override
                public void accept(Throwable e) throws Exception {
                    super.accept(e);
                    Log.d(TAG, "updateProperties: failed");
                }
            });

            // Hands the subscription to the activity's addDisposable; with no BaseActivity on top,
            // nothing else holds it.
            if (finalTopActivity != null) {
                finalTopActivity.addDisposable(subscription);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores broadcasts whose action isn't "Push_Action". Any failure is caught and only printed,
     * so a malformed push produces no UI; this covers a null action, missing msg_type or data, bad
     * JSON, or a handler exception.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("Push_Action")) {
                // Stored before dispatch because checkSession reads this field.
                pushExtras = intent.getStringExtra("push_extras");
                Log.d(TAG, "onReceive: " + pushExtras);
                JSONObject objectExtras = new JSONObject(pushExtras);

                String msgType = objectExtras.getString("msg_type");
                String data = objectExtras.getString("data");
                switch (msgType) {
                    case sMSG_TYPE_ALARM_SYSTEM:
                        // data is itself a JSON string, parsed a second time by Gson into the bean
                        // for this type.
                        handleAlarmSystem(new Gson().fromJson(data, PushBeanAlarmSystem.class));
                        break;

                    case sMSG_TYPE_GUARD_ALARM:
                    case sMSG_TYPE_KIDNAP_ALARM:
                    case sMSG_TYPE_BATTERY_ALARM:
                    case sMSG_TYPE_DOORBELL_ALARM:
                        handleDeviceAlarm(new Gson().fromJson(data, PushBeanNormalAlarm.class));
                        break;

                    case sMSG_TYPE_ALARM_MSG:
                        handleNormalAlarm(sMSG_TYPE_ALARM_MSG);
                        break;
                    case sMSG_TYPE_SYSTEM_MSG:
                        handleNormalAlarm(sMSG_TYPE_SYSTEM_MSG);
                        break;
                    default:
                        /**
                         * 其他类型统一为在信息中心可见的消息
                         */
                        handleNormalAlarm(sMSG_TYPE_ALARM_MSG);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
