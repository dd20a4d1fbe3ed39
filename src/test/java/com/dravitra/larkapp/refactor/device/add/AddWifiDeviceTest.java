package com.dravitra.larkapp.refactor.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.DeviceHost;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.ConnectDeviceWifiActivity;
import com.dravitra.larkapp.refactor.device.add.airkiss.AirkissDeviceAddActivity;
import com.dravitra.larkapp.refactor.device.add.ap.APDeviceAddActivity;
import com.dravitra.larkapp.refactor.device.add.ble.BleDeviceAddActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.DeviceCategoryListActivity;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubdevice.SmartConfigDevice;

/** Jobs 21-23: adding a Wi-Fi device by smart-config, by its hotspot (AP mode), and a BLE+Wi-Fi bulb. */
@RunWith(RobolectricTestRunner.class)
public class AddWifiDeviceTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppHost.startStandIns();
    }

    @After
    public void giveDevicesBack() throws Exception {
        DeviceHost.releaseDevices();
    }

    @Test
    public void quickModeAddsThePlugThatHeardTheNetwork() throws Exception {
        AppHost.signUp("quick-mode@example.com", "Passw0rd1");
        Activity home = AppHost.signIn("quick-mode@example.com", "Passw0rd1");
        DeviceHost.onWifi("HomeNet");
        SmartConfigDevice plug = SmartConfigDevice.start();
        try {
            DeviceHost.click(home, R.id.add_device);
            DeviceCategoryListActivity list = DeviceHost.next(DeviceCategoryListActivity.class);
            DeviceHost.tap(list, "Electrical");
            DeviceHost.tap(list, "Smart plug");
            DeviceAddGuideActivity guide = DeviceHost.next(DeviceAddGuideActivity.class);
            DeviceHost.tap(guide, "Quick mode");
            DeviceHost.click(guide, R.id.ll_confirm_config);
            DeviceHost.click(guide, R.id.btn_bottom);
            ChooseDeviceWifiActivity chooseWifi = DeviceHost.next(ChooseDeviceWifiActivity.class);
            ((TextView) chooseWifi.findViewById(R.id.et_wifi_password)).setText("home-secret");
            DeviceHost.click(chooseWifi, R.id.tv_next);
            AirkissDeviceAddActivity add = DeviceHost.next(AirkissDeviceAddActivity.class);
            AppHost.run(6000);

            assertEquals("HomeNet", plug.getSsid());
            assertEquals("home-secret", plug.getPassword());
            assertTrue(AppHost.texts(add).toString(), LarkDeviceManager.getDevice(plug.getDsn()).amOwner());
            DeviceHost.tap(add, "Done");
            DeviceHost.giveResult(add, chooseWifi);
            DeviceHost.giveResult(chooseWifi, guide);
            DeviceHost.giveResult(guide, list);
            assertTrue(list.isFinishing());
        } finally {
            SmartConfigDevice.stop();
        }
    }

    @Test
    public void bulbFoundOverBluetoothJoinsTheNetwork() throws Exception {
        AppHost.signUp("ble-bulb@example.com", "Passw0rd1");
        Activity home = AppHost.signIn("ble-bulb@example.com", "Passw0rd1");
        DeviceHost.onWifi("HomeNet");
        DeviceHost.click(home, R.id.add_device);
        DeviceCategoryListActivity list = DeviceHost.next(DeviceCategoryListActivity.class);
        DeviceHost.tap(list, "Lighting");
        DeviceHost.tap(list, "Smart bulb");
        BleAndApBulbDeviceAddGuideActivity guide = DeviceHost.next(BleAndApBulbDeviceAddGuideActivity.class);
        DeviceHost.click(guide, R.id.ll_confirm_config);
        DeviceHost.click(guide, R.id.btn_bottom);
        DeviceHost.giveResult(guide, list);
        AppHost.run(500);

        RecyclerView found = list.findViewById(R.id.recycler_view);
        found.getChildAt(0).performClick();
        AppHost.run(300);
        ChooseDeviceWifiActivity chooseWifi = DeviceHost.next(ChooseDeviceWifiActivity.class);
        ((TextView) chooseWifi.findViewById(R.id.et_wifi_password)).setText("home-secret");
        DeviceHost.click(chooseWifi, R.id.tv_next);
        DeviceHost.giveResult(chooseWifi, list);
        BleDeviceAddActivity add = DeviceHost.next(BleDeviceAddActivity.class);
        AppHost.run(4000);

        assertTrue(AppHost.texts(add).toString(), LarkDeviceManager.getDevice("SIM0BULB00001").amOwner());
        DeviceHost.tap(add, "Done");
        DeviceHost.giveResult(add, list);
        assertTrue(list.isFinishing());
    }

    @Test
    public void apModeAddsThePlugThroughItsHotspot() throws Exception {
        AppHost.signUp("ap-mode@example.com", "Passw0rd1");
        Activity home = AppHost.signIn("ap-mode@example.com", "Passw0rd1");
        DeviceHost.onWifi("HomeNet");
        DeviceHost.click(home, R.id.add_device);
        DeviceCategoryListActivity list = DeviceHost.next(DeviceCategoryListActivity.class);
        DeviceHost.tap(list, "Electrical");
        DeviceHost.tap(list, "Smart plug");

        DeviceAddGuideActivity guide = DeviceHost.next(DeviceAddGuideActivity.class);
        DeviceHost.click(guide, R.id.ll_confirm_config);
        DeviceHost.click(guide, R.id.btn_bottom);
        ChooseDeviceWifiActivity chooseWifi = DeviceHost.next(ChooseDeviceWifiActivity.class);
        ((TextView) chooseWifi.findViewById(R.id.et_wifi_password)).setText("home-secret");
        DeviceHost.click(chooseWifi, R.id.tv_next);

        ConnectDeviceWifiActivity connect = DeviceHost.next(ConnectDeviceWifiActivity.class);
        DeviceHost.click(connect, R.id.tv_goto_setup);
        DeviceHost.onWifi("SIM-AP-PLUG00001");
        DeviceHost.comeBack(connect);
        APDeviceAddActivity add = DeviceHost.next(APDeviceAddActivity.class);
        AppHost.run(4000);

        assertTrue(AppHost.texts(add).toString(), LarkDeviceManager.getDevice("SIM0PLUG00001").amOwner());
        DeviceHost.tap(add, "Done");
    }
}
