package com.dravitra.larkapp.refactor.device.triggerAlarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.GatewayFixture;
import com.dravitra.larkapp.R;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaPropertyTrigger;
import com.mitenia.aylasdk.AylaPropertyTriggerApp;
import com.mitenia.aylasdk.AylaServiceApp;
import com.peltebex.larkjs.LarkJSController;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 30: phone numbers that get an SMS when a trigger of a device property fires. */
@RunWith(RobolectricTestRunner.class)
public class SmsAlarmTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppHost.startStandIns();
    }

    @After
    public void release() throws Exception {
        GatewayFixture.release();
    }

    /** The door sensor's page asks for the recipients of its "door opened" alarm (door_open == value). */
    private static SmsAlarmListActivity open(String value) throws Exception {
        LarkJSController.js2NativeCallback.pushSmsAlarm(GatewayFixture.DOOR, "Door Sensor", "When the door opens",
                "door_open", "compare_absolute", "==", value, "sms");
        return GatewayFixture.next(SmsAlarmListActivity.class);
    }

    private static AylaProperty doorOpen() {
        return LarkDeviceManager.getDevice(GatewayFixture.DOOR).getProperty("door_open");
    }

    private static List<String> recipients() throws Exception {
        List<String> recipients = new ArrayList<>();
        for (AylaPropertyTrigger trigger : GatewayFixture.<AylaPropertyTrigger[]>cloud((ok, error) -> doorOpen().fetchTriggers(ok, error))) {
            for (AylaPropertyTriggerApp app : GatewayFixture.<AylaPropertyTriggerApp[]>cloud((ok, error) -> trigger.fetchApps(ok, error))) {
                recipients.add(trigger.getValue() + ":" + app.getNotificationType() + ":" + app.getPhoneNumber());
            }
        }
        return recipients;
    }

    private static void add(SmsAlarmListActivity list, String countryCode, String phone) throws Exception {
        list.findViewById(R.id.add_constant_ll).performClick();
        AppHost.run(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_country_code)).setText(countryCode);
        ((TextView) dialog.findViewById(R.id.et_phone)).setText(phone);
        dialog.findViewById(R.id.btn_done).performClick();
        AppHost.run(200);
    }

    @Test
    public void aNumberIsAddedListedAgainAndDeleted() throws Exception {
        GatewayFixture.signedInWithGateway("sms.add@example.com");
        SmsAlarmListActivity list = open("1");
        assertTrue(AppHost.texts(list).containsAll(java.util.Arrays.asList("Door Sensor", "When the door opens")));

        add(list, "86", "13800000001");
        GatewayFixture.until(() -> AppHost.texts(list).contains("86-13800000001"));
        assertEquals("[1:SMS:13800000001]", recipients().toString());

        list.finish();
        SmsAlarmListActivity again = open("1");
        GatewayFixture.until(() -> AppHost.texts(again).contains("86-13800000001"));
        again.findViewById(R.id.delete).performClick();
        AppHost.run(200);
        GatewayFixture.tapInDialog("OK");
        GatewayFixture.until(() -> !AppHost.texts(again).contains("86-13800000001"));
        assertEquals("[]", recipients().toString());
    }

    @Test
    public void onlyTheSmsRecipientsOfTheSameTriggerAreShownAndNumbersAreChecked() throws Exception {
        GatewayFixture.signedInWithGateway("sms.rules@example.com");
        AylaPropertyTrigger stored = new AylaPropertyTrigger();
        stored.setTriggerType("compare_absolute");
        stored.setCompareType("==");
        stored.setValue("1");
        stored.setActive(true);
        AylaPropertyTrigger trigger = GatewayFixture.cloud((ok, error) -> doorOpen().createTrigger(stored, ok, error));
        for (AylaServiceApp.NotificationType type : AylaServiceApp.NotificationType.values()) {
            AylaPropertyTriggerApp app = new AylaPropertyTriggerApp();
            app.setNotificationType(type);
            app.setCountryCode("86");
            app.setPhoneNumber("1390000000" + type.ordinal());
            GatewayFixture.<AylaPropertyTriggerApp>cloud((ok, error) -> trigger.createApp(app, ok, error));
        }

        SmsAlarmListActivity closed = open("0");
        assertFalse(AppHost.texts(closed).toString(), AppHost.texts(closed).contains("86-13900000000"));
        closed.finish();

        SmsAlarmListActivity list = open("1");
        assertTrue(AppHost.texts(list).contains("86-13900000000"));
        assertFalse(AppHost.texts(list).contains("86-13900000001"));
        add(list, "86", "1390000000a");
        assertEquals("The phone number is not valid", ShadowToast.getTextOfLatestToast());
        add(list, "86", "13900000000");
        assertEquals("This phone number is already in the list", ShadowToast.getTextOfLatestToast());
        assertEquals(3, recipients().size());
    }
}
