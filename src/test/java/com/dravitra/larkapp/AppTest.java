/*
 * Gives every app test one shared lifecycle under JUnit and Robolectric. A class-level hook runs
 * once before any test of a subclass, a per-test hook runs before each test, and an after hook
 * makes two AppHost calls in a fixed order. Subclasses inherit all of these hooks, and the nested
 * InChina adds one more before hook of its own.
 */
package com.dravitra.larkapp;

import android.content.Context;
import android.widget.Toast;

import com.dravitra.larkapp.refactor.LarkAppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * What every test of the app shares: Robolectric hosts it, the stand-ins run before the
 * Application is created, the phone's Bluetooth knows the devices in range, and after it the
 * devices its account owns are given back and its screens are ended.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ToastOfTarget29.class)
public abstract class AppTest {

    /**
     * Toasts as Android shows them to an app that targets API 29: a null text shows an empty toast
     * (Robolectric's own toast throws on it).
     */
    @Implements(Toast.class)
    public static class ToastOfTarget29 extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Only null is replaced. Any other text, an empty one included, goes through unchanged
            // to Robolectric's own makeText.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    @BeforeClass
    public static void standIns() throws Exception {
        // JUnit requires a @BeforeClass method to be static, and it runs once per test class,
        // ahead of every @Before.
        AppHost.startStandIns();
    }

    @Before
    public void bluetoothNearby() {
        AppHost.hearBluetoothNames();
    }

    @After
    public void giveDevicesBack() throws Exception {
        // JUnit runs this after each test even when the test fails, so the next test always starts
        // with both calls done.
        AppHost.releaseDevices();
        AppHost.closeScreens();
    }

    /** A test whose accounts are in the China region, chosen before each test as the country page does. */
    public abstract static class InChina extends AppTest {

        @Before
        public void china() {
            // JUnit runs a superclass's @Before methods before a subclass's, so bluetoothNearby
            // has already run when the region is chosen.
            AppHost.chooseRegion("CN", "CHINA", LarkAppConfig.APPServiceLocation.CHINA);
        }
    }
}
