package com.dravitra.larkapp.refactor.device.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.DeviceHost;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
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
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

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
        assertEquals("HomeNet", LarkDeviceManager.getDevice("SIM0PLUG00001").getSsid());
        DeviceHost.tap(add, "Done");
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiPageKeepsThePasswordOfTheNetworkAndWarnsOfOpenAnd5GhzNetworks() throws Exception {
        DeviceHost.onWifi("HomeNet");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDeviceWifiActivity.class).putExtra("type", 0);
        ChooseDeviceWifiActivity first = AppHost.launch(ChooseDeviceWifiActivity.class, intent);
        assertEquals("HomeNet", ((TextView) first.findViewById(R.id.tv_wifi_ssid)).getText().toString());
        ((TextView) first.findViewById(R.id.et_wifi_password)).setText("home-secret");
        DeviceHost.click(first, R.id.tv_next);
        Intent result = shadowOf(first).getResultIntent();
        assertEquals(Arrays.asList("HomeNet", "home-secret", "WPA2"),
                Arrays.asList(result.getStringExtra("ssid"), result.getStringExtra("pwd"), result.getStringExtra("security")));

        ChooseDeviceWifiActivity again = AppHost.launch(ChooseDeviceWifiActivity.class, intent);
        assertEquals("home-secret", ((TextView) again.findViewById(R.id.et_wifi_password)).getText().toString());
        ((TextView) again.findViewById(R.id.et_wifi_password)).setText("");
        DeviceHost.click(again, R.id.tv_next);
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("nopwdwifi"));
        assertFalse(again.isFinishing());

        DeviceHost.onWifi("HomeNet-5G");
        WifiInfo fiveGhz = ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        shadowOf(fiveGhz).setFrequency(5180);
        ChooseDeviceWifiActivity fast = AppHost.launch(ChooseDeviceWifiActivity.class, intent);
        ((TextView) fast.findViewById(R.id.et_wifi_password)).setText("home-secret");
        DeviceHost.click(fast, R.id.tv_next);
        assertNotNull(fast.getSupportFragmentManager().findFragmentByTag("5gwifi"));
        assertFalse(fast.isFinishing());
    }

    @Test
    public void onlyADeviceHotspotLeadsOnAndOneWithNoDeviceEndsInRetry() throws Exception {
        AppHost.signUp("no-hotspot@example.com", "Passw0rd1");
        AppHost.signIn("no-hotspot@example.com", "Passw0rd1");
        DeviceHost.onWifi("HomeNet");
        ConnectDeviceWifiActivity connect = AppHost.launch(ConnectDeviceWifiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConnectDeviceWifiActivity.class)
                        .putExtra("type", 1).putExtra("ssid", "HomeNet").putExtra("pwd", "home-secret"));
        assertTrue(AppHost.texts(connect).contains("HomeNet"));
        DeviceHost.onWifi("Cafe");
        DeviceHost.comeBack(connect);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        DeviceHost.onWifi("SIM-AP-GONE0001");
        DeviceHost.comeBack(connect);
        APDeviceAddActivity add = DeviceHost.next(APDeviceAddActivity.class);
        assertEquals("SIM-AP-GONE0001", add.getIntent().getStringExtra("targetAP"));
        AppHost.run(1000);
        assertTrue(AppHost.texts(add).toString(), AppHost.texts(add).contains("Retry"));
    }
}
