/*
 * Schedules a repeating write of {"cmd":1,"utc":...} to each eligible device's jv_ctrl property,
 * and turns that polling on and off with screen and activity events. Screen broadcasts, app-wide
 * activity callbacks and the binder's notifyBuildTask all lead into two synchronized methods,
 * buildTasks and releaseAllTasks. These share one map of DSN to scheduled future and one executor.
 * onCreate creates the executor and registers the listeners, and onDestroy unregisters them before
 * cancelling every task and shutting the executor down.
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Bound service that keeps one repeating notify task per online device owning a jv_ctrl property,
 * started when an activity starts or the screen turns on and torn down when the screen turns off
 * or an activity stops while AppUtils.isAppForeground() is false.
 */
public class NotifyTaskService extends Service {

    /**
     * onBind hands out this type, so a bound client can call notifyBuildTask to rescan the device
     * list, for instance after devices are added or removed.
     */
    public static abstract class NotifyBinder extends Binder {
        public abstract void notifyBuildTask();
    }

    private String TAG = NotifyTaskService.class.getSimpleName();

    /**
     * 3 * 60 * 1000 = 180000 ms, three minutes, used as the fixed delay between the end of one
     * notify run and the start of the next.
     */
    public static final long sNotifyTaskRate = 3 * 60 * 1000;

    /**
     * Created in onCreate and set to null in onDestroy; buildTasks schedules on it, so task
     * building relies on running between those two calls.
     */
    private ScheduledThreadPoolExecutor executor;
    /**
     * One entry per device that has a live task, keyed by DSN; a present key stops a second task
     * for the same device, and all reads and writes happen inside the two synchronized methods.
     */
    private Map<String, ScheduledFuture> scheduledFutureMap = new HashMap<>();

    private BroadcastReceiver mScreenStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                buildTasks();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                releaseAllTasks();
            }
        }
    };

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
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
            // Stopping one activity while another of this app comes forward keeps the tasks; they
            // are released only once the whole app has left the foreground.
            if(!AppUtils.isAppForeground()){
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

    private synchronized void buildTasks() {

        Log.d(TAG, "buildTasks1: ");
        // Nothing is scheduled unless AppUtils.isAppForeground() is true; existing tasks are left as they are in that
        // case.
        if(!AppUtils.isAppForeground()){
            return;
        }
        Log.d(TAG, "buildTasks2: ");
        List<AylaDevice> devices = LarkDeviceManager.getDevices();

        for (AylaDevice device : devices) {
            String dsn = device.getDsn();
            // Activity starts call this often, so already scheduled devices are skipped rather
            // than given extra tasks.
            if (scheduledFutureMap.containsKey(dsn)) {
                continue;
            }

            // The property is looked up under two spellings, lowercase first, and devices with
            // neither get no task.
            AylaProperty jv_ctrl = device.getProperty("jv_ctrl");
            if (jv_ctrl == null) {
                jv_ctrl = device.getProperty("Jv_Ctrl");
            }

            if (jv_ctrl == null) {
                continue;
            }
            // An offline device gets no map entry, so a later buildTasks call schedules it once it
            // reports online.
            if (LarkDeviceManager.queryDeviceOnlineState(dsn)) {
                // Initial delay 0 sends the first notify at once, then every 180000 ms after the
                // previous run finishes.
                ScheduledFuture scheduledFuture = executor.scheduleWithFixedDelay(new Runnable() {
                    String _dsn = dsn;

                    @Override
                    public void run() {
                        if (!_dsn.equals(dsn)) {
                            new Throwable("bug埋点4触发 ,_dsn:" + _dsn + " ,dsn:" + dsn).printStackTrace();
                        }
                        // An exception escaping a task given to scheduleWithFixedDelay stops all
                        // its later runs, so catching here keeps the device's task repeating.
                        try {
                            doNotifyWork(_dsn);
                        } catch (Exception e) {
                        }
                    }
                }, 0, sNotifyTaskRate, TimeUnit.MILLISECONDS);

                Log.d(TAG, "buildTasks add task: " + dsn);
                scheduledFutureMap.put(dsn, scheduledFuture);
            }
        }


        // drop tasks for devices that are no longer in the device list
        Iterator<String> iterator = scheduledFutureMap.keySet().iterator();
        // Only devices missing from the list are dropped here; a listed device that has gone
        // offline keeps its task, and doNotifyWork then skips the send.
        while (iterator.hasNext()) {
            boolean found = false;
            String cacheDsn = iterator.next();
            for (AylaDevice device : devices) {
                String dsn = device.getDsn();
                if (dsn.equals(cacheDsn)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                Log.d(TAG, "buildTasks remove task: " + cacheDsn);
                ScheduledFuture scheduledFuture = scheduledFutureMap.get(cacheDsn);
                // cancel(true) also interrupts a run that is in progress; removal goes through the
                // iterator so the key set can change during the loop.
                scheduledFuture.cancel(true);
                iterator.remove();
            }
        }

    }

    /**
     * Runs on an executor thread and re-reads the device and its online state on every run, so a
     * device that went offline after scheduling just skips that round.
     */
    private void doNotifyWork(String dsn) {
        Log.d(TAG, "doNotifyWork1: " + dsn);
        // cmd 1 with the current UTC time in seconds
        String jvValue = "{\"cmd\":1,\"utc\":" + System.currentTimeMillis() / 1000 + "}";
        AylaDevice device = LarkDeviceManager.getDevice(dsn);
        AylaProperty jv_ctrl = device.getProperty("jv_ctrl");
        if (jv_ctrl == null) {
            jv_ctrl = device.getProperty("Jv_Ctrl");
        }

        if (jv_ctrl != null) {
            if (LarkDeviceManager.queryDeviceOnlineState(dsn)) {
                Log.d(TAG, "doNotifyWork2: " + dsn);
                // Both listeners are empty, so the outcome of the write is not observed and a
                // failed write is not retried before the next scheduled run.
                jv_ctrl.createDatapoint(jvValue, null, new Response.Listener<AylaDatapoint>() {
                    @Override
                    public void onResponse(AylaDatapoint response) {
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(AylaError error) {
                    }
                });
            }
        }
    }

    /**
     * Clearing the map after cancelling lets the next buildTasks call schedule every eligible
     * device again from scratch.
     */
    private synchronized void releaseAllTasks() {
        Log.d(TAG, "releaseAllTasks: ");
        for (ScheduledFuture scheduledFuture : scheduledFutureMap.values()) {
            scheduledFuture.cancel(true);
        }

        scheduledFutureMap.clear();
    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.d(TAG, "onBind: ");
        return mNotifyBinder;
    }

    private NotifyBinder mNotifyBinder = new NotifyBinder() {
        @Override
        public void notifyBuildTask() {
            buildTasks();
        }
    };

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate: ");
        super.onCreate();

        // The executor is created before the receiver and callbacks are registered, so any
        // buildTasks they trigger finds it in place.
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
        // Listeners are removed before the tasks are released, so no screen or activity event can
        // schedule new tasks on an executor about to shut down.
        unregisterReceiver(mScreenStateReceiver);
        getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        releaseAllTasks();
        executor.shutdown();
        executor = null;
    }
}
