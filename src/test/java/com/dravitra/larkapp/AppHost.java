package com.dravitra.larkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.Response;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkAppConfig;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.DeviceCategoryListActivity;
import com.dravitra.larkapp.refactor.login.CountryBaseActivity;
import com.dravitra.larkapp.refactor.login.SignInActivity;
import com.dravitra.larkapp.region.ChooseCountryActivity;
import com.dravitra.larkapp.widget.TimePickerView;
import com.dravitra.phoneservice.PhoneServerManager;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceNode;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.AylaUser;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.StandInCloud;
import com.mitenia.aylasdk.auth.UsernameAuthProvider;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.setup.AylaRegistrationCandidate;
import com.mitenia.aylasdk.setup.AylaSetup;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.session.LarkSessionManager;
import com.peltebex.larksdkcommon.user.LarkUserManager;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.internal.disposables.SequentialDisposable;
import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The host's part of running the app under Robolectric: starts the stand-ins, launches activities,
 * lets the main looper and background work run on the host's clock, follows the activities that
 * get started and hands their results back, taps and reads the screen, and sets up accounts and
 * devices through the SDK's own calls.
 */
public final class AppHost {

    /** The ZigBee gateway of devices.json and two of its nodes, a switch and a door sensor. */
    public static final String GATEWAY = "SIM0GATE00001";
    public static final String SWITCH = "SIM0NODE00001";
    public static final String DOOR = "SIM0NODE00002";

    private AppHost() {
    }

