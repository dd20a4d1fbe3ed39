package com.dravitra.larkapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dravitra.larkapp.refactor.login.CountryBaseActivity;

import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * What Android does that the host does not (results, new intents to a running activity, the clock
 * of delayed messages), and the country choice the sign-in pages share.
 */
public final class Flows {

    private Flows() {
    }

    /** Hands the result the finished activity set back to the activity that started it for a result. */
    public static void returnResult(Activity finished, Activity caller) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppHost.run(200);
    }

    /**
     * Starts the next started activity the way a singleTask activity already running takes it:
     * through onNewIntent of that instance.
     */
    public static <T extends Activity> T newIntent(T running) throws Exception {
        Intent next = shadowOf(running.getApplication()).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, next);
        AppHost.run(200);
        return running;
    }

    /**
     * Opens the country page from a sign-in page, searches, taps the country and hands the result
     * back; returns the country page.
     */
    public static Activity chooseCountry(CountryBaseActivity<?> from, String search, String country) throws Exception {
        from.findViewById(R.id.signin_rl_01).performClick();
        Activity picker = AppHost.follow(from, 500);
        ((EditText) picker.findViewById(R.id.choose_country_et)).setText(search);
        AppHost.run(200);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && country.equals(((TextView) row).getText().toString())) {
                row.performClick();
            }
        }
        AppHost.run(200);
        returnResult(picker, from);
        AppHost.run(300);
        return picker;
    }

    /**
     * Like AppHost.run, but the main looper's clock moves on with the time run, so that messages
     * posted with a delay come due.
     */
    public static void runWithClock(long millis) throws InterruptedException {
        for (long ran = 0; ran < millis; ran += 100) {
            AppHost.run(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
