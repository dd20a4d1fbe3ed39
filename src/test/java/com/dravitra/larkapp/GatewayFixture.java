package com.dravitra.larkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.volley.Response;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.widget.TimePickerView;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.setup.AylaRegistrationCandidate;
import com.peltebex.larksdkcommon.session.LarkSessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Set-up of the timer, alarm, group, linkage and smart-tab tests: an account signed in to the home
 * screen with the ZigBee gateway of devices.json and its nodes registered through the SDK's own
 * registration calls; screens started for a result and the results they give back.
 */
public final class GatewayFixture {

    public static final String GATEWAY = "SIM0GATE00001";
    public static final String SWITCH = "SIM0NODE00001";
    public static final String DOOR = "SIM0NODE00002";

    private GatewayFixture() {
    }

    /** A new account (one e-mail per test) on the home screen, owning the gateway, the switch and the door sensor. */
    public static MainActivity signedInWithGateway(String email) throws Exception {
        AppHost.signUp(email, "Passw0rd1");
        MainActivity main = (MainActivity) AppHost.signIn(email, "Passw0rd1");
        for (String dsn : new String[]{GATEWAY, SWITCH, DOOR}) {
            AylaRegistrationCandidate candidate = new AylaRegistrationCandidate();
            candidate.setDsn(dsn);
            candidate.setRegistrationType(AylaDevice.RegistrationType.DSN);
            LarkSessionManager.getAylaSessionManager().getDeviceManager().getAylaRegistration().registerCandidate(candidate,
                    device -> { }, error -> { throw new AssertionError(dsn + ": " + error); });
            AppHost.run(200);
        }
        until(() -> MainActivity.getDevice(GATEWAY) != null && MainActivity.getDevice(SWITCH) != null
                && MainActivity.getDevice(DOOR) != null);
        AppHost.run(300);
        return main;
    }

    /** Unregisters the gateway (its nodes go with it) if this test's account holds it, so other tests can register it. */
    public static void release() throws Exception {
        if (LarkSessionManager.getAylaSessionManager() == null) {
            return;
        }
        AylaDevice gateway = LarkSessionManager.getAylaSessionManager().getDeviceManager().deviceWithDSN(GATEWAY);
        if (gateway != null && gateway.amOwner()) {
            gateway.unregister(response -> { }, error -> { });
            AppHost.run(200);
        }
    }

    /** A request of the SDK, given its listeners. */
    public interface Call<T> {
        void send(Response.Listener<T> ok, ErrorListener error);
    }

    /** Asks the device cloud through the SDK and returns its answer. */
    @SuppressWarnings("unchecked")
    public static <T> T cloud(Call<T> call) throws Exception {
        Object[] answer = new Object[1];
        call.send(response -> answer[0] = response, error -> { throw new AssertionError(error); });
        AppHost.run(200);
        return (T) answer[0];
    }

    /** The screen started next (waiting for it), launched from its intent; it must be of that class. */
    public static <T extends Activity> T next(Class<T> cls) throws Exception {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return AppHost.launch(cls, intent);
    }

    /** Hands the result a finished screen set to the screen that started it. */
    public static void giveResult(Activity child, Activity parent) throws Exception {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.run(300);
    }

    /** Lets the app run until the condition holds (at most ten seconds). */
    public static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            AppHost.run(50);
        }
    }

    /** A second passes, on the looper's clock and the wall clock (taps less than a second apart count as one). */
    public static void pause() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        AppHost.run(1000);
    }

    /** The user scrolls the time picker (the id of a TimePickerView under root) to the time. */
    public static void scroll(View root, int pickerId, int hour, int minute) {
        TimePickerView picker = root.findViewById(pickerId);
        NumberPicker hours = (NumberPicker) picker.getChildAt(0);
        int old = hours.getValue();
        picker.setHour(hour);
        picker.setMinute(minute);
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, old, hour);
    }

    /** A finger tap on the view: it is pressed while its click runs, as on a touch screen. */
    public static void press(View view) throws Exception {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        AppHost.run(300);
    }

    /** Taps the visible text (a list row, a button) of the screen as a user does: the click goes to its first clickable view. */
    public static void tap(Activity activity, String text) throws Exception {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the visible text of the dialog shown last. */
    public static void tapInDialog(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** The visible view showing the text. */
    public static View view(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in " + texts(activity.getWindow().getDecorView()), view);
        return view;
    }

    /** Taps the visible text under root (a popup's content, say). */
    public static void tap(View root, String text) throws Exception {
        View view = find(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.run(300);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.append(((TextView) view).getText()).append(" | ");
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts.toString();
    }
}
