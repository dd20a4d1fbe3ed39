/*
 * Each test signs an owner in, registers a thermometer, and opens the device's "more" page by
 * pushing the device id through the JS-to-native callback. From there it goes to the share page
 * and its add-member dialog. Shares are checked from both sides: first as listed on the owner's
 * page, then as seen after signing in as the guest. The owner's e-mail is kept in a field so that
 * an extra after hook can release that account's devices with the shared password.
 */
package com.dravitra.larkapp.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.more.DeviceMoreActivity;
import com.peltebex.larkjs.LarkJSController;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Sharing a device with another user by e-mail or phone. */
public class DeviceShareTest extends AppTest {

    private static final String PASSWORD = "Passw0rd1";
    private static final String THERMOMETER = "SIM0THRM00001";

    /**
     * JUnit makes a new instance for each test, so this starts null every time;
     * ownerWithThermometer sets it, and every test here calls that method.
     */
    private String owner;

    @After
    public void giveOwnersDevicesBack() throws Exception {
        AppHost.releaseDevicesOf(owner, PASSWORD);
    }

    /** The owner, signed in with a thermometer, on its "more" page as the device's web page opens it. */
    private DeviceMoreActivity ownerWithThermometer(String email) throws Exception {
        owner = email;
        AppHost.signedIn(email);
        AppHost.registerWifiDevice("SIM-AP-THRM00001");
        AppHost.run(1500);
        // Opens the more page the way the device's web page would, through the JS bridge callback
        // rather than by a tap, and passes THERMOMETER, not the registration string above.
        LarkJSController.js2NativeCallback.pushDeviceMoreInfo(THERMOMETER);
        return AppHost.next(DeviceMoreActivity.class);
    }

    private static DeviceShareActivity openShares(DeviceMoreActivity more) throws Exception {
        AppHost.click(more, R.id.rl_shared);
        return AppHost.next(DeviceShareActivity.class);
    }

    /** Adds a member by e-mail or phone in the add-member dialog. */
    private static void addMember(DeviceShareActivity shares, String account) throws Exception {
        AppHost.click(shares, R.id.tv_add);
        // Takes whichever dialog Robolectric saw most recently, so the tv_add click must be the
        // one that opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_email)).setText(account);
        dialog.findViewById(R.id.btn_done).performClick();
        AppHost.run(1500);
    }

    @Test
    public void deviceSharedByEmailIsReceivedByTheOtherUser() throws Exception {
        // The guest account must exist before the share is made; an unknown account is refused
        // with "The user does not exist", as the last test shows.
        AppHost.signUp("guest-one@example.com", PASSWORD);
        DeviceShareActivity shares = openShares(ownerWithThermometer("owner-one@example.com"));
        assertTrue(AppHost.texts(shares).contains("Not shared with anyone"));

        addMember(shares, "guest-one@example.com");
        // The page's texts are passed as the failure message, so a failing run shows what the page
        // actually listed.
        assertTrue(AppHost.texts(shares).toString(), AppHost.texts(shares).containsAll(
                Arrays.asList("Shared with 1 members", "User")));

        // After signing in as the guest, the thermometer appears on the guest's home, and
        // amOwner() being false shows that it arrived as a share rather than as an owned device.
        Activity guestHome = AppHost.signIn("guest-one@example.com", PASSWORD);
        AppHost.run(1000);
        assertTrue(AppHost.texts(guestHome).toString(), AppHost.texts(guestHome).contains("Thermometer"));
        assertFalse(LarkDeviceManager.getDevice(THERMOMETER).amOwner());
    }

    @Test
    public void memberSharedByPhoneIsListedByName() throws Exception {
        // The phone account is signed in once on its own before ownerWithThermometer signs the
        // owner in over it.
        AppHost.signUpPhone("13800000601", PASSWORD);
        AppHost.signIn("13800000601", PASSWORD);
        DeviceShareActivity shares = openShares(ownerWithThermometer("owner-three@example.com"));
        addMember(shares, "13800000601");
        // A member added by phone is listed under the number itself.
        assertTrue(AppHost.texts(shares).toString(), AppHost.texts(shares).containsAll(
                Arrays.asList("Shared with 1 members", "13800000601")));
    }

    @Test
    public void receivedDeviceOffersNoOwnerSettingsAndRemovingItEndsOnlyTheShare() throws Exception {
        AppHost.signUp("guest-two@example.com", PASSWORD);
        ownerWithThermometer("owner-two@example.com");
        // The share is made through the device manager rather than the UI; subscribe() starts it,
        // and the run that follows lets it complete.
        LarkDeviceManager.shareDevice(THERMOMETER, "guest-two@example.com").subscribe();
        AppHost.run(500);

        AppHost.signIn("guest-two@example.com", PASSWORD);
        AppHost.run(1000);
        LarkJSController.js2NativeCallback.pushDeviceMoreInfo(THERMOMETER);
        DeviceMoreActivity more = AppHost.next(DeviceMoreActivity.class);
        // For a guest, both the share row and the reset row are hidden.
        assertEquals(View.GONE, more.findViewById(R.id.rl_shared).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.rl_reset).getVisibility());
        AppHost.click(more, R.id.rl_delete);
        ((DialogFragment) more.getSupportFragmentManager().findFragmentByTag("deleteDevice")).getView()
                .findViewById(R.id.tv_common_define).performClick();
        AppHost.run(1500);
        assertTrue(more.isFinishing());
        // The guest no longer has the device, yet the owner still owns it further down, so
        // removing it ended only the share.
        assertNull(LarkDeviceManager.getDevice(THERMOMETER));

        AppHost.signIn("owner-two@example.com", PASSWORD);
        AppHost.run(1000);
        assertTrue(LarkDeviceManager.getDevice(THERMOMETER).amOwner());
        LarkJSController.js2NativeCallback.pushDeviceMoreInfo(THERMOMETER);
        DeviceShareActivity shares = openShares(AppHost.next(DeviceMoreActivity.class));
        assertTrue(AppHost.texts(shares).contains("Not shared with anyone"));

        addMember(shares, "nobody@example.com");
        // An account that does not exist produces a toast and leaves the member list unchanged.
        assertEquals("The user does not exist", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(shares).contains("Not shared with anyone"));
    }
}
