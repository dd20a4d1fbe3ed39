package com.dravitra.larkapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkAppConfig;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.login.SignInActivity;
import com.dravitra.larkapp.region.ChooseCountryActivity;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.StandInCloud;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of running the app under Robolectric: starts the stand-ins, launches activities,
 * lets the main looper and background work run, follows the activities that get started, and
 * reads or draws the screen.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the server and device stand-ins and points the app at them; call before the Application is created. */
    public static void startStandIns() throws Exception {
        System.setProperty("lark.server", stubserver.StubServer.start());
    }

    /**
     * Saves and applies a server region as the country page of the sign-in screens does when a
     * country of that region is chosen (CN, US or a European country code).
     */
    public static void chooseRegion(String countryCode, String serverType, LarkAppConfig.APPServiceLocation location) {
        Controller.saveCountrySelected2(new ChooseCountryActivity.CountryBean(countryCode, "86", countryCode, serverType), location.getIntegerValue());
        LarkLoader.applyOemConfig(location);
    }

    /** Creates and confirms an e-mail account in the device cloud (China region), through the SDK's own calls. */
    public static void signUp(String email, String password) throws Exception {
        if (MiteNia.sharedInstance() == null) {
            chooseRegion("CN", "CHINA", LarkAppConfig.APPServiceLocation.CHINA);
        }
        AylaUser user = new AylaUser();
        user.setEmail(email);
        user.setPassword(password);
        user.setFirstname("Test");
        user.setLastname("User");
        MiteNia.sharedInstance().getLoginManager().signUp(user, null, response -> { }, error -> { throw new AssertionError(error); });
        run(100);
        MiteNia.sharedInstance().getLoginManager().confirmSignUp(StandInCloud.lastMailedCode(email), response -> { }, error -> { throw new AssertionError(error); });
        run(100);
    }

    /** Signs in on the sign-in screen as a user does and returns the screen the app rests on (the home screen). */
    public static Activity signIn(String email, String password) throws Exception {
        SignInActivity signIn = launch(SignInActivity.class, new Intent());
        ((TextView) signIn.findViewById(R.id.userNameEditText)).setText(email);
        ((TextView) signIn.findViewById(R.id.passwordEditText_et)).setText(password);
        signIn.findViewById(R.id.buttonSignIn).performClick();
        return follow(signIn, 2000);
    }

    /**
     * Lets the main looper and background threads run for about the given time; the main looper's
     * clock moves on with it, so delayed messages run too.
     */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Builds the activity from the intent and runs it to the resumed state. The app counts as
     * started, as after its launcher ran (else BaseActivity restarts the process).
     */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) throws Exception {
        java.lang.reflect.Field flag = com.dravitra.larkapp.refactor.BaseActivity.class.getDeclaredField("flag");
        flag.setAccessible(true);
        flag.setInt(null, 1);
        bindServices();
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        run(200);
        return controller.get();
    }

    /**
     * Robolectric does not run a bound service by itself: like Android, create each service the
     * manifest declares and hand its binder to whoever binds it, once per Application.
     */
    @SuppressWarnings("unchecked")
    private static void bindServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (app == boundFor) {
            return;
        }
        boundFor = app;
        for (android.content.pm.ServiceInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES).services) {
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(info.name);
            Intent intent = new Intent(app, cls);
            android.os.IBinder binder = otherProcessBinders.get(info.name);
            if (binder == null) {
                binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
                // a service of another process (android:process) lives on while the app's process starts anew
                if (!app.getPackageName().equals(info.processName)) {
                    otherProcessBinders.put(info.name, binder);
                }
            }
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        }
    }

    private static android.app.Application boundFor;
    private static final java.util.Map<String, android.os.IBinder> otherProcessBinders = new java.util.HashMap<>();

    /**
     * Follows each activity that gets started, for up to the given time without a new one, and
     * returns the last one.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity current, long quietMillis) throws Exception {
        long quietUntil = System.currentTimeMillis() + quietMillis;
        while (System.currentTimeMillis() < quietUntil) {
            run(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = launch(cls, next);
                quietUntil = System.currentTimeMillis() + quietMillis;
            }
        }
        return current;
    }

    /** The texts of the visible TextViews (buttons and fields too) of the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
