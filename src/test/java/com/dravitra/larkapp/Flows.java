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

import com.dravitra.larkapp.refactor.LarkAppConfig;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.login.CountryBaseActivity;
import com.dravitra.phoneservice.PhoneServerManager;

import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubserver.StubServer;

/**
 * What Android does that the host does not (results, new intents to a running activity, the clock
 * of delayed messages), the country choice the sign-in pages share and a phone account to start from.
 */
public final class Flows {

    private Flows() {
    }

    /** Hands the result the finished activity set back to the activity that started it for a result. */
    public static void returnResult(Activity finished, Activity caller) throws Exception {
        answer(caller, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /**
     * Answers the activity the caller (or one of its fragments) started last for a result, as that
     * activity would on finishing.
     */
    public static void answer(Activity caller, int resultCode, Intent data) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, resultCode, data);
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

    /** Creates a phone account (China region) at the phone sign-in server through the app's own calls. */
    public static void signUpPhone(String phone, String password) throws Exception {
        AppHost.chooseRegion("CN", "CHINA", LarkAppConfig.APPServiceLocation.CHINA);
        LarkAppConfig.OemConfigBean oem = LarkLoader.currentOemConfigBean;
        PhoneServerManager.getInstance().getSmsCode(phone, "SmartLark", oem.getOemId(), oem.getAppId(), oem.getAppSecret(), "register",
                "english", "86", LarkLoader.larkAppConfig.getApplicationId(), response -> { }, error -> { throw new AssertionError(error); });
        AppHost.run(300);
        PhoneServerManager.getInstance().idpSignUp(phone, password, phone, phone, phone, StubServer.smsCode(phone), "86", oem.getOemId(),
                response -> { }, error -> { throw new AssertionError(error); });
        AppHost.run(300);
    }
}
