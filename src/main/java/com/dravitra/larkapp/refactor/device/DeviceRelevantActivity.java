/*
 * Base for device screens that should close when their device disappears. Screens are started with
 * a match_key extra, set by buildIntent. onCreate wraps the key in a DeviceRelevantEvent
 * registered on the default EventBus. On each device-list change it finishes the activity if any
 * removed identifier occurs within the key. onDestroy unregisters it.
 */
package com.dravitra.larkapp.refactor.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peltebex.base.ui.base.MvpPresenter;
import com.dravitra.larkapp.common.Events;
import com.dravitra.larkapp.refactor.BaseActivity;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 作为设备相关的界面基类，用于监听设备列表变化后通知UI是否需要关闭。
 */
public abstract class DeviceRelevantActivity<P extends MvpPresenter> extends BaseActivity<P> {
    private DeviceRelevantEvent eventBean;
    private String match_key;

    public static Intent buildIntent(String match_key, Context ctx, Class activityClass) {
        Intent intent = new Intent(ctx, activityClass);
        // Starting an activity from a non-Activity context requires NEW_TASK; an Activity context
        // keeps the current task.
        if (!(ctx instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("match_key", match_key);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        match_key = getIntent().getStringExtra("match_key");
        // Registration happens in the constructor, so it must be paired with release in onDestroy.
        eventBean = new DeviceRelevantEvent(match_key, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBean.release();
        eventBean = null;
    }

    /**
     * Links a match key to an activity; subscribed to the default EventBus from construction until
     * release.
     */
    public static class DeviceRelevantEvent {
        private String match_key;
        private Activity activity;
        public DeviceRelevantEvent(String match_key, Activity activity) {
            this.match_key = match_key;
            this.activity = activity;
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void handleDeviceListChanged(Events.deviceListChanged event) {
            boolean shouldClose = false;
            // A null key or a null change set never closes the screen.
            if (match_key != null && event.listChange != null) {
                Set<String> removedIdentifier = event.listChange.getRemovedIdentifiers();
                if (removedIdentifier != null) {
                    for (String identifier : removedIdentifier) {
                        // Substring match: with key "dev-42:main", a removed identifier "dev-42"
                        // closes the screen.
                        if (match_key.contains(identifier)) {
                            shouldClose = true;
                            break;
                        }
                    }
                }
            }
            // Finishes at most once per event, after the loop stops at the first match.
            if (shouldClose) activity.finish();
        }

        public void release() {
            EventBus.getDefault().unregister(this);
        }
    }

}
