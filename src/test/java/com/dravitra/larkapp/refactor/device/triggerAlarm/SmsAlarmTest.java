/*
 * Drives the SMS alarm list of a door sensor's "door opened" trigger through its screen and checks
 * each change against what the cloud stores. open pushes the page's request through
 * LarkJSController and returns the list screen that starts, add fills in and sends the add dialog,
 * and recipients reads every trigger of door_open, and every app of each trigger, back from the
 * cloud as value:type:phone strings. Each test signs in with the gateway, switch and door first,
 * because open and doorOpen look the door up by AppHost.DOOR.
 */
package com.dravitra.larkapp.refactor.device.triggerAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaPropertyTrigger;
import com.mitenia.aylasdk.AylaPropertyTriggerApp;
import com.mitenia.aylasdk.AylaServiceApp;
import com.peltebex.larkjs.LarkJSController;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Phone numbers that get an SMS when a trigger of a device property fires. */
public class SmsAlarmTest extends AppTest {

    /** The door sensor's page asks for the recipients of its "door opened" alarm (door_open == value). */
    private static SmsAlarmListActivity open(String value) throws Exception {
        // Only the compared value differs between callers; the tests use "1" and "0" to reach two
        // different triggers of the same property.
        LarkJSController.js2NativeCallback.pushSmsAlarm(AppHost.DOOR, "Door Sensor", "When the door opens",
                "door_open", "compare_absolute", "==", value, "sms");
        return AppHost.next(SmsAlarmListActivity.class);
    }

    private static AylaProperty doorOpen() {
        return LarkDeviceManager.getDevice(AppHost.DOOR).getProperty("door_open");
    }

    private static List<String> recipients() throws Exception {
        List<String> recipients = new ArrayList<>();
        // AppHost.cloud returns the fetched array itself, so both loops see complete results; a
        // trigger with no apps adds nothing, and no triggers at all gives an empty list, printed
        // as [].
        for (AylaPropertyTrigger trigger : AppHost.<AylaPropertyTrigger[]>cloud((ok, error) -> doorOpen().fetchTriggers(ok, error))) {
            for (AylaPropertyTriggerApp app : AppHost.<AylaPropertyTriggerApp[]>cloud((ok, error) -> trigger.fetchApps(ok, error))) {
                // Example: a trigger with value 1 and an SMS app for 13800000001 gives
                // "1:SMS:13800000001"; the country code is left out of the string.
                recipients.add(trigger.getValue() + ":" + app.getNotificationType() + ":" + app.getPhoneNumber());
            }
        }
        return recipients;
    }

    private static void add(SmsAlarmListActivity list, String countryCode, String phone) throws Exception {
        list.findViewById(R.id.add_constant_ll).performClick();
        AppHost.run(200);
        // The wait lets the dialog opened by the click show, so that the latest dialog is the add
        // dialog and not an earlier one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_country_code)).setText(countryCode);
        ((TextView) dialog.findViewById(R.id.et_phone)).setText(phone);
        dialog.findViewById(R.id.btn_done).performClick();
        // There is no check here that the number was taken: callers that expect success poll the
        // list, and callers that expect a refusal read the toast.
        AppHost.run(200);
    }

    @Test
    public void aNumberIsAddedListedAgainAndDeleted() throws Exception {
        AppHost.signedIn("sms.add@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        SmsAlarmListActivity list = open("1");
        assertTrue(AppHost.texts(list).containsAll(java.util.Arrays.asList("Door Sensor", "When the door opens")));

        // The list shows country code and number joined by a hyphen, while recipients shows only
        // the number.
        add(list, "86", "13800000001");
        AppHost.until(() -> AppHost.texts(list).contains("86-13800000001"));
        assertEquals("[1:SMS:13800000001]", recipients().toString());

        list.finish();
        // A new screen for the same trigger has to load the number from the cloud, not from the
        // screen that added it.
        SmsAlarmListActivity again = open("1");
        AppHost.until(() -> AppHost.texts(again).contains("86-13800000001"));
        again.findViewById(R.id.delete).performClick();
        AppHost.run(200);
        // Deleting asks for confirmation; only after OK does the row go and recipients come back
        // empty.
        AppHost.tapInDialog("OK");
        AppHost.until(() -> !AppHost.texts(again).contains("86-13800000001"));
        assertEquals("[]", recipients().toString());
    }

    @Test
    public void onlyTheSmsRecipientsOfTheSameTriggerAreShownAndNumbersAreChecked() throws Exception {
        AppHost.signedIn("sms.rules@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        // Stored straight in the cloud with the same type, comparison and value that open("1")
        // asks for, so the screen has to find this trigger.
        AylaPropertyTrigger stored = new AylaPropertyTrigger();
        stored.setTriggerType("compare_absolute");
        stored.setCompareType("==");
        stored.setValue("1");
        stored.setActive(true);
        AylaPropertyTrigger trigger = AppHost.cloud((ok, error) -> doorOpen().createTrigger(stored, ok, error));
        // One app per notification type, numbered by ordinal: ordinal 0 gets 13900000000, ordinal
        // 1 gets 13900000001, and so on.
        for (AylaServiceApp.NotificationType type : AylaServiceApp.NotificationType.values()) {
            AylaPropertyTriggerApp app = new AylaPropertyTriggerApp();
            app.setNotificationType(type);
            app.setCountryCode("86");
            app.setPhoneNumber("1390000000" + type.ordinal());
            AppHost.<AylaPropertyTriggerApp>cloud((ok, error) -> trigger.createApp(app, ok, error));
        }

        // A screen for value 0 must not list the recipients of the value 1 trigger.
        SmsAlarmListActivity closed = open("0");
        assertFalse(AppHost.texts(closed).toString(), AppHost.texts(closed).contains("86-13900000000"));
        closed.finish();

        SmsAlarmListActivity list = open("1");
        // Only the ordinal 0 number is listed; the apps of other notification types on the same
        // trigger stay hidden.
        assertTrue(AppHost.texts(list).contains("86-13900000000"));
        assertFalse(AppHost.texts(list).contains("86-13900000001"));
        // A letter in the number makes the screen refuse it with a toast.
        add(list, "86", "1390000000a");
        assertEquals("The phone number is not valid", ShadowToast.getTextOfLatestToast());
        // The number stored in the cloud counts as already listed, even though this screen never
        // added it.
        add(list, "86", "13900000000");
        assertEquals("This phone number is already in the list", ShadowToast.getTextOfLatestToast());
        // Neither refused number reached the cloud, so the count is the apps made in the loop
        // above.
        assertEquals(3, recipients().size());
    }
}
