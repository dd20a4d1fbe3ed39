/*
 * Walks the add-device flow: the category list, the scan screen fed codes through its ZBar view,
 * gateway registration, the AP-mode guide and the Wi-Fi page. Each test signs in and opens the
 * add-device list. It then steps from screen to screen, taking the activity just started with
 * AppHost.next and passing a finished screen's result back with AppHost.giveResult. The checks
 * look at texts shown, the scan screen's result code, ownership in LarkDeviceManager, and whether
 * the list finishes once a device is added.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.ScanAddDeviceActivity;
import com.dravitra.larkapp.refactor.device.DeviceRelevantH5PageActivity;
import com.dravitra.larkapp.refactor.device.add.ChooseDeviceWifiActivity;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

/** Choosing what to add; adding a gateway or a shared device by its QR code, or a gateway by its DSN. */
public class DeviceCategoryListTest extends AppTest {

    /**
     * Signs in a fresh account with no devices named and opens its add-device list from the home
     * screen.
     */
    private static DeviceCategoryListActivity openAddDevice(String email) throws Exception {
        return AppHost.addDevice(AppHost.signedIn(email));
    }

    @Test
    public void addPagesListTheCategoriesAndTheBulbsNearby() throws Exception {
        DeviceCategoryListActivity list = openAddDevice("categories@example.com");
        List<String> texts = AppHost.texts(list);
        // The opening list shows both ways to add plus the category names and the plug entry, but
        // no door sensor.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Add manually", "Search nearby",
                "Electrical", "Lighting", "Gateways", "Smart plug")));
        assertFalse(texts.contains("Door sensor"));

        // Choosing Lighting swaps the entries: the bulb shows and the plug no longer does.
        AppHost.tap(list, "Lighting");
        assertTrue(AppHost.texts(list).contains("Smart bulb"));
        assertFalse(AppHost.texts(list).contains("Smart plug"));

        AppHost.tap(list, "Search nearby");
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("Choose the device to add"));
    }

    @Test
    public void scannedGatewayCodeRegistersTheGateway() throws Exception {
        DeviceCategoryListActivity list = openAddDevice("scan-gateway@example.com");
        AppHost.click(list, R.id.iv_right);
        ScanAddDeviceActivity scan = AppHost.next(ScanAddDeviceActivity.class);
        ((ZBarView) scan.findViewById(R.id.zxingview)).showCodeToCamera("Lark_DSN:SIM0GATE00001##");
        // The code puts a DSN between the "Lark_DSN:" prefix and "##"; once read, the scan screen
        // sets the DSN result code for its caller.
        AppHost.run(300);
        assertEquals(ScanAddDeviceActivity.sRESULT_CODE_DEVICE_DSN_RETURN, shadowOf(scan).getResultCode());
        AppHost.giveResult(scan, list);

        RegisterGatewayActivity register = AppHost.next(RegisterGatewayActivity.class);
        AppHost.run(1000);
        // After registration the gateway is on the account, and the signed-in user is its owner.
        assertTrue(LarkDeviceManager.getDevice("SIM0GATE00001").amOwner());
        AppHost.tap(register, "Done");
        AppHost.giveResult(register, list);
        // The list finishes once registration reports back, so the user lands outside the add
        // flow.
        assertTrue(list.isFinishing());
    }

    @Test
    public void gatewayTypeGuidesTheGatewayIntoApModeBeforeTheWifiPage() throws Exception {
        DeviceCategoryListActivity list = openAddDevice("gateway-guide@example.com");
        AppHost.tap(list, "Gateways");
        AppHost.tap(list, "ZigBee gateway");
        ScanAddDeviceActivity scan = AppHost.next(ScanAddDeviceActivity.class);
        // Started from the gateway type, AP mode goes to the guide first; confirming and pressing
        // the bottom button returns to the scan screen, which then opens the Wi-Fi page with type
        // 1.
        AppHost.click(scan, R.id.ll_ap_mode);
        SmartGatewayAddGuideActivity guide = AppHost.next(SmartGatewayAddGuideActivity.class);
        AppHost.click(guide, R.id.ll_confirm_config);
        AppHost.click(guide, R.id.btn_bottom);
        AppHost.giveResult(guide, scan);
        assertEquals(1, AppHost.next(ChooseDeviceWifiActivity.class)
                .getIntent().getIntExtra("type", 0));

        // Opened from the scan icon the page knows no type: AP mode goes straight to the Wi-Fi page.
        AppHost.click(list, R.id.iv_right);
        ScanAddDeviceActivity plainScan = AppHost.next(ScanAddDeviceActivity.class);
        AppHost.click(plainScan, R.id.ll_ap_mode);
        // Reaching the Wi-Fi page directly shows that no guide screen was started in between.
        AppHost.next(ChooseDeviceWifiActivity.class);
    }

    @Test
    public void sharedDeviceCodeAddsTheDeviceAndOpensItsPage() throws Exception {
        Activity home = AppHost.signedIn("shared-code@example.com");
        DeviceCategoryListActivity list = AppHost.addDevice(home);
        AppHost.click(list, R.id.iv_right);
        ScanAddDeviceActivity scan = AppHost.next(ScanAddDeviceActivity.class);
        ((ZBarView) scan.findViewById(R.id.zxingview)).showCodeToCamera("Lark_DeviceZip:share/VD0000000042?pid=SN1-0000001##");
        // A shared-device code carries a share path with the device's DSN and a pid query. The
        // list finishes, and its result makes the home screen open that device's page.
        AppHost.run(300);
        AppHost.giveResult(scan, list);
        AppHost.run(1000);
        assertTrue(list.isFinishing());
        AppHost.giveResult(list, home);

        DeviceRelevantH5PageActivity page = AppHost.next(DeviceRelevantH5PageActivity.class);
        assertEquals("VD0000000042", page.getIntent().getStringExtra("match_key"));
        // The shared device is on the account, but the user is not its owner.
        assertFalse(LarkDeviceManager.getDevice("VD0000000042").amOwner());
    }

    @Test
    public void unreadableCodeOffersAnotherScanAndTheDsnCanBeTyped() throws Exception {
        DeviceCategoryListActivity list = openAddDevice("typed-dsn@example.com");
        AppHost.click(list, R.id.iv_right);
        ScanAddDeviceActivity scan = AppHost.next(ScanAddDeviceActivity.class);
        ZBarView camera = scan.findViewById(R.id.zxingview);
        // An empty DSN between prefix and "##" cannot be used: a dialog shows and the scan screen
        // stays open. Pressing its right button lets the next code through.
        camera.showCodeToCamera("Lark_DSN:##");
        AppHost.run(300);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertFalse(scan.isFinishing());
        failed.findViewById(R.id.rightbtn).performClick();
        camera.showCodeToCamera("Lark_DSN:SIM0GATE00001##");
        AppHost.run(300);
        assertEquals(ScanAddDeviceActivity.sRESULT_CODE_DEVICE_DSN_RETURN, shadowOf(scan).getResultCode());

        // Typing the DSN starts the gateway registration screen, which asks for it in a dialog
        // fragment tagged "inputDsn".
        AppHost.click(scan, R.id.ll_input_dsn);
        // the screen is turned while it asks: one dialog asks, and none is left once it is answered
        RegisterGatewayActivity register = AppHost.turn(AppHost.next(RegisterGatewayActivity.class));
        // The fragment is looked up on the activity returned after the turn, so it has to be the
        // restored dialog, not one left on the old activity.
        DialogFragment input = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("inputDsn");
        ((TextView) input.getView().findViewById(R.id.et_input)).setText("SIM0GATE00001");
        input.getView().findViewById(R.id.tv_sure).performClick();
        AppHost.run(1000);
        // Confirming removes the tagged fragment, so no dialog is left over.
        assertNull(register.getSupportFragmentManager().findFragmentByTag("inputDsn"));
        assertTrue(LarkDeviceManager.getDevice("SIM0GATE00001").amOwner());
        AppHost.tap(register, "Done");
        // The results pass back one screen at a time, register to scan to list, and the list then
        // finishes.
        AppHost.giveResult(register, scan);
        AppHost.giveResult(scan, list);
        assertTrue(list.isFinishing());
    }
}
