/*
 * Builds, edits and reads the gateway's linkages through the linkage screens, then checks the JSON
 * written into the gateway's "scene" message property. The helpers reach the linkage list from the
 * home screen, fetch the stored "config" array, read the row names from the list, and sum up each
 * stored linkage as its alias and enable flag. One test writes the property directly, to check
 * ordering, the enable switch, name clashes and delete. The last runs the coder alone: it decodes
 * a stored entry and encodes it again.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.famiry.home.FamilyHomeFragment;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.BaseType;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.Compare;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionTriggerBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionDeviceBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionScheduleBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitenia.aylasdk.AylaMessageProperty;
import com.mitenia.aylasdk.AylaProperty;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.device.LinkageInfoBeanNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Linkages the ZigBee gateway runs by itself, kept as JSON in its "scene" property. */
public class ZigBeeLinkageTest extends AppTest {

    /** The linkage list, reached as the user does: home, the gateway's card, its "Automation" row. */
    private static ZigBeeLinkageListActivity openLinkages(MainActivity main) throws Exception {
        // The home fragment is found among the main screen's fragments and asked to open the
        // gateway, as tapping its card would.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FamilyHomeFragment) {
                ((FamilyHomeFragment) fragment).enterDeviceView(MainActivity.getDevice(AppHost.GATEWAY));
            }
        }
        ZigbeeGatewayStatusActivity gateway = AppHost.next(ZigbeeGatewayStatusActivity.class);
        // The gateway's status screen opens the linkage list from its zigbee_unit row.
        gateway.findViewById(R.id.zigbee_unit).performClick();
        return AppHost.next(ZigBeeLinkageListActivity.class);
    }

    /** The linkages the gateway holds, as its "scene" message property stores them. */
    private static JsonArray storedScenes() throws Exception {
        // Each cloud call returns what its success callback received; properties[0] is "scene",
        // the only property asked for.
        AylaProperty[] properties = AppHost.cloud((ok, error) ->
                LarkDeviceManager.getDevice(AppHost.GATEWAY).fetchProperties(new String[]{"scene"}, ok, error));
        String content = AppHost.cloud((ok, error) -> ((AylaMessageProperty) properties[0]).fetchMessageContent(ok, error));
        // The message content is a JSON object whose "config" array holds one entry per linkage.
        return JsonParser.parseString(content).getAsJsonObject().getAsJsonArray("config");
    }

    /** Picks a device property on the linkage's pages the type page opened, and hands each result back. */
    private static void pickProperty(android.app.Activity type, String device, String function, String value) throws Exception {
        // The three screen classes are the device, property and value pages that the picker walks
        // through in that order.
        AppHost.pickProperty(type, ZigBeeLinkageDeviceSelectActivity.class, ZigBeeLinkagePropertySelectActivity.class,
                ZigBeeLinkagePropertySetActivity.class, device, function, value);
    }

    @Test
    public void doorOpensSwitchOnIsSavedInTheGateway() throws Exception {
        MainActivity main = AppHost.signedIn("linkage.add@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        ZigBeeLinkageListActivity list = openLinkages(main);
        // The list's right icon starts a new linkage.
        list.findViewById(R.id.iv_right).performClick();
        ZigBeeLinkageEditActivity edit = AppHost.next(ZigBeeLinkageEditActivity.class);
        ((EditText) edit.findViewById(R.id.group_name)).setText("Door opens");

        edit.findViewById(R.id.add_condition_iv).performClick();
        ZigBeeLinkageConditionTypeSelectActivity conditionType = AppHost.next(ZigBeeLinkageConditionTypeSelectActivity.class);
        AppHost.tap(conditionType, "When a device changes");
        // Picking Door Sensor, Door and Opened returns through the type page, which passes the
        // condition back to the editor.
        pickProperty(conditionType, "Door Sensor", "Door", "Opened");
        AppHost.giveResult(conditionType, edit);
        edit.findViewById(R.id.add_action_iv).performClick();
        ZigBeeLinkageActionTypeSelectActivity actionType = AppHost.next(ZigBeeLinkageActionTypeSelectActivity.class);
        AppHost.tap(actionType, "Control a device");
        pickProperty(actionType, "ZigBee Switch", "Switch", "On");
        AppHost.giveResult(actionType, edit);
        // The editor shows each picked condition and action as function:value.
        assertTrue(AppHost.texts(edit).containsAll(Arrays.asList("Door:Opened", "Switch:On")));
        edit.findViewById(R.id.tv_right).performClick();
        // Waiting for the editor to finish and then handing its result back makes the list show
        // the new linkage by name.
        AppHost.until(edit::isFinishing);
        AppHost.giveResult(edit, list);
        AppHost.until(() -> AppHost.texts(list).contains("Door opens"));

        assertTrue(AppHost.texts(list).contains("Door opens"));
        JsonArray scenes = storedScenes();
        // One saved linkage gives one entry in the stored array, enabled from the start.
        assertEquals(1, scenes.size());
        JsonObject scene = scenes.get(0).getAsJsonObject();
        assertEquals("Door opens", scene.get("alias").getAsString());
        assertEquals(1, scene.get("enable").getAsInt());
        JsonObject condition = scene.getAsJsonObject("conditions").getAsJsonArray("properties").get(0).getAsJsonObject();
        // The fields are joined into one string so that a mismatch shows them all; the door
        // condition is stored as door_open with compare 1, base_type 15 and value 1.
        assertEquals(AppHost.DOOR + " door_open 1 15 1", condition.get("dsn").getAsString() + " " + condition.get("name").getAsString()
                + " " + condition.get("compare").getAsInt() + " " + condition.get("base_type").getAsInt() + " " + condition.get("value").getAsInt());
        JsonObject action = scene.getAsJsonObject("actions").getAsJsonArray("properties").get(0).getAsJsonObject();
        // The switch action is stored as Switch_Control with value 1, for the On picked above.
        assertEquals(AppHost.SWITCH + " Switch_Control 1", action.get("dsn").getAsString() + " " + action.get("name").getAsString()
                + " " + action.get("value").getAsInt());
    }

    @Test
    public void aTimedLinkageWithANotificationKeepsItsActivePeriod() throws Exception {
        MainActivity main = AppHost.signedIn("linkage.timed@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        ZigBeeLinkageListActivity list = openLinkages(main);
        list.findViewById(R.id.iv_right).performClick();
        ZigBeeLinkageEditActivity edit = AppHost.next(ZigBeeLinkageEditActivity.class);
        ((EditText) edit.findViewById(R.id.group_name)).setText("Night watch");

        edit.findViewById(R.id.add_condition_iv).performClick();
        ZigBeeLinkageConditionTypeSelectActivity conditionType = AppHost.next(ZigBeeLinkageConditionTypeSelectActivity.class);
        AppHost.tap(conditionType, "At a set time");
        ZigBeeLinkageConditionTimerActivity timer = AppHost.next(ZigBeeLinkageConditionTimerActivity.class);
        // The time picker is scrolled to 19:05, and week_1 and week_3 are checked.
        AppHost.scroll(timer.getWindow().getDecorView(), R.id.time_picker, 19, 5);
        ((CheckBox) timer.findViewById(R.id.week_1)).setChecked(true);
        ((CheckBox) timer.findViewById(R.id.week_3)).setChecked(true);
        timer.findViewById(R.id.tv_right).performClick();
        AppHost.giveResult(timer, conditionType);
        AppHost.giveResult(conditionType, edit);

        edit.findViewById(R.id.rl_enable_time).performClick();
        ZigBeeLinkageEnableTimeActivity period = AppHost.next(ZigBeeLinkageEnableTimeActivity.class);
        ((CompoundButton) period.findViewById(R.id.on_off)).setChecked(false);
        period.findViewById(R.id.rl_start_time).performClick();
        time(period, 22, 0);
        period.findViewById(R.id.rl_end_time).performClick();
        time(period, 6, 30);
        // The expected period lacks day 6, so this press clears that day from the week the screen
        // started with.
        AppHost.press(period.findViewById(R.id.week_6));
        period.findViewById(R.id.tv_right).performClick();
        AppHost.giveResult(period, edit);
        // An end earlier than the start is shown as the next day, here 22:00 to 06:30.
        assertEquals("22:00 - next day 06:30", ((TextView) edit.findViewById(R.id.enable_time_top_tv)).getText().toString());

        edit.findViewById(R.id.add_action_iv).performClick();
        ZigBeeLinkageActionTypeSelectActivity actionType = AppHost.next(ZigBeeLinkageActionTypeSelectActivity.class);
        AppHost.tap(actionType, "Send a notification");
        ZigBeeLinkageNotifySelectActivity notify = AppHost.next(ZigBeeLinkageNotifySelectActivity.class);
        // Confirming the notify page straight away adds a push action.
        notify.findViewById(R.id.tv_right).performClick();
        AppHost.giveResult(notify, actionType);
        AppHost.giveResult(actionType, edit);
        edit.findViewById(R.id.tv_right).performClick();
        AppHost.until(edit::isFinishing);

        JsonObject scene = storedScenes().get(0).getAsJsonObject();
        // Days 1 and 3 and the time 19:05 become "1,3 19:05" in the schedule string.
        assertEquals("[\"* ? 1,3 19:05 *\"]", scene.getAsJsonObject("conditions").getAsJsonArray("schedules").toString());
        // every day but Saturday, from 22:00 to 06:30 the next morning
        assertEquals("[\"* ? 0,1,2,3,4,5 22:00~06:30 *\"]", scene.getAsJsonArray("periods").toString());
        // The notification is stored as one push of type 1.
        assertEquals(1, scene.getAsJsonObject("actions").getAsJsonArray("pushs").get(0).getAsJsonObject().get("type").getAsInt());
    }

    private static void time(ZigBeeLinkageEnableTimeActivity period, int hour, int minute) throws Exception {
        // The first run lets the time dialog appear after the row click; the last one lets the
        // chosen time reach the period screen.
        AppHost.run(200);
        DialogFragment dialog = (DialogFragment) period.getSupportFragmentManager().findFragmentByTag("timeDialog");
        // The dialog's picker is scrolled to the given hour and minute before Save is pressed.
        AppHost.scroll(dialog.getView(), R.id.timer_picker, hour, minute);
        dialog.getView().findViewById(R.id.btn_save).performClick();
        AppHost.run(200);
    }

    @Test
    public void theSwitchDisablesALinkageANameIsUsedOnceAndDeleteRemovesIt() throws Exception {
        MainActivity main = AppHost.signedIn("linkage.rules@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        // The template's placeholders are the scene id, version, alias and switch value; both
        // entries share the door condition and an all-time period.
        String config = "{\"scene_id\":\"%s\",\"version\":\"%s\",\"enable\":1,\"alias\":\"%s\",\"opt_arg\":\"scene2\","
                + "\"conditions\":{\"condition\":0,\"properties\":[{\"dsn\":\"" + AppHost.DOOR + "\",\"name\":\"door_open\","
                + "\"compare\":1,\"base_type\":15,\"value\":1,\"change\":true}],\"schedules\":[]},"
                + "\"actions\":{\"properties\":[{\"dsn\":\"" + AppHost.SWITCH + "\",\"name\":\"Switch_Control\",\"base_type\":15,\"value\":%d}],"
                + "\"pushs\":[]},\"periods\":[\"* * * *:*~*:* *\"]}";
        // A one-element array is a flag the subscribe lambda can set, since a captured local must
        // stay unchanged.
        boolean[] written = new boolean[1];
        LarkDeviceManager.updateProperty(AppHost.GATEWAY, "scene", "{\"protocol\":\"2.0\",\"version\":\"1\",\"config\":["
                + String.format(config, "1000", "1000", "Lights on", 1) + "," + String.format(config, "2000", "2000", "Lights off", 0) + "]}")
                .subscribe(datapoint -> written[0] = true);
        AppHost.until(() -> written[0]);
        ZigBeeLinkageListActivity list = openLinkages(main);
        // The list loads from the cloud, so the test waits until both rows are shown.
        AppHost.until(() -> names(list).size() == 2);
        // newest (highest scene id) first
        assertEquals(Arrays.asList("Lights off", "Lights on"), names(list));

        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // Row 1 is Lights on, and pressing its switch sets its enable to 0; the stored array then
        // reads Lights off first, the order the list shows, not the order written.
        AppHost.press(rows.getChildAt(1).findViewById(R.id.linkage_enable_sb));
        AppHost.until(() -> "Lights off:1 Lights on:0".equals(enables()));

        AppHost.tap(list, "Lights off");
        ZigBeeLinkageEditActivity edit = AppHost.next(ZigBeeLinkageEditActivity.class);
        ((EditText) edit.findViewById(R.id.group_name)).setText("Lights on");
        // The toast count is taken before saving, so the wait below ends only on a new toast.
        int toasts = ShadowToast.shownToastCount();
        edit.findViewById(R.id.tv_right).performClick();
        AppHost.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("This name is already used", ShadowToast.getTextOfLatestToast());
        // The refused rename leaves the stored linkages as they were.
        assertEquals("Lights off:1 Lights on:0", enables());

        edit.findViewById(R.id.delete_tv).performClick();
        // Deleting needs confirmation in a dialog.
        AppHost.tapInDialog("OK");
        AppHost.until(edit::isFinishing);
        AppHost.giveResult(edit, list);
        assertEquals("Lights on:0", enables());
        // Only Lights on remains, still disabled.
        assertEquals(Arrays.asList("Lights on"), names(list));
    }

    /**
     * Reads the names from the rows the list has laid out, in display order; rows not laid out
     * would be missed.
     */
    private static java.util.List<String> names(ZigBeeLinkageListActivity list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.linkage_name_tv)).getText().toString());
        }
        return names;
    }

    private static String enables() throws Exception {
        StringBuilder enables = new StringBuilder();
        for (com.google.gson.JsonElement scene : storedScenes()) {
            // Pairs are joined by single spaces in stored order, with no space before the first,
            // e.g. "Lights off:1 Lights on:0".
            enables.append(enables.length() == 0 ? "" : " ").append(scene.getAsJsonObject().get("alias").getAsString())
                    .append(":").append(scene.getAsJsonObject().get("enable").getAsInt());
        }
        return enables.toString();
    }

    @Test
    public void theGatewayFormatReadsBackWhatWasWritten() throws Exception {
        // The entry uses condition 1, a day range "1-3" at 07:05, a temperature condition with
        // compare 5, base_type 11 and value 18.5, a push, and a period on day 6 at all times.
        LinkageInfoBeanNew.ConfigBean stored = new Gson().fromJson("{\"scene_id\":\"7\",\"version\":\"7\",\"enable\":0,\"alias\":\"Warm\","
                + "\"opt_arg\":\"scene3\",\"conditions\":{\"condition\":1,\"schedules\":[\"* ? 1-3 07:05\"],\"properties\":[{\"dsn\":\"T\","
                + "\"name\":\"temperature\",\"compare\":5,\"base_type\":11,\"value\":18.5,\"change\":false}]},"
                + "\"actions\":{\"properties\":[{\"dsn\":\"S\",\"name\":\"Switch_Control\",\"base_type\":15,\"value\":1}],"
                + "\"pushs\":[{\"type\":1,\"enable\":1}]},\"periods\":[\"* ? 6 *:*~*:*\"]}", LinkageInfoBeanNew.ConfigBean.class);

        ZigBeeLinkageBean bean = ZigBeeLinkageCoder.decode(stored);

        // Condition 1 decodes to ALL, enable 0 to a disabled linkage, and opt_arg to the image.
        assertEquals(ZigBeeLinkageBean.Condition.ALL, bean.getCondition());
        assertFalse(bean.isEnable());
        assertEquals("scene3", bean.getImage());
        ZigBeeLinkageConditionScheduleBean schedule = (ZigBeeLinkageConditionScheduleBean) bean.getConditions().get(0);
        // 07:05 becomes seconds since midnight: 7 × 3600 + 5 × 60 = 25500.
        assertEquals(7 * 3600 + 5 * 60, schedule.getTimeSecond());
        // The weeks array is indexed by day number, so "1-3" sets indexes 1 to 3.
        assertEquals("[false, true, true, true, false, false, false]", Arrays.toString(schedule.getWeeks()));
        ZigBeeLinkageConditionDeviceBean temperature = (ZigBeeLinkageConditionDeviceBean) bean.getConditions().get(1);
        // compare 5 maps to LESS and base_type 11 to DECIMAL.
        assertEquals(Compare.LESS, temperature.getCompare());
        assertEquals(BaseType.DECIMAL, temperature.getBaseType());
        // The push comes after the property action, so it is the second action.
        assertTrue(bean.getActions().get(1) instanceof ZigBeeLinkageActionTriggerBean);
        // "*:*~*:*" decodes as all day, and day 6 sets only the last flag.
        assertTrue(bean.getPeriod().isAllDay());
        assertEquals("[false, false, false, false, false, false, true]", Arrays.toString(bean.getPeriod().getWeeks()));

        LinkageInfoBeanNew.ConfigBean written = ZigBeeLinkageCoder.encodeNew(bean);
        // On writing, the day range becomes the list "1,2,3", and a trailing " *" is added to both
        // the schedule and the period.
        assertEquals("[* ? 1,2,3 07:05 *]", written.getConditions().getSchedules().toString());
        assertEquals("[* ? 6 *:*~*:* *]", written.getPeriods().toString());
        // Values come back as the same numbers through the round trip: 18.5 for the decimal and 1
        // for the switch.
        assertEquals(18.5, written.getConditions().getProperties().get(0).getValue());
        assertEquals(1, written.getActions().getProperties().get(0).getValue());
        // Decoding the written entry again gives back both conditions.
        assertEquals(ZigBeeLinkageCoder.decode(written).getConditions().size(), 2);
    }
}
