package com.dravitra.larkapp.refactor.device.add.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.DeviceHost;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.ScanAddDeviceActivity;
import com.dravitra.larkapp.refactor.device.add.ChooseDeviceWifiActivity;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

/** Job 20, choosing what to add, and job 24, adding a gateway by its QR code or DSN. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCategoryListTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppHost.startStandIns();
    }

    @After
    public void giveDevicesBack() throws Exception {
        DeviceHost.releaseDevices();
    }

    private static DeviceCategoryListActivity openAddDevice(String email) throws Exception {
        AppHost.signUp(email, "Passw0rd1");
        Activity home = AppHost.signIn(email, "Passw0rd1");
        DeviceHost.onWifi("HomeNet");
        DeviceHost.click(home, R.id.add_device);
        return DeviceHost.next(DeviceCategoryListActivity.class);
    }

    @Test
    public void addPagesListTheCategoriesAndTheBulbsNearby() throws Exception {
        DeviceCategoryListActivity list = openAddDevice("categories@example.com");
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Add manually", "Search nearby",
                "Electrical", "Lighting", "Gateways", "Smart plug")));
        assertFalse(texts.contains("Door sensor"));

        DeviceHost.tap(list, "Lighting");
        assertTrue(AppHost.texts(list).contains("Smart bulb"));
        assertFalse(AppHost.texts(list).contains("Smart plug"));

        DeviceHost.tap(list, "Search nearby");
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("Choose the device to add"));
    }

    @Test
    public void scannedGatewayCodeRegistersTheGateway() throws Exception {
        DeviceCategoryListActivity list = openAddDevice("scan-gateway@example.com");
        DeviceHost.click(list, R.id.iv_right);
        ScanAddDeviceActivity scan = DeviceHost.next(ScanAddDeviceActivity.class);
        ((ZBarView) scan.findViewById(R.id.zxingview)).showCodeToCamera("Lark_DSN:SIM0GATE00001##");
        AppHost.run(300);
        assertEquals(ScanAddDeviceActivity.sRESULT_CODE_DEVICE_DSN_RETURN, shadowOf(scan).getResultCode());
        DeviceHost.giveResult(scan, list);

        RegisterGatewayActivity register = DeviceHost.next(RegisterGatewayActivity.class);
        AppHost.run(1000);
        assertTrue(LarkDeviceManager.getDevice("SIM0GATE00001").amOwner());
        DeviceHost.tap(register, "Done");
        DeviceHost.giveResult(register, list);
        assertTrue(list.isFinishing());
    }

    @Test
    public void gatewayTypeGuidesTheGatewayIntoApModeBeforeTheWifiPage() throws Exception {
        DeviceCategoryListActivity list = openAddDevice("gateway-guide@example.com");
        DeviceHost.tap(list, "Gateways");
        DeviceHost.tap(list, "ZigBee gateway");
        ScanAddDeviceActivity scan = DeviceHost.next(ScanAddDeviceActivity.class);
        DeviceHost.click(scan, R.id.ll_ap_mode);
        SmartGatewayAddGuideActivity guide = DeviceHost.next(SmartGatewayAddGuideActivity.class);
        DeviceHost.click(guide, R.id.ll_confirm_config);
        DeviceHost.click(guide, R.id.btn_bottom);
        DeviceHost.giveResult(guide, scan);
        assertEquals(1, DeviceHost.next(ChooseDeviceWifiActivity.class)
                .getIntent().getIntExtra("type", 0));

        // Opened from the scan icon the page knows no type: AP mode goes straight to the Wi-Fi page.
        DeviceHost.click(list, R.id.iv_right);
        ScanAddDeviceActivity plainScan = DeviceHost.next(ScanAddDeviceActivity.class);
        DeviceHost.click(plainScan, R.id.ll_ap_mode);
        DeviceHost.next(ChooseDeviceWifiActivity.class);
    }

    @Test
    public void sharedDeviceCodeHandsItsDsnAndProductToTheHomeScreen() throws Exception {
        DeviceCategoryListActivity list = openAddDevice("shared-code@example.com");
        DeviceHost.click(list, R.id.iv_right);
        ScanAddDeviceActivity scan = DeviceHost.next(ScanAddDeviceActivity.class);
        ((ZBarView) scan.findViewById(R.id.zxingview)).showCodeToCamera("Lark_DeviceZip:share/VD0000000042?pid=SN1-0000001##");
        AppHost.run(300);
        DeviceHost.giveResult(scan, list);
        AppHost.run(1000);

        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals("VD0000000042", result.getStringExtra("dsn"));
        assertEquals("SN1-0000001", result.getStringExtra("pid"));
    }

    @Test
    public void unreadableCodeOffersAnotherScanAndTheDsnCanBeTyped() throws Exception {
        DeviceCategoryListActivity list = openAddDevice("typed-dsn@example.com");
        DeviceHost.click(list, R.id.iv_right);
        ScanAddDeviceActivity scan = DeviceHost.next(ScanAddDeviceActivity.class);
        ZBarView camera = scan.findViewById(R.id.zxingview);
        camera.showCodeToCamera("Lark_DSN:##");
        AppHost.run(300);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        assertFalse(scan.isFinishing());
        failed.findViewById(R.id.rightbtn).performClick();
        camera.showCodeToCamera("Lark_DSN:SIM0GATE00001##");
        AppHost.run(300);
        assertEquals(ScanAddDeviceActivity.sRESULT_CODE_DEVICE_DSN_RETURN, shadowOf(scan).getResultCode());

        DeviceHost.click(scan, R.id.ll_input_dsn);
        RegisterGatewayActivity register = DeviceHost.next(RegisterGatewayActivity.class);
        DialogFragment input = (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("inputDsn");
        ((TextView) input.getView().findViewById(R.id.et_input)).setText("SIM0GATE00001");
        input.getView().findViewById(R.id.tv_sure).performClick();
        AppHost.run(1000);
        assertTrue(LarkDeviceManager.getDevice("SIM0GATE00001").amOwner());
        DeviceHost.tap(register, "Done");
        DeviceHost.giveResult(register, scan);
        DeviceHost.giveResult(scan, list);
        assertTrue(list.isFinishing());
    }
}
