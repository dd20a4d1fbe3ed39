/*
 * Bound service that tracks, per device dsn, whether a device answers a local heartbeat. While the
 * app is in the foreground, buildTasks schedules one repeating task for each online device that
 * has both jv_recv and jv_send properties; the screen receiver and the activity lifecycle
 * callbacks rebuild or drop these tasks. Each run compares the update time of jv_send with the
 * time saved by the previous run, keeps the online flag in a Box keyed by dsn, and writes the
 * current time in seconds to jv_recv. Clients bind to get LocalOnlineBinder, which answers queries
 * from boxMap and holds one state-change callback.
 */
package com.peltebex.larksdkcommon;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.mitenia.aylasdk.AylaDatapoint;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.error.AylaError;
import com.mitenia.aylasdk.error.ErrorListener;
import com.blankj.utilcode.util.AppUtils;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import com.android.volley.Response;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HeartBeatService extends Service {
    private String TAG = HeartBeatService.class.getSimpleName();
    //心跳频率
    public static final long sHeartBeatRateMS = 10_000;

    /**
     * 单元素的结构
     * backTime 是上一次属性更新的时间，用来判断本次是否收到回数，小于0表示尚无有效心跳
     * scheduledFuture 任务，用于取消任务
     * deviceOnline 当前的状态
     */
    private static class Box {
        /**
         * Starts negative, so the first comparison treats any update time of zero or more as a
         * fresh answer.
         */
        long backTime = -1;
        ScheduledFuture scheduledFuture;
        /**
         * Starts false, so the first run that sees a fresh answer changes the state and fires the
         * callback.
         */
        boolean deviceOnline;

        public Box(ScheduledFuture scheduledFuture) {
            this.scheduledFuture = scheduledFuture;
        }
    }

    /**
     * key dsn
     */
    private Map<String, Box> boxMap = new HashMap<>();
    /**
     * Created in onCreate, then shut down and nulled in onDestroy; buildTasks schedules every
     * heartbeat task on it.
     */
    private ScheduledThreadPoolExecutor executor;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: ");
        // Every bind returns the same binder instance, so all clients share one callback slot.
        return mLocalOnlineBinder;
    }

    /**
     * Binder,用于查询本地在线状态和设置状态变化回调
     */
    public static abstract class LocalOnlineBinder extends Binder {
        /**
         * Holds one callback at a time; a new setCallBack replaces the old one, and
         * doHeartBeatWork reads this field directly from the outer class.
         */
        private LocalOnlineCallBack localOnlineCallBack;

        public abstract boolean queryLocalOnline(final String dsn);

        public abstract void notifyBuildTask();

        public final void setCallBack(LocalOnlineCallBack c) {
            localOnlineCallBack = c;
        }
    }

    public interface LocalOnlineCallBack {
        void onLocalOnlineStateChanged(final String dsn);
    }

    private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen on only rebuilds if buildTasks finds the app in the foreground; screen off
            // drops every task, so no heartbeat runs while the screen is dark.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                //亮屏后检查是否重新创建任务
                buildTasks();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                releaseAllTasks();
            }
        }
    };

    /**
     * 应用切到前台时创建任务，切到后台时回收所有任务
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    //应用至前台运行
                    buildTasks();
                }

                @Override
                public void onActivityResumed(Activity activity) {

                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    //应用已不在前台
                    if (!AppUtils.isAppForeground()) {
                        // Reached only when no activity of the app is in the foreground, so moving
                        // between two of its own activities keeps the tasks running.
                        releaseAllTasks();
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }
                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };

    /**
     * 对外提供查询和触发创建任务的入口
     */
    private LocalOnlineBinder mLocalOnlineBinder = new LocalOnlineBinder() {
        @Override
        public boolean queryLocalOnline(String dsn) {
            // Example: a dsn with no task, or with a box whose backTime is -1 after a failed write
            // or an offline run, reports true; only a completed comparison lets deviceOnline
            // decide.
            if (boxMap.containsKey(dsn)) {
                //false 表示没有心跳 true表示存在心跳
                Box box = boxMap.get(dsn);
                if (box.backTime < 0) {
                    return true;
                } else {
                    return box.deviceOnline;
                }
            } else {
                //没有任务时查询默认是true
                return true;
            }
        }

        @Override
        public void notifyBuildTask() {
            buildTasks();
        }
    };

    /**
     * 创建线程
     * 负责定时线程的开启和回收
     */
    private synchronized void buildTasks() {
        // Background calls return without change, which also makes notifyBuildTask a no-op while
        // the app is in the background.
        if (!AppUtils.isAppForeground()) return;
        Log.d(TAG, "buildTasks: ");
        // Read once and used for both the add pass and the remove pass below.
        List<AylaDevice> alldevices = LarkDeviceManager.getDevices();
        //获取sdk需要操作的设备列表
        for (AylaDevice device : alldevices) {
            String dsn = device.getDsn();
            //添加新的任务
            if (!boxMap.containsKey(dsn)
                    && device.getConnectionStatus() == AylaDevice.ConnectionStatus.Online) {
                // A device lacking either heartbeat property gets no task and, having no box,
                // queries as online.
                AylaProperty recv = device.getProperty("jv_recv");
                AylaProperty send = device.getProperty("jv_send");
                if (recv != null && send != null) {
                    // Fixed delay: the first run starts at once, and each later run starts 10
                    // seconds after the previous one finishes.
                    final ScheduledFuture<?> future = executor.scheduleWithFixedDelay(new Runnable() {
                        //任务自己保存一份dsn，并与外部的dsn比对
                        String _dsn = dsn;

                        @Override
                        public void run() {
                            if (!_dsn.equals(dsn)) {
                                new Throwable("bug埋点3触发 ,_dsn:" + _dsn + " ,dsn:" + dsn).printStackTrace();
                            }
                            // Exceptions are swallowed because the executor never runs a periodic
                            // task again once a run throws.
                            try {
                                doHeartBeatWork(_dsn);
                            } catch (Exception e) {
                            }
                        }
                    }, 0, sHeartBeatRateMS, TimeUnit.MILLISECONDS);
                    Log.d(TAG, "buildTasks add task: " + dsn);
                    boxMap.put(dsn, new Box(future));
                }
            }
        }
        //移除被解绑的任务
        for (Iterator<String> it = boxMap.keySet().iterator(); it.hasNext(); ) {
            // Only dsns missing from the device list lose their task; a device that went offline
            // keeps its task, which then reports it offline.
            String dsn = it.next();
            boolean isRemoved = true;
            for (AylaDevice device : alldevices) {
                if (device.getDsn().equals(dsn)) {
                    isRemoved = false;
                    break;
                }
            }
            if (isRemoved) {
                Log.d(TAG, "buildTasks remove task: " + dsn);
                // cancel(true) also interrupts a run that is in progress.
                boxMap.get(dsn).scheduledFuture.cancel(true);
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the key set.
                it.remove();
            }
        }

    }

    /**
     * 执行心跳工作,无论写入是否成功都会刷满循环
     */
    private void doHeartBeatWork(final String dsn) {
        Log.d(TAG, "doHeartBeatWork " + dsn + ": start");

        AylaDevice Device = LarkDeviceManager.getDevice(dsn);
        AylaProperty jvRecvProperty = Device.getProperty("jv_recv");
        AylaProperty jvSendProperty = Device.getProperty("jv_send");
        final Box box = boxMap.get(dsn);

        // Stays true when the device is online but a property is missing, so the flag is then set
        // to online.
        boolean result = true;//结果是是否收到本次回数
        if (Device.getConnectionStatus() == AylaDevice.ConnectionStatus.Online) {

            if (jvRecvProperty != null && jvSendProperty != null) {
                Log.d(TAG, "doHeartBeatWork " + dsn + ": received " + jvSendProperty.getValue());
                Date date = jvSendProperty.getDataUpdatedAt();
                // A null update date counts as 0, which beats the initial -1 but never beats a
                // stored 0.
                long time = date == null ? 0 : date.getTime();
                // Example: a stored backTime of 1000 and jv_send last updated at 1000 gives false,
                // meaning the device missed this beat; an update at 11000 gives true.
                result = time > box.backTime;//时间大于上次时间 就通过了
                Log.d(TAG, "doHeartBeatWork " + dsn + ": backTime:"+box.backTime+"  ,originTime:"+time+" ,result:" + result);
                //更新设备维护时间
                box.backTime = time;
            }
        } else {
            //设备未上线，直接下线
            box.backTime = -1;
            result = false;
        }

        // Fires only on a change, not on every run; two online beats in a row notify once.
        if (box.deviceOnline != result) {
            box.deviceOnline = result;
            if (mLocalOnlineBinder.localOnlineCallBack != null) {
                mLocalOnlineBinder.localOnlineCallBack.onLocalOnlineStateChanged(dsn);
            }
        }
        // Written to jv_recv on every run whatever the result; a later change of jv_send's update
        // time is what the next run counts as an answer.
        final long localTime = System.currentTimeMillis() / 1000;
        Log.d(TAG, "doHeartBeatWork " + dsn + ": send cmd " + localTime);
        jvRecvProperty.createDatapoint(Long.valueOf(localTime), null, new Response.Listener<AylaDatapoint>() {
            @Override
            public void onResponse(AylaDatapoint response) {

            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(AylaError error) {
                // With backTime reset to -1, the next comparison passes for any update time, and
                // queries return true in the meantime.
                Log.e(TAG, "onErrorResponse " + dsn + ": 写属性失败");
                //写入失败，重置心跳时间
                box.backTime = -1;
            }
        });
    }

    /**
     * 回收所有任务
     */
    private synchronized void releaseAllTasks() {
        Log.d(TAG, "releaseAllTasks: ");
        for (Box box : boxMap.values()) {
            box.scheduledFuture.cancel(true);
        }
        // Clearing the map lets the next buildTasks recreate every task with a fresh Box; until
        // then every query returns true.
        boxMap.clear();
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate: ");
        super.onCreate();
        // The executor must exist before the receiver and lifecycle callbacks are registered,
        // because either can call buildTasks right away.
        executor = new ScheduledThreadPoolExecutor(0);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(mScreenStateReceiver, filter);
        getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        // Clearing the callback and unregistering first stops new notices and new buildTasks calls
        // before the tasks are released and the executor is shut down.
        mLocalOnlineBinder.localOnlineCallBack = null;
        unregisterReceiver(mScreenStateReceiver);
        getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        releaseAllTasks();
        executor.shutdown();
        executor = null;
    }
}
