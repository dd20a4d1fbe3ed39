/*
 * Simulates taps on JPush notifications, checks where the app goes, and checks the push channels
 * uploaded at sign-in. tapNotification builds the extras JPush reports and broadcasts them to the
 * app's own receiver as an opened notification. The app then opens a page, shows a dialog, or,
 * with no session, keeps the notification and starts again at its launcher. The tests sign in
 * through AppHost.signedIn, some with devices, and read the results from activities, dialogs, the
 * device manager and StubServer.
 */
package com.dravitra.larkapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.FileUtils;
import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.famiry.home.MessageListActivity;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.DeviceRelevantH5PageActivity;
import com.dravitra.larkapp.refactor.login.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitenia.android.lib.push.helper.LarkPushEventHandler;
import com.mitenia.android.lib.push.helper.Platform;
import com.peltebex.larkcore.LarkCoreController;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.session.LarkSessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import stubserver.StubServer;

/** A tapped push notification, and push registration. */
public class PushTest extends AppTest {

    /** The user taps a notification with these extras (as JPush reports it to the app). */
    private static void tapNotification(String msgType, String data) {
        // msg_type decides what the app does, and data is JSON text nested as a string value.
        JsonObject extras = new JsonObject();
        extras.addProperty("msg_type", msgType);
        extras.addProperty("data", data);
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extras.toString();
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to the app's own receivers; the extras mark it as an
        // opened notification and carry the message.
        app.sendBroadcast(new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_TYPE, JPushMessageReceiver.TYPE_NOTIFICATION_OPENED)
                .putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message));
    }

    @Test
    public void aSystemMessageOpensTheMessageCentreOnItsSystemTabAndAsksForNotifications() throws Exception {
        MainActivity main = AppHost.signedIn("push37a@example.com");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications turned off, the app is expected to ask the user to turn them on.
        shadowOf(notifications).setNotificationsEnabled(false);
        tapNotification("system_msg", "{}");
        Activity messages = AppHost.follow(main, 1000);
        assertTrue(messages instanceof MessageListActivity);
        // A system message opens the message centre on its second tab, index 1.
        assertEquals(1, ((ViewPager) messages.findViewById(R.id.viewpager)).getCurrentItem());
        boolean asked = false;
        // A dialog counts only if it is still showing and contains the text saying notifications
        // are off.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            asked |= dialog.isShowing() && AppHost.text(dialog.getWindow().getDecorView(), "Notifications are off") != null;
        }
        assertTrue(asked);
    }

    @Test
    public void anAlarmOpensTheDevicePageAfterDownloadingIt() throws Exception {
        MainActivity main = AppHost.signedIn("push37b@example.com", AppHost.GATEWAY, AppHost.SWITCH);
        // Deletes any resources kept for the device, so the page has to download them before it
        // opens.
        FileUtils.delete(new File(LarkCoreController.getPidResourceRootDir(), "SN5-0000001"));
        tapNotification("guard_alarm", "{\"dsn\":\"" + AppHost.SWITCH + "\"}");
        Activity page = AppHost.follow(main, 1500);
        assertTrue(page instanceof DeviceRelevantH5PageActivity);
        // The device page loads detail.html from the downloaded resources as a local file and
        // passes the device's dsn as a query parameter.
        Uri url = Uri.parse(shadowOf((WebView) page.findViewById(R.id.lark_webView)).getLastLoadedUrl());
        assertEquals(new File(LarkCoreController.getPidResourceRootDir(), "SN5-0000001/detail.html").getAbsolutePath(), url.getPath());
        assertEquals(AppHost.SWITCH, url.getQueryParameter("dsn"));
    }

    @Test
    public void anAlarmWithActionsIsTurnedOffFromItsDialog() throws Exception {
        MainActivity main = AppHost.signedIn("push37c@example.com", AppHost.GATEWAY, AppHost.SWITCH);
        // Sets the switch to 1 first, so the dialog's action to 0 is an actual change.
        LarkDeviceManager.updateProperty(AppHost.SWITCH, "Switch_Control", 1).subscribe();
        AppHost.run(500);
        tapNotification("alarm_system", "{\"title\":\"Alarm\",\"content\":\"Switch alarm\",\"dsn\":\"" + AppHost.SWITCH
                + "\",\"actions\":[\"" + AppHost.SWITCH + ":Switch_Control:alarm:0\"]}");
        // The alarm with actions shows a dialog instead of opening a page; its body holds the
        // content from the data.
        AppHost.run(500);
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertEquals("Switch alarm", ((TextView) alarm.findViewById(R.id.bodys)).getText().toString());
        alarm.findViewById(R.id.rightbtn).performClick();
        AppHost.run(1000);
        // Pressing the right button applies the action in the data, so Switch_Control reads 0
        // again.
        assertEquals(0, ((Number) LarkDeviceManager.getDevice(AppHost.SWITCH).getProperty("Switch_Control").getValue()).intValue());
    }

    @Test
    public void aNotificationTappedBeforeSignInIsShownOnceSignedIn() throws Exception {
        AppHost.signUp("push37d@example.com", "Passw0rd1");
        if (LarkSessionManager.getAylaSessionManager() != null) {
            // a new process has no session (static state of earlier tests survives here)
            LarkSessionManager.getAylaSessionManager().shutDown(response -> { }, error -> { });
            AppHost.run(200);
        }
        // The notification arrives while there is no session.
        tapNotification("alarm_msg", "{}");
        AppHost.run(300);
        // kept for later, and the app starts anew (at its launcher, then the user signs in)
        assertTrue(Controller.getNewNotificationFrom().contains("alarm_msg"));
        // The app starts again at SplashActivity instead of opening a page.
        assertEquals(SplashActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // After sign-in the kept notification is shown: the message centre opens on its first tab,
        // index 0, and the kept entry is cleared to an empty string.
        Activity messages = AppHost.signIn("push37d@example.com", "Passw0rd1");
        assertTrue(messages instanceof MessageListActivity);
        assertEquals(0, ((ViewPager) messages.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("", Controller.getNewNotificationFrom());
    }

    @Test
    public void signingInUploadsThePushAliasAndThenTheVendorChannel() throws Exception {
        MainActivity main = AppHost.signedIn("push38@example.com");
        // pushChannel returns, as JSON text, the channel record the server holds for the account.
        JsonObject channel = JsonParser.parseString(StubServer.pushChannel("push38@example.com")).getAsJsonObject();
        // Sign-in uploads the push alias as channel_id with status online.
        assertEquals(Controller.getPushAlias(), channel.get("channel_id").getAsString());
        assertEquals("online", channel.get("status").getAsString());

        // Registering with Xiaomi's vendor push adds it as the second channel name and id, while
        // channel_id still holds the alias.
        LarkPushEventHandler.onOEMPlatformRegister(main, Platform.XIAOMI, "mi-token-1");
        AppHost.run(1000);
        channel = JsonParser.parseString(StubServer.pushChannel("push38@example.com")).getAsJsonObject();
        assertEquals("xiaomi", channel.get("f_second_channel_name").getAsString());
        assertEquals("mi-token-1", channel.get("f_second_channel_id").getAsString());
        assertEquals(Controller.getPushAlias(), channel.get("channel_id").getAsString());
    }
}
