/*
 * Web-page screen with the same close-on-device-removal behavior as DeviceRelevantActivity.
 * buildIntent adds match_key and pagePath extras. onCreate registers a DeviceRelevantEvent for the
 * key, and onDestroy releases it.
 */
package com.dravitra.larkapp.refactor.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dravitra.larkapp.refactor.H5PageActivity;

public class DeviceRelevantH5PageActivity extends H5PageActivity {

    private DeviceRelevantActivity.DeviceRelevantEvent eventBean;
    private String match_key;

    public static Intent buildIntent(String match_key, Context ctx, String pagePath) {
        Intent intent = new Intent(ctx, DeviceRelevantH5PageActivity.class);
        // NEW_TASK is needed only when the caller is not an Activity.
        if (!(ctx instanceof Activity)) intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("match_key", match_key);
        intent.putExtra("pagePath", pagePath);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        match_key = getIntent().getStringExtra("match_key");
        eventBean = new DeviceRelevantActivity.DeviceRelevantEvent(match_key, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so the bus no longer holds this finished activity.
        eventBean.release();
        eventBean = null;
    }
}
