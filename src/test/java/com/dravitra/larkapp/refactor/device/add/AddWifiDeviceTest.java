/*
 * Walks each way of adding a Wi-Fi device screen by screen: the category list, the guide, the
 * Wi-Fi page and the add screen. It then hands each activity's result back to the one that started
 * it and checks that the list finishes. Simulated devices supply the device side: a smart-config
 * stub plug, a bulb found nearby, and hotspots chosen by the network the phone is put on. The last
 * two tests open the Wi-Fi page and the hotspot page directly, to check how they treat passwords,
 * the 5 GHz band and network names.
 */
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

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.ConnectDeviceWifiActivity;
import com.dravitra.larkapp.refactor.device.add.airkiss.AirkissDeviceAddActivity;
import com.dravitra.larkapp.refactor.device.add.ap.APDeviceAddActivity;
import com.dravitra.larkapp.refactor.device.add.ble.BleDeviceAddActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.DeviceCategoryListActivity;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubdevice.SmartConfigDevice;

/** Adding a Wi-Fi device by smart-config, by its hotspot (AP mode), and a BLE+Wi-Fi bulb. */
public class AddWifiDeviceTest extends AppTest {

    @Test
    public void quickModeAddsThePlugThatHeardTheNetwork() throws Exception {
        Activity home = AppHost.signedIn("quick-mode@example.com");
        // The stub plug listens for the smart-config broadcast; stopping it in the finally block
        // means a failed assertion never leaves it running for later tests.
        SmartConfigDevice plug = SmartConfigDevice.start();
        try {
            DeviceCategoryListActivity list = AppHost.addDevice(home);
            AppHost.tap(list, "Electrical");
            AppHost.tap(list, "Smart plug");
            DeviceAddGuideActivity guide = AppHost.next(DeviceAddGuideActivity.class);
            // Choosing Quick mode on the guide leads to the smart-config add screen; the AP-mode
            // test leaves it out and goes through the hotspot instead.
            AppHost.tap(guide, "Quick mode");
            AppHost.click(guide, R.id.ll_confirm_config);
            AppHost.click(guide, R.id.btn_bottom);
            ChooseDeviceWifiActivity chooseWifi = AppHost.next(ChooseDeviceWifiActivity.class);
            ((TextView) chooseWifi.findViewById(R.id.et_wifi_password)).setText("home-secret");
            AppHost.click(chooseWifi, R.id.tv_next);
            AirkissDeviceAddActivity add = AppHost.next(AirkissDeviceAddActivity.class);
            AppHost.runWithClock(6000);

            // The SSID and password the stub recorded show what the broadcast carried to the plug.
            assertEquals("HomeNet", plug.getSsid());
            assertEquals("home-secret", plug.getPassword());
            // Passing the screen's texts as the failure message shows what the add screen said if
            // the device is not owned.
            assertTrue(AppHost.texts(add).toString(), LarkDeviceManager.getDevice(plug.getDsn()).amOwner());
            AppHost.tap(add, "Done");
            // Each giveResult passes a finished screen's result to the screen that started it, so
            // the list finishes only once the whole chain has reported back.
            AppHost.giveResult(add, chooseWifi);
            AppHost.giveResult(chooseWifi, guide);
            AppHost.giveResult(guide, list);
            assertTrue(list.isFinishing());
        } finally {
            SmartConfigDevice.stop();
        }
    }

    @Test
    public void bulbFoundOverBluetoothJoinsTheNetwork() throws Exception {
        DeviceCategoryListActivity list = AppHost.addDevice(AppHost.signedIn("ble-bulb@example.com"));
        AppHost.tap(list, "Lighting");
        AppHost.tap(list, "Smart bulb");
        BleAndApBulbDeviceAddGuideActivity guide = AppHost.next(BleAndApBulbDeviceAddGuideActivity.class);
        AppHost.click(guide, R.id.ll_confirm_config);
        AppHost.click(guide, R.id.btn_bottom);
        // The guide's result returns to the list, which then shows the bulbs found nearby; tapping
        // one by its name starts its Wi-Fi page.
        AppHost.giveResult(guide, list);
        AppHost.run(500);

        AppHost.tap(list, "SIM-BULB-0201");
        ChooseDeviceWifiActivity chooseWifi = AppHost.next(ChooseDeviceWifiActivity.class);
        ((TextView) chooseWifi.findViewById(R.id.et_wifi_password)).setText("home-secret");
        AppHost.click(chooseWifi, R.id.tv_next);
        // Here the Wi-Fi page reports to the list, and the list starts the Bluetooth add screen
        // with the chosen network.
        AppHost.giveResult(chooseWifi, list);
        BleDeviceAddActivity add = AppHost.next(BleDeviceAddActivity.class);
        AppHost.runWithClock(4000);

        // The bulb is listed by name, but ownership is checked by its dsn.
        assertTrue(AppHost.texts(add).toString(), LarkDeviceManager.getDevice("SIM0BULB00001").amOwner());
        AppHost.tap(add, "Done");
        AppHost.giveResult(add, list);
        assertTrue(list.isFinishing());
    }