    /** Starts the server and device stand-ins and points the app at them; call before the Application is created. */
    public static void startStandIns() throws Exception {
        System.setProperty("lark.server", StubServer.start());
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

    /** Creates a phone account (China region) at the phone sign-in server through the app's own calls. */
    public static void signUpPhone(String phone, String password) throws Exception {
        chooseRegion("CN", "CHINA", LarkAppConfig.APPServiceLocation.CHINA);
        LarkAppConfig.OemConfigBean oem = LarkLoader.currentOemConfigBean;
        PhoneServerManager.getInstance().getSmsCode(phone, "SmartLark", oem.getOemId(), oem.getAppId(), oem.getAppSecret(), "register",
                "english", "86", LarkLoader.larkAppConfig.getApplicationId(), response -> { }, error -> { throw new AssertionError(error); });
        run(300);
        PhoneServerManager.getInstance().idpSignUp(phone, password, phone, phone, phone, StubServer.smsCode(phone), "86", oem.getOemId(),
                response -> { }, error -> { throw new AssertionError(error); });
        run(300);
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
     * A new account (one e-mail per test, password Passw0rd1) signed in to the home screen, owning
     * the devices of devices.json given (registered through the SDK's own registration calls and
     * listed by the home screen).
     */
    public static MainActivity signedIn(String email, String... dsns) throws Exception {
        signUp(email, "Passw0rd1");
        Activity home = signIn(email, "Passw0rd1");
        assertTrue("signed in to " + home, home instanceof MainActivity);
        MainActivity main = (MainActivity) home;
        if (dsns.length > 0) {
            for (String dsn : dsns) {
                AylaRegistrationCandidate candidate = new AylaRegistrationCandidate();
                candidate.setDsn(dsn);
                candidate.setRegistrationType(AylaDevice.RegistrationType.DSN);
                LarkSessionManager.getAylaSessionManager().getDeviceManager().getAylaRegistration().registerCandidate(candidate,
                        device -> { }, error -> { throw new AssertionError(dsn + ": " + error); });
                run(200);
            }
            until(() -> {
                for (String dsn : dsns) {
                    if (MainActivity.getDevice(dsn) == null) {
                        return false;
                    }
                }
                return true;
            });
            run(300);
        }
        return main;
    }

    /** Sets up the Wi-Fi device of this hotspot on the home network and registers it to the signed-in account, as the SDK does. */
    public static void registerWifiDevice(String hotspot) throws Exception {
        AylaSetup setup = LarkUserManager.getAylaSetup();
        AylaRegistrationCandidate candidate = new AylaRegistrationCandidate();
        candidate.setSetupToken("T" + Long.toHexString(System.nanoTime()));
        setup.connectToNewDevice(hotspot, 5, device -> {
            candidate.setDsn(device.getDsn());
            candidate.setRegistrationType(device.getRegistrationType());
        }, error -> { throw new AssertionError(error); });
        run(100);
        setup.connectDeviceToService("HomeNet", "home-secret", candidate.getSetupToken(), null, null, 60,
                status -> { }, error -> { throw new AssertionError(error); });
        run(100);
        LarkDeviceManager.getAylaDeviceManager().getAylaRegistration().registerCandidate(candidate,
                device -> { }, error -> { throw new AssertionError(error); });
        run(500);
    }

    /** Gives the signed-in account's own devices back (a gateway's nodes go with it), so they are in range for other tests. */
    public static void releaseDevices() throws Exception {
        if (LarkDeviceManager.getAylaDeviceManager() != null) {
            release(LarkDeviceManager.getDevices());
        }
    }

    /** Gives this account's own devices back, through a session of its own (the app may be signed in as another). */
    public static void releaseDevicesOf(String email, String password) throws Exception {
        MiteNia.sharedInstance().getLoginManager().signIn(new UsernameAuthProvider(email, password), "release",
                authorization -> { }, error -> { throw new AssertionError(error); });
        run(300);
        AylaSessionManager session = MiteNia.sharedInstance().getSessionManager("release");
        release(session.getDeviceManager().getDevices());
        session.shutDown(response -> { }, error -> { });
        run(100);
    }

    private static void release(List<? extends AylaDevice> devices) throws Exception {
        boolean released = false;
        for (AylaDevice device : new ArrayList<>(devices)) {
            if (device.amOwner() && !(device instanceof AylaDeviceNode)) {
                device.unregister(response -> { }, error -> { });
                released = true;
            }
        }
        if (released) {
            run(300);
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
        run(200);
        return (T) answer[0];
    }

    /**
     * Lets the main looper and background threads run for about the given time; the main looper's
     * clock (and with it the app's timers) moves on with it, so delayed work runs too.
     */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            startServices();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Lets the app run while its clock moves on by the given time, in steps of 20 ms on the wall
     * clock (at most 50): for what the app itself puts off (timers, delayed messages).
     */
    public static void runWithClock(long millis) throws InterruptedException {
        long step = Math.max(100, millis / 50);
        for (long ran = 0; ran < millis; ran += step) {
            run(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step - 20));
        }
    }

    /**
     * A second passes on the app's clock and on the wall clock: taps less than a second apart
     * count as one (some screens time them by the one, some by the other).
     */
    public static void pause() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        run(1000);
    }

    /** Lets the app run, its clock going ahead as in runWithClock, until the condition holds (at most ten seconds). */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            runWithClock(100);
        }
    }

    /**
     * RxJava's computation scheduler (timer, interval, delay) on the main looper's clock: work
     * put off waits there and then runs on the real scheduler's threads.
     */
    private static final class HostClock extends Scheduler {
        private final Scheduler real;

        HostClock(Scheduler real) {
            this.real = real;
        }

        @Override
        public long now(TimeUnit unit) {
            return unit.convert(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public Worker createWorker() {
            Worker worker = real.createWorker();
            Handler clock = new Handler(Looper.getMainLooper());
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    if (delay <= 0) {
                        return worker.schedule(run);
                    }
                    SequentialDisposable task = new SequentialDisposable();
                    Runnable due = () -> task.replace(worker.schedule(run));
                    task.replace(Disposables.fromRunnable(() -> clock.removeCallbacks(due)));
                    clock.postDelayed(due, unit.toMillis(delay));
                    return task;
                }

                @Override
                public long now(TimeUnit unit) {
                    return HostClock.this.now(unit);
                }

                @Override
                public void dispose() {
                    clock.removeCallbacksAndMessages(null);
                    worker.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }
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
        launched.add(controller);
        run(200);
        return controller.get();
    }

    /**
     * Turns the screen (a rotation): the activity is re-created from its saved state, with the
     * fragments the system restores; returns the new one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T turn(T activity) throws Exception {
        for (ActivityController<?> controller : launched) {
            if (controller.get() == activity) {
                controller.recreate();
                run(300);
                return (T) controller.get();
            }
        }
        throw new AssertionError("not launched here: " + activity);
    }

    /**
     * Ends the screens a test launched, last first, as the end of the app's process does: what
     * they registered (EventBus subscribers, say) does not live on into the next test, nor the
     * folder of device pages the app keeps (the next test's app has files of its own).
     */
    public static void closeScreens() throws Exception {
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).close();
        }
        launched.clear();
        java.lang.reflect.Field pages = com.peltebex.larkcore.LarkCoreController.class.getDeclaredField("pidResourceRootDir");
        pages.setAccessible(true);
        pages.set(null, null);
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /**
     * Robolectric does not run a service by itself: like Android, create each service the manifest
     * declares once per Application, hand its binder to whoever binds it and its starts to it. The
     * app's timers go on the host's clock (HostClock) from then on.
     */
    @SuppressWarnings("unchecked")
    private static void bindServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (app == boundFor) {
            return;
        }
        boundFor = app;
        RxJavaPlugins.setComputationSchedulerHandler(HostClock::new);
        services.clear();
        for (android.content.pm.ServiceInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_SERVICES).services) {
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(info.name);
            Intent intent = new Intent(app, cls);
            ServiceController<? extends android.app.Service> service = Robolectric.buildService(cls, intent).create();
            services.put(info.name, service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.get().onBind(intent));
        }
    }

    /** Hands each start of a service (Context.startService) to that service, as Android does. */
    private static void startServices() {
        Intent start;
        while (boundFor == RuntimeEnvironment.getApplication() && (start = shadowOf(boundFor).getNextStartedService()) != null) {
            services.get(start.getComponent().getClassName()).withIntent(start).startCommand(0, ++startId);
        }
    }

    private static Application boundFor;
    private static final java.util.Map<String, ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    private static int startId;

    /**
     * Follows each activity that gets started (declared in the manifest, as Android needs), for up
     * to the given time without a new one, and returns the last one.
     */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity current, long quietMillis) throws Exception {
        long quietUntil = System.currentTimeMillis() + quietMillis;
        while (System.currentTimeMillis() < quietUntil) {
            run(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                assertNotNull("no activity in the manifest for " + next, RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0));
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                current = launch(cls, next);
                quietUntil = System.currentTimeMillis() + quietMillis;
            }
        }
        return current;
    }

    /** The screen started next (waiting for it), launched from its intent; it must be of that class, and started once. */
    public static <T extends Activity> T next(Class<T> cls) throws Exception {
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue("also started: " + more, more == null || !cls.getName().equals(more.getComponent() == null ? null : more.getComponent().getClassName()));
        return launch(cls, intent);
    }

    /**
     * Picks a device property on the chain of screens the type page opens (device, property, value;
     * the classes of the feature's own three pages), and hands each result back. The value page is
     * turned once before the pick, as a rotation does.
     */
    public static void pickProperty(Activity type, Class<? extends Activity> devicePage, Class<? extends Activity> propertyPage,
                                    Class<? extends Activity> valuePage, String device, String function, String value) throws Exception {
        Activity devices = next(devicePage);
        tap(devices, device);
        Activity properties = next(propertyPage);
        tap(properties, function);
        Activity set = turn(next(valuePage));
        tap(set, value);
        set.findViewById(R.id.tv_right).performClick();
        giveResult(set, properties);
        giveResult(properties, devices);
        giveResult(devices, type);
    }

    /** Hands the result a finished screen set to the screen that started it. */
    public static void giveResult(Activity child, Activity parent) throws Exception {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        run(300);
    }

    /**
     * Answers the activity the caller (or one of its fragments) started last for a result (one the
     * host does not run, such as the gallery), as that activity would on finishing.
     */
    public static void answer(Activity caller, int resultCode, Intent data) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(request.intent, resultCode, data);
        run(200);
    }

    /**
     * Starts the next started activity the way a singleTask activity already running takes it:
     * through onNewIntent of that instance.
     */
    public static <T extends Activity> T newIntent(T running) throws Exception {
        Intent next = shadowOf(running.getApplication()).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, next);
        run(200);
        return running;
    }

    /** The user left the screen (to the system's Wi-Fi settings, say) and came back. */
    public static void comeBack(Activity activity) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        run(200);
    }

    /**
     * Opens the country page from a sign-in page, searches, taps the country and hands the result
     * back; returns the country page.
     */
    public static Activity chooseCountry(CountryBaseActivity<?> from, String search, String country) throws Exception {
        from.findViewById(R.id.signin_rl_01).performClick();
        Activity picker = follow(from, 500);
        ((EditText) picker.findViewById(R.id.choose_country_et)).setText(search);
        run(200);
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && country.equals(((TextView) row).getText().toString())) {
                row.performClick();
            }
        }
        run(200);
        giveResult(picker, from);
        run(300);
        return picker;
    }

    /** The user granted what device setup asks for, and the phone is on this 2.4 GHz network. */
    public static void onWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CAMERA);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setFrequency(2437);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(info);
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.capabilities = "[WPA2-PSK-CCMP][ESS]";
        network.frequency = 2437;
        shadowOf(wifiManager).setScanResults(Collections.singletonList(network));
    }

    /** On the home network HomeNet, the user opens "add device" of the home screen; returns the add page. */
    public static DeviceCategoryListActivity addDevice(Activity home) throws Exception {
        onWifi("HomeNet");
        click(home, R.id.add_device);
        return next(DeviceCategoryListActivity.class);
    }

    /** The phone's Bluetooth (the host's) knows the names the BLE devices in range advertise. */
    public static void hearBluetoothNames() {
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        for (String dsn : StandInCloud.bleDevicesInRange()) {
            shadowOf(adapter.getRemoteDevice(StandInCloud.macOf(dsn))).setName(StandInCloud.bluetoothNameOf(dsn));
        }
    }

    /** Taps the view with this id, then lets the app run (ButterKnife drops a second click in the same frame). */
    public static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        run(300);
    }

    /** A finger tap on the view: it is pressed while its click runs, as on a touch screen. */
    public static void press(View view) throws Exception {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        run(300);
    }

    /** A finger tap at the middle of the view, through its window as a touch screen sends it: a view of no size gets none. */
    public static void touch(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(300);
    }

    /** Taps the visible text (a list row, a button) of the screen as a user does. */
    public static void tap(Activity activity, String text) throws Exception {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the visible text of the dialog shown last. */
    public static void tapInDialog(String text) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** Taps the visible text under root (a popup's content, say): the click goes to its first clickable view or list row. */
    public static void tap(View root, String text) throws Exception {
        View view = text(root, text);
        assertNotNull("no \"" + text + "\" in " + texts(root), view);
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        run(300);
    }

    /** The first shown view under root that is a TextView with this text, or null. */
    public static TextView text(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of this id in the nearest card, banner page or row around the label. */
    public static View near(View label, int id) {
        for (View view = label; view != null; view = (View) view.getParent()) {
            View found = view.findViewById(id);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no view " + id + " near " + label);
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

    /** The texts of the visible TextViews (buttons and fields too) of the activity's window. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the visible TextViews under root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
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
