/*
 * Invisible trampoline activity for push notifications: it pulls the "n_extras" payload out of the
 * launching intent, rebroadcasts it as "push_extras" with action "Push_Action" to
 * NotificationHandleReceiver, and then finishes right away.
 */
package com.peltebex.notify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dravitra.larkapp.push.NotificationHandleReceiver;

import java.io.Serializable;
import java.util.Map;

public class ReceiveActivity extends AppCompatActivity {
    private static final String TAG = ReceiveActivity.class.getSimpleName();

    /**
     * Tries three sources in turn: the plain extra, then a getExtra() map read by reflection from
     * the serialized "key_message" object, then the intent's data URI as text.
     */
    private String decode() {
        Bundle extras = getIntent().getExtras();
        String str;
        // If the key is present but mapped to null, null is returned and the later fallbacks are
        // not tried.
        if (extras != null && extras.containsKey("n_extras")) {
            str = extras.getString("n_extras");
        } else {
            Serializable serializableExtra = getIntent().getSerializableExtra("key_message");
            try {
                // Any failure here, such as a missing extra, no getExtra method or a non-Map
                // result, falls through to the data URI.
                str = (String) ((Map) serializableExtra.getClass().getMethod("getExtra", new Class[0]).invoke(serializableExtra, new Object[0])).get("n_extras");
            } catch (Exception e) {
                e.printStackTrace();
                Uri data = getIntent().getData();
                str = data != null ? data.toString() : null;
            }
        }
        return str;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String decode = decode();
        Log.d(TAG, "onCreate: n_extras:"+decode);

        // A null or empty payload sends no broadcast.
        if(!TextUtils.isEmpty(decode)){
            Intent intent = new Intent(this, NotificationHandleReceiver.class);
            intent.setAction("Push_Action");
            intent.putExtra("push_extras", decode);
            sendBroadcast(intent);
        }

        // Runs on every path, so the activity never stays on screen.
        finish();
    }
}
