/*
 * Drives the device control page from the signed-in home screen, with a gateway and a switch on
 * the account. The first two tests tap a card, take the activity it starts, and check the file
 * path and query parameters of the URL its WebView loaded, for a single device and for a device
 * group. The third plays the page's side: it sends JSON messages and direct calls through the
 * "larkjs" JavaScript interface. It then checks the device's property, the callback scripts
 * evaluated back into the view, per-page storage, and which app screens open with which extras.
 */
package com.dravitra.larkapp.refactor.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.blankj.utilcode.util.FileUtils;
import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;
import com.dravitra.larkapp.refactor.device.add.gateway.ZigbeeGatewayStatusActivity;
import com.dravitra.larkapp.refactor.device.more.DeviceMoreActivity;
import com.dravitra.larkapp.refactor.device.timer.TimerListActivity;
import com.dravitra.larkapp.refactor.device.triggerAlarm.SmsAlarmListActivity;
import com.peltebex.larkcore.LarkCoreController;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.peltebex.larkjs.LarkWebView;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.utils.AylaSDKCompatUtil;
import com.dravitra.larkapp.widget.DevicesGroupManageDialog;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** Open a device's control page; what the page asks the app to do. */
public class DevicePageTest extends AppTest {

    @Test
    public void aDeviceCardDownloadsThePageBundleOnceAndOpensThePageWithItsQuery() throws Exception {
        MainActivity main = AppHost.signedIn("page14@example.com", AppHost.GATEWAY, AppHost.SWITCH);
        // The bundle is a directory named by the product id under the resource root. Deleting it
        // first means the first tap has to fetch it, and the appearance of device.json inside is
        // the proof that it did.
        File bundle = new File(LarkCoreController.getPidResourceRootDir(), "SN5-0000001");
        FileUtils.delete(bundle);

        AppHost.tap(main, "ZigBee Switch");
        Activity page = AppHost.follow(main, 1000);
        assertTrue(page instanceof DeviceRelevantH5PageActivity);
        assertTrue(new File(bundle, "device.json").exists());
        // The shadow reports the last URL handed to the WebView; parsing it lets scheme, path and
        // each query parameter be checked separately.
        Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.lark_webView)).getLastLoadedUrl());
        assertEquals("file", url.getScheme());
        assertEquals(new File(bundle, "detail.html").getAbsolutePath(), url.getPath());
        assertEquals(AppHost.SWITCH, url.getQueryParameter("dsn"));
        // A single device is opened with mode 1; the group test expects mode 2 for a group card.
        assertEquals("1", url.getQueryParameter("mode"));
        assertEquals("v3.3.0", url.getQueryParameter("version"));
        assertEquals("demo-application-id", url.getQueryParameter("applicationId"));

        // a page already on the phone opens as it is
        FileUtils.delete(new File(bundle, "device.json"));
        AppHost.tap(main, "ZigBee Switch");
        assertTrue(AppHost.follow(main, 2000) instanceof DeviceRelevantH5PageActivity);
        // device.json stays absent after the second tap, so nothing was fetched again; a fetch
        // would have written it back as it did the first time.
        assertTrue(!new File(bundle, "device.json").exists());

        // the gateway has its own screen
        AppHost.tap(main, "ZigBee Gateway");
        Activity gateway = AppHost.follow(main, 500);
        assertTrue(gateway instanceof ZigbeeGatewayStatusActivity);
        // Both extras are read from the intent that started the gateway screen; getIntExtra
        // defaults to 0 here, so reading 1 shows the extra was really set.
        assertEquals(AppHost.GATEWAY, gateway.getIntent().getStringExtra("dsn"));
        assertEquals(1, gateway.getIntent().getIntExtra("zigbeestatus", 0));
    }

    @Test
    public void aDeviceGroupCardOpensThePageInGroupModeAndAnEmptyGroupOffersToManageIt() throws Exception {
        MainActivity main = AppHost.signedIn("page14g@example.com", AppHost.GATEWAY, AppHost.SWITCH);
        // "Lamps" holds the switch, by the integer device key the SDK utility gives; "Empty" is
        // created with no members at all.
        createDeviceGroup("Lamps", AylaSDKCompatUtil.getDeviceKey(LarkDeviceManager.getDevice(AppHost.SWITCH)).intValue());
        createDeviceGroup("Empty");
        // Posting this string on the default EventBus makes the home screen reload its data so
        // both new group cards appear; the run gives the reload time to finish before tapping.
        EventBus.getDefault().post("REQUESTED_LOAD_DATA");
        AppHost.run(1500);

        AppHost.tap(main, "Lamps");
        Activity page = AppHost.follow(main, 1500);
        Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.lark_webView)).getLastLoadedUrl());
        // The group page loads the same detail.html as the single switch, because
        // createDeviceGroup stores the group under the switch's product id.
        assertEquals(new File(LarkCoreController.getPidResourceRootDir(), "SN5-0000001/detail.html").getAbsolutePath(), url.getPath());
        assertEquals("Lamps", url.getQueryParameter("groupName"));
        int lamps = -1;
        // Keeps the key of the last group shown as "Lamps"; if none is found it stays -1 and the
        // groupId check below fails.
        for (DeviceGroupBean group : MainActivity.getDeviceGroups()) {
            lamps = group.getShowName().equals("Lamps") ? group.getGroupResultBean().getKey() : lamps;
        }
        assertEquals(String.valueOf(lamps), url.getQueryParameter("groupId"));
        // For a group the URL carries groupName, groupId, groupSwitch "0" and mode 2 instead of a
        // dsn.
        assertEquals("0", url.getQueryParameter("groupSwitch"));
        assertEquals("2", url.getQueryParameter("mode"));

        AppHost.tap(main, "Empty");
        AppHost.run(300);
        // An empty group opens no page; the home activity shows a dialog fragment under this tag
        // instead.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("DevicesGroupManageDialog") instanceof DevicesGroupManageDialog);
    }

    /** A device group of the switch's product, stored as the group screens store one. */
    private static void createDeviceGroup(String name, int... deviceKeys) throws Exception {
        // Type 4 and the product id are set before getStorageName is read, so the stored name
        // reflects them; the bean's constructor argument is left null.
        DeviceGroupBean group = new DeviceGroupBean(null);
        group.setName(name);
        group.setType(4);
        group.setPid("SN5-0000001");
        // The create call is subscribed with no handlers, so nothing waits on it; the short run
        // afterwards lets it complete before the caller goes on.
        LarkGroupManager.createGroup(group.getStorageName(), deviceKeys).subscribe();
        AppHost.run(200);
    }

    @Test
    public void thePageSetsAPropertyKeepsItsStorageAndOpensTheAppsScreens() throws Exception {
        MainActivity main = AppHost.signedIn("page15@example.com", AppHost.GATEWAY, AppHost.SWITCH);
        AppHost.tap(main, "ZigBee Switch");
        Activity page = AppHost.follow(main, 1000);
        WebView web = page.findViewById(R.id.lark_webView);
        // The object registered under "larkjs" is taken from the shadow and cast, so the test can
        // call it the way page script would.
        LarkWebView.JsInterface larkjs = (LarkWebView.JsInterface) shadowOf(web).getJavascriptInterface("larkjs");
        // Signalling that the loaded URL has started marks it as the page being answered; later,
        // starting a foreign URL makes token and storage return null until this URL starts again.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);

        // Each message is JSON with a name, the jscallback to answer and params; here it sets
        // Switch_Control on the switch to 1.
        larkjs.postMessage("{\"name\":\"larkjs.notify.device.set.property\",\"jscallback\":\"onSet\",\"params\":"
                + "{\"dsn\":\"" + AppHost.SWITCH + "\",\"propertyName\":\"Switch_Control\",\"propertyValue\":1}}");
        AppHost.run(1000);
        assertEquals(1, ((Number) LarkDeviceManager.getDevice(AppHost.SWITCH).getProperty("Switch_Control").getValue()).intValue());
        String reply = shadowOf(web).getLastEvaluatedJavascript();
        // The reply is the script evaluated back into the view: it calls window["onSet"] with code
        // 200 and the new value. The reply is passed as the failure message so a mismatch shows
        // it.
        assertTrue(reply, reply.contains("window[\"onSet\"]") && reply.contains("\"code\":200") && reply.contains("\"value\":1"));
        larkjs.postMessage("{\"name\":\"larkjs.notify.device.reboot\",\"jscallback\":\"onReboot\",\"params\":{}}");
        AppHost.run(500);
        reply = shadowOf(web).getLastEvaluatedJavascript();
        // The reboot request is answered through onReboot with code 0.
        assertTrue(reply, reply.contains("window[\"onReboot\"]") && reply.contains("\"code\":0"));

        assertEquals("en", larkjs.getCurrentLanguage());
        assertEquals(LarkAuthManager.getsAccessToken(), larkjs.getLarkCloudToken());
        larkjs.storageSet("theme", "dark");
        assertEquals("dark", larkjs.storageGet("theme"));
        larkjs.storageDelete("theme");
        // A deleted key reads back as an empty string, while a foreign page reads null, so the two
        // cases stay distinguishable.
        assertEquals("", larkjs.storageGet("theme"));
        // a site the view goes to gets nothing; the page is answered again once back
        larkjs.storageSet("theme", "dark");
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        assertNull(larkjs.getLarkCloudToken());
        assertNull(larkjs.storageGet("theme"));
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);

        // Asking for the switch's settings starts the settings screen; the share list puts the
        // gateway's DSN before the switch's.
        larkjs.pushDeviceMoreInfo(AppHost.SWITCH);
        Activity more = AppHost.follow(page, 500);
        assertTrue(more instanceof DeviceMoreActivity);
        // a node's settings share its gateway first
        assertEquals(Arrays.asList(AppHost.GATEWAY, AppHost.SWITCH), more.getIntent().getStringArrayListExtra("zigbee_node_share_dsn"));

        larkjs.pushCommonTimer(AppHost.SWITCH, "Switch_Control", "on");
        Activity timers = AppHost.follow(page, 500);
        assertTrue(timers instanceof TimerListActivity);
        // The timer list is started with type 0 and the property name as actionName; the -1
        // default shows that type was set.
        assertEquals(0, timers.getIntent().getIntExtra("type", -1));
        assertEquals("Switch_Control", timers.getIntent().getStringExtra("actionName"));

        // Of the eight alarm arguments only the property name is checked on the started screen.
        larkjs.pushSmsAlarm(AppHost.SWITCH, "Switch", "Switched on", "Switch_Control", "onChange", "==", "1", "sms");
        Activity sms = AppHost.follow(page, 500);
        assertTrue(sms instanceof SmsAlarmListActivity);
        assertEquals("Switch_Control", sms.getIntent().getStringExtra("propertyName"));

        larkjs.pushCustomWebView("SN5-0000001/help.html");
        Activity custom = AppHost.follow(page, 500);
        assertEquals("file://" + LarkCoreController.getPidResourceRootDir() + "/SN5-0000001/help.html",
                shadowOf((WebView) custom.findViewById(R.id.lark_webView)).getLastLoadedUrl());
    }
}