    @Test
    public void apModeAddsThePlugThroughItsHotspot() throws Exception {
        DeviceCategoryListActivity list = AppHost.addDevice(AppHost.signedIn("ap-mode@example.com"));
        AppHost.tap(list, "Electrical");
        AppHost.tap(list, "Smart plug");

        DeviceAddGuideActivity guide = AppHost.next(DeviceAddGuideActivity.class);
        AppHost.click(guide, R.id.ll_confirm_config);
        AppHost.click(guide, R.id.btn_bottom);
        ChooseDeviceWifiActivity chooseWifi = AppHost.next(ChooseDeviceWifiActivity.class);
        ((TextView) chooseWifi.findViewById(R.id.et_wifi_password)).setText("home-secret");
        AppHost.click(chooseWifi, R.id.tv_next);

        ConnectDeviceWifiActivity connect = AppHost.next(ConnectDeviceWifiActivity.class);
        AppHost.click(connect, R.id.tv_goto_setup);
        // Putting the phone on the plug's hotspot and then bringing the connect page back moves it
        // on to the AP add screen.
        AppHost.onWifi("SIM-AP-PLUG00001");
        AppHost.comeBack(connect);
        APDeviceAddActivity add = AppHost.next(APDeviceAddActivity.class);
        AppHost.runWithClock(4000);

        assertTrue(AppHost.texts(add).toString(), LarkDeviceManager.getDevice("SIM0PLUG00001").amOwner());
        // The plug's stored SSID is the home network, so the credentials reached it through its
        // hotspot.
        assertEquals("HomeNet", LarkDeviceManager.getDevice("SIM0PLUG00001").getSsid());
        AppHost.tap(add, "Done");
        // After Done the AP flow starts the main screen, rather than handing results back along
        // the chain.
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wifiPageKeepsThePasswordOfTheNetworkAndWarnsOfOpenAnd5GhzNetworks() throws Exception {
        // No sign-in is needed here; the page is launched directly with type 0 while the phone is
        // on HomeNet.
        AppHost.onWifi("HomeNet");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseDeviceWifiActivity.class).putExtra("type", 0);
        ChooseDeviceWifiActivity first = AppHost.launch(ChooseDeviceWifiActivity.class, intent);
        assertEquals("HomeNet", ((TextView) first.findViewById(R.id.tv_wifi_ssid)).getText().toString());
        ((TextView) first.findViewById(R.id.et_wifi_password)).setText("home-secret");
        AppHost.click(first, R.id.tv_next);
        Intent result = shadowOf(first).getResultIntent();
        // The result carries the SSID, the password and the network's security, WPA2 here.
        assertEquals(Arrays.asList("HomeNet", "home-secret", "WPA2"),
                Arrays.asList(result.getStringExtra("ssid"), result.getStringExtra("pwd"), result.getStringExtra("security")));

        ChooseDeviceWifiActivity again = AppHost.launch(ChooseDeviceWifiActivity.class, intent);
        // A second launch on the same network fills in the password entered the first time.
        assertEquals("home-secret", ((TextView) again.findViewById(R.id.et_wifi_password)).getText().toString());
        ((TextView) again.findViewById(R.id.et_wifi_password)).setText("");
        AppHost.click(again, R.id.tv_next);
        // An empty password raises the dialog tagged nopwdwifi, and the page stays open.
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("nopwdwifi"));
        assertFalse(again.isFinishing());

        AppHost.onWifi("HomeNet-5G");
        WifiInfo fiveGhz = ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // 5180 MHz lies in the 5 GHz band, so the page shows the 5gwifi dialog even though a
        // password is given.
        shadowOf(fiveGhz).setFrequency(5180);
        ChooseDeviceWifiActivity fast = AppHost.launch(ChooseDeviceWifiActivity.class, intent);
        ((TextView) fast.findViewById(R.id.et_wifi_password)).setText("home-secret");
        AppHost.click(fast, R.id.tv_next);
        assertNotNull(fast.getSupportFragmentManager().findFragmentByTag("5gwifi"));
        assertFalse(fast.isFinishing());
    }

    @Test
    public void onlyADeviceHotspotLeadsOnAndOneWithNoDeviceEndsInRetry() throws Exception {
        AppHost.signedIn("no-hotspot@example.com");
        AppHost.onWifi("HomeNet");
        ConnectDeviceWifiActivity connect = AppHost.launch(ConnectDeviceWifiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConnectDeviceWifiActivity.class)
                        .putExtra("type", 1).putExtra("ssid", "HomeNet").putExtra("pwd", "home-secret"));
        // With type 1 the page names the home network passed in its extras.
        assertTrue(AppHost.texts(connect).contains("HomeNet"));
        AppHost.onWifi("Cafe");
        // Coming back on an ordinary network such as Cafe starts nothing.
        AppHost.comeBack(connect);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppHost.onWifi("SIM-AP-GONE0001");
        AppHost.comeBack(connect);
        APDeviceAddActivity add = AppHost.next(APDeviceAddActivity.class);
        // A network named like a device hotspot starts the AP add screen, with that name passed as
        // targetAP.
        assertEquals("SIM-AP-GONE0001", add.getIntent().getStringExtra("targetAP"));
        AppHost.run(1000);
        // No simulated device answers on this hotspot, so after the wait the screen offers Retry.
        assertTrue(AppHost.texts(add).toString(), AppHost.texts(add).contains("Retry"));
    }
}
