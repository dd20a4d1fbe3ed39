package com.dravitra.larkapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaDeviceNode;
import com.mitenia.aylasdk.AylaSessionManager;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.auth.UsernameAuthProvider;
import com.mitenia.aylasdk.setup.AylaRegistrationCandidate;
import com.mitenia.aylasdk.setup.AylaSetup;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.user.LarkUserManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

/**
 * The host's part in the device jobs: the phone's Wi-Fi and permissions as the system reports
 * them, screens started for a result and the results they give back, and devices of the
 * signed-in account set up or given back through the SDK's own calls.
 */
public final class DeviceHost {

    private DeviceHost() {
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

    /** Taps the view with this id, then lets the app run (ButterKnife drops a second click in the same frame). */
    public static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        AppHost.run(300);
    }

    /** Taps the visible text (a list row, a button) as a user does: the click goes to its first clickable view. */
    public static void tap(Activity activity, String text) throws Exception {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + AppHost.texts(activity), view);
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

    /** The screen started last, launched from its intent; it must be of that class. */
    public static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Intent more = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue("also started: " + more, more == null || !cls.getName().equals(more.getComponent() == null ? null : more.getComponent().getClassName()));
        return AppHost.launch(cls, intent);
    }

    /** Hands the result a finished screen set to the screen that started it. */
    public static void giveResult(Activity child, Activity parent) throws Exception {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppHost.run(200);
    }

    /** The user left the screen (to the system's Wi-Fi settings, say) and came back. */
    public static void comeBack(Activity activity) throws Exception {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        AppHost.run(200);
    }

    /** Registers a device of the stand-in by its DSN to the signed-in account, as the SDK does. */
    public static void registerByDsn(String dsn) throws Exception {
        AylaRegistrationCandidate candidate = new AylaRegistrationCandidate();
        candidate.setDsn(dsn);
        candidate.setRegistrationType(AylaDevice.RegistrationType.DSN);
        LarkDeviceManager.getAylaDeviceManager().getAylaRegistration().registerCandidate(candidate,
                device -> { }, error -> { throw new AssertionError(error); });
        AppHost.run(500);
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
        AppHost.run(100);
        setup.connectDeviceToService("HomeNet", "home-secret", candidate.getSetupToken(), null, null, 60,
                status -> { }, error -> { throw new AssertionError(error); });
        AppHost.run(100);
        LarkDeviceManager.getAylaDeviceManager().getAylaRegistration().registerCandidate(candidate,
                device -> { }, error -> { throw new AssertionError(error); });
        AppHost.run(500);
    }

    /** Gives this account's own devices back, through a session of its own (the app may be signed in as another). */
    public static void releaseDevicesOf(String email, String password) throws Exception {
        MiteNia.sharedInstance().getLoginManager().signIn(new UsernameAuthProvider(email, password), "release",
                authorization -> { }, error -> { throw new AssertionError(error); });
        AppHost.run(300);
        AylaSessionManager session = MiteNia.sharedInstance().getSessionManager("release");
        for (AylaDevice device : session.getDeviceManager().getDevices()) {
            if (device.amOwner() && !(device instanceof AylaDeviceNode)) {
                device.unregister(response -> { }, error -> { });
            }
        }
        AppHost.run(300);
        session.shutDown(response -> { }, error -> { });
        AppHost.run(100);
    }

    /** Gives the signed-in account's own devices back, so they are in range for other tests. */
    public static void releaseDevices() throws Exception {
        if (LarkDeviceManager.getAylaDeviceManager() == null) {
            return;
        }
        for (AylaDevice device : LarkDeviceManager.getDevices()) {
            if (device.amOwner() && !(device instanceof AylaDeviceNode)) {
                device.unregister(response -> { }, error -> { });
            }
        }
        AppHost.run(300);
    }
}
