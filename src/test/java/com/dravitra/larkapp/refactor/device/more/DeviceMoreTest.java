/*
 * Exercises a thermometer's "more" settings page under Robolectric. openMore signs in, registers
 * the simulated thermometer and then has the JS bridge ask for its more page, as the device's web
 * page would. confirm presses OK in a dialog fragment found by its tag. The tests cover renaming
 * with the result passed back, the information page, removal and factory reset, each checked both
 * on screen and in LarkDeviceManager. A rename screen launched on its own must also refuse a blank
 * name.
 */
package com.dravitra.larkapp.refactor.device.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;
import com.peltebex.larkjs.LarkJSController;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A device's "more" settings (rename, information, factory reset, removal). */
public class DeviceMoreTest extends AppTest {

    /**
     * Serial of the thermometer that registering SIM-AP-THRM00001 adds to the account; every
     * lookup and bridge call uses it.
     */
    private static final String THERMOMETER = "SIM0THRM00001";

    /** Signs in with a thermometer of the account and opens its "more" page, as its web page asks. */
    private static DeviceMoreActivity openMore(String email) throws Exception {
        AppHost.signedIn(email);
        AppHost.registerWifiDevice("SIM-AP-THRM00001");
        // Registration is given time to finish, so the device exists before its more page is
        // requested.
        AppHost.run(1500);
        LarkJSController.js2NativeCallback.pushDeviceMoreInfo(THERMOMETER);
        return AppHost.next(DeviceMoreActivity.class);
    }

    private static void confirm(DeviceMoreActivity more, String dialog) throws Exception {
        // The tag must match the one the page shows the dialog with, for example deleteDevice or
        // resetDevice; with any other tag the fragment is null and the test fails at getView.
        DialogFragment fragment = (DialogFragment) more.getSupportFragmentManager().findFragmentByTag(dialog);
        AppHost.tap(fragment.getView(), "OK");
        // The run after OK lets the confirmed action complete before the caller checks isFinishing
        // and the device manager.
        AppHost.run(1500);
    }

    @Test
    public void renamedDeviceShowsItsInformationAndIsRemoved() throws Exception {
        DeviceMoreActivity more = openMore("more-rename@example.com");
        assertTrue(AppHost.texts(more).contains("Thermometer"));

        AppHost.click(more, R.id.rl_rename);
        DeviceRenameActivity rename = AppHost.next(DeviceRenameActivity.class);
        ((TextView) rename.findViewById(R.id.et_device_name)).setText("Hall thermometer");
        AppHost.click(rename, R.id.tv_right);
        // The rename screen's result must reach the more page before its label changes; the
        // manager is checked too, so the name is known to be stored and not only shown.
        AppHost.giveResult(rename, more);
        assertTrue(AppHost.texts(more).contains("Hall thermometer"));
        assertEquals("Hall thermometer", LarkDeviceManager.getDevice(THERMOMETER).getProductName());

        AppHost.click(more, R.id.rl_device_info);
        DeviceInfoActivity info = AppHost.next(DeviceInfoActivity.class);
        // The info page shows the dsn, a MAC address and the firmware version, and the version
        // text keeps a leading space, so it is matched with it.
        assertTrue(AppHost.texts(info).toString(), AppHost.texts(info).containsAll(
                Arrays.asList(THERMOMETER, "02:00:00:00:03:01", " v1.4.0")));

        AppHost.click(more, R.id.rl_delete);
        confirm(more, "deleteDevice");
        assertTrue(more.isFinishing());
        assertNull(LarkDeviceManager.getDevice(THERMOMETER));
    }

    @Test
    public void factoryResetOfAnOnlineDeviceTakesItOutOfTheAccount() throws Exception {
        DeviceMoreActivity more = openMore("more-reset@example.com");
        // A datum is created on the device and given time to land, so the reset runs on a device
        // that already carries stored data.
        LarkDeviceManager.datumCreate(THERMOMETER, "room", "hall").subscribe();
        AppHost.run(300);
        AppHost.click(more, R.id.rl_reset);
        confirm(more, "resetDevice");
        assertTrue(more.isFinishing());
        assertNull(LarkDeviceManager.getDevice(THERMOMETER));
    }

    @Test
    public void renameRefusesABlankName() throws Exception {
        // The rename screen is launched directly, and the intent carries the current name as well
        // as the dsn.
        Intent intent = DeviceRelevantActivity.buildIntent(THERMOMETER, RuntimeEnvironment.getApplication(), DeviceRenameActivity.class)
                .putExtra("dsn", THERMOMETER).putExtra("name", "Thermometer");
        DeviceRenameActivity rename = AppHost.launch(DeviceRenameActivity.class, intent);
        ((TextView) rename.findViewById(R.id.et_device_name)).setText("   ");
        AppHost.click(rename, R.id.tv_right);
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
    }
}
