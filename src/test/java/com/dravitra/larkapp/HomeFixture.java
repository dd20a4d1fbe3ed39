package com.dravitra.larkapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitra.larkapp.famiry.home.FamilyHomeFragment;
import com.dravitra.larkapp.refactor.MainActivity;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.setup.AylaRegistrationCandidate;
import com.peltebex.larksdkcommon.session.LarkSessionManager;

/**
 * Home-screen set-up of the job tests: an account signed in to the home screen, with the ZigBee
 * gateway and its switch (devices.json) registered through the SDK's own registration calls.
 */
public final class HomeFixture {

    public static final String GATEWAY = "SIM0GATE00001";
    public static final String SWITCH = "SIM0NODE00001";

    private HomeFixture() {
    }

    /** A new account (one e-mail per test) signed in on the sign-in screen; returns the home screen. */
    public static MainActivity signedIn(String email) throws Exception {
        AppHost.signUp(email, "Passw0rd1");
        return (MainActivity) AppHost.signIn(email, "Passw0rd1");
    }

    /** Registers the gateway and its switch node to the signed-in account and lets the home screen list them. */
    public static void registerGatewayAndSwitch() throws Exception {
        register(GATEWAY);
        register(SWITCH);
        AppHost.run(1500);
    }

    private static void register(String dsn) throws Exception {
        AylaRegistrationCandidate candidate = new AylaRegistrationCandidate();
        candidate.setDsn(dsn);
        candidate.setRegistrationType(AylaDevice.RegistrationType.DSN);
        LarkSessionManager.getAylaSessionManager().getDeviceManager().getAylaRegistration().registerCandidate(candidate,
                device -> { }, error -> { throw new AssertionError(dsn + ": " + error); });
        AppHost.run(200);
    }

    /** Unregisters the gateway (its nodes go with it) if this test's account holds it, so other tests can register it. */
    public static void releaseDevices() throws Exception {
        if (LarkSessionManager.getAylaSessionManager() == null) {
            return;
        }
        AylaDevice gateway = LarkSessionManager.getAylaSessionManager().getDeviceManager().deviceWithDSN(GATEWAY);
        if (gateway != null) {
            gateway.unregister(response -> { }, error -> { });
            AppHost.run(200);
        }
    }

    public static FamilyHomeFragment home(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FamilyHomeFragment) {
                return (FamilyHomeFragment) fragment;
            }
        }
        throw new AssertionError("no home fragment");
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

    /** Taps the card of the device of this name on the home screen's shown room tab. */
    public static void tapCard(MainActivity main, String name) {
        View view = text(main.findViewById(R.id.viewpager), name);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first shown view under root that is a TextView with this text. */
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
}
