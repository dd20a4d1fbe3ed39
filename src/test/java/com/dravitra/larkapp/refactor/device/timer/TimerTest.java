/*
 * Tests a device's timer screens as the JS bridge opens them, checking each result both on screen
 * and in the schedules stored in the simulated cloud. Helpers read schedules and their actions
 * back through AppHost.cloud, create schedules directly through the SDK, and write a product
 * device.json that gives the switch a timer mode. The common-timer tests cover adding a timer with
 * a mode, the five-slot limit, reuse of a slot that has no actions, editing in place, disabling
 * and deleting. Further tests cover the cycle timer's input checks and a cleaning robot's
 * scheduled cleanings.
 */
package com.dravitra.larkapp.refactor.device.timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.PathUtils;
import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.device.DeviceRelevantH5PageActivity;
import com.dravitra.larkapp.refactor.widget.BottomDialogFragment;
import com.dravitra.larkapp.widget.TimePickerView;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.peltebex.larkjs.LarkJSController;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.device.LarkDeviceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

/** Timers of a device, opened from its control page as MyApplication's bridge opens them. */
public class TimerTest extends AppTest {

    /** The switch's product offers one timer mode, as a downloaded device page's device.json does. */
    private static void breatheMode() {
        // Writes device.json under product SN5-0000001 in the app's files directory. Its
        // timer_bind_model_def lists one mode, id 5 with the English name Breathe, which the tests
        // tap by that name.
        FileIOUtils.writeFileFromString(PathUtils.getInternalAppFilesPath() + "/products/SN5-0000001/device.json",
                "{\"timer_bind_model_def\":[{\"id\":5,\"name\":{\"en\":\"Breathe\"}}]}");
    }

    private static final String VACUUM = "SIM0VACU00001";

    private static AylaDevice device() {
        // Looked up fresh on each call, so it only works after signedIn has put the switch in the
        // account.
        return LarkDeviceManager.getDevice(AppHost.SWITCH);
    }

    private static AylaSchedule schedule(String name) throws Exception {
        return schedule(device(), name);
    }

    private static AylaSchedule schedule(AylaDevice device, String name) throws Exception {
        // Fetches all the device's schedules and returns the first one with the given name; null
        // means none, which the delete test relies on.
        for (AylaSchedule schedule : AppHost.<AylaSchedule[]>cloud((ok, error) -> device.fetchSchedules(ok, error))) {
            if (schedule.getName().equals(name)) {
                return schedule;
            }
        }
        return null;
    }

    private static Map<String, String> actions(AylaSchedule schedule) throws Exception {
        // A TreeMap sorts by action name, so toString has a fixed order (Fixed_Scene, then
        // Switch_Control, then Working_Mode), and the string assertions depend on that order.
        Map<String, String> actions = new TreeMap<>();
        for (AylaScheduleAction action : AppHost.<AylaScheduleAction[]>cloud((ok, error) -> schedule.fetchActions(ok, error))) {
            actions.put(action.getName(), action.getValue());
        }
        return actions;
    }

    /** A schedule made through the SDK, with the switch actions given (none leaves an unused slot). */
    private static void storedSchedule(String name, String time, int[] days, String... nameValues) throws Exception {
        AylaSchedule schedule = new AylaSchedule();
        schedule.setName(name);
        // The same time is used for both start and end of each day.
        schedule.setStartTimeEachDay(time);
        schedule.setEndTimeEachDay(time);
        schedule.setDaysOfWeek(days);
        schedule.setDirection("input");
        schedule.setActive(true);
        // Actions are added to the schedule the cloud returned, not to the local object built
        // above.
        AylaSchedule created = AppHost.cloud((ok, error) -> device().createSchedule(schedule, ok, error));
        // nameValues is read in pairs, name then value, for example "Switch_Control", "1", so it
        // must have an even length; every action is made as an integer property.
        for (int i = 0; i < nameValues.length; i += 2) {
            AylaScheduleAction action = LarkDeviceUtils.getAction("integer", nameValues[i], nameValues[i + 1]);
            AppHost.<AylaScheduleAction>cloud((ok, error) -> created.createAction(action, ok, error));
        }
    }

    private static TimerListActivity openCommonTimers() throws Exception {
        LarkJSController.js2NativeCallback.pushCommonTimer(AppHost.SWITCH, null, null);
        return AppHost.next(TimerListActivity.class);
    }

    private static int rows(TimerListActivity list) {
        // Counts adapter items rather than child views, so rows that are off screen are counted
        // too.
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void normalTimerWithAProductModeIsAddedToTheList() throws Exception {
        AppHost.signedIn("timer.add@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        breatheMode();
        TimerListActivity list = openCommonTimers();
        assertTrue(AppHost.texts(list).contains("Schedules"));

        list.findViewById(R.id.iv_right).performClick();
        NormalTimerAddActivity add = AppHost.next(NormalTimerAddActivity.class);
        // Sets the picker to 07:30, the time the list shows afterwards.
        AppHost.scroll(add.getWindow().getDecorView(), R.id.timePickerView, 7, 30);
        ((CheckBox) add.findViewById(R.id.week_1)).setChecked(true);
        ((SwitchCompat) add.findViewById(R.id.on_off)).setChecked(true);
        // With week_1 ticked and the switch on, the timer turns the switch on each Monday; tapping
        // Breathe picks the mode defined in device.json.
        AppHost.tap(add, "Breathe");
        add.findViewById(R.id.tv_right).performClick();
        // Saving is asynchronous, so the test waits for the add screen to finish before giving its
        // result to the list.
        AppHost.until(add::isFinishing);
        AppHost.giveResult(add, list);

        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll(java.util.Arrays.asList("07:30", "Mon", "Turn on", "Mode: Breathe")));
        AylaSchedule stored = schedule("sch0");
        // week_1 (Monday) is stored as 2, because stored days count Sunday as 1: week_n becomes
        // n+1 and week_7 becomes 1.
        assertArrayEquals(new int[]{2}, stored.getDaysOfWeek());
        // the mode's id goes to Fixed_Scene, the id plus two to Working_Mode
        assertEquals("{Fixed_Scene=5, Switch_Control=1, Working_Mode=7}", actions(stored).toString());
    }

    @Test
    public void aSlotWithoutActionsIsHiddenThenReusedAndFiveIsTheLimit() throws Exception {
        AppHost.signedIn("timer.slots@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        // Fills all five slots, sch0 to sch4; only sch3 gets no actions, so the list shows the
        // other four.
        for (int i = 0; i < 5; i++) {
            if (i == 3) {
                storedSchedule("sch3", "04:00:00", new int[0]);
            } else {
                // The times are 01:00:00, 02:00:00, 03:00:00 and 05:00:00 for i of 0, 1, 2 and 4;
                // the "0" prefix gives two digits only while i + 1 stays below 10.
                storedSchedule("sch" + i, "0" + (i + 1) + ":00:00", new int[0], "Switch_Control", "1");
            }
        }
        TimerListActivity list = openCommonTimers();
        // Four rows, because the slot without actions is hidden.
        assertEquals(4, rows(list));

        list.findViewById(R.id.iv_right).performClick();
        NormalTimerAddActivity add = AppHost.next(NormalTimerAddActivity.class);
        // 21:15 with no day ticked and the on/off switch left untouched.
        AppHost.scroll(add.getWindow().getDecorView(), R.id.timePickerView, 21, 15);
        add.findViewById(R.id.tv_right).performClick();
        AppHost.until(add::isFinishing);
        AppHost.giveResult(add, list);

        assertEquals(5, rows(list));
        // The new timer took the empty slot sch3 instead of a new name, and the untouched switch
        // is stored as Switch_Control=0.
        assertEquals("21:15:00", schedule("sch3").getStartTimeEachDay());
        assertEquals("{Switch_Control=0}", actions(schedule("sch3")).toString());
        AppHost.pause();
        // With all five slots used, another add is refused with a toast.
        list.findViewById(R.id.iv_right).performClick();
        AppHost.run(200);
        assertEquals("The number of schedules has reached the limit", ShadowToast.getTextOfLatestToast());
        // No intent was started, so the limit check stops the flow before any screen opens.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTappedTimerIsEditedInItsOwnSlot() throws Exception {
        AppHost.signedIn("timer.edit@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        breatheMode();
        // Stored as the add test leaves a timer: Monday, switch on, and Breathe's mode actions 7
        // and 5.
        storedSchedule("sch0", "07:30:00", new int[]{2}, "Switch_Control", "1", "Working_Mode", "7", "Fixed_Scene", "5");
        TimerListActivity list = openCommonTimers();

        AppHost.tap(list, "07:30");
        NormalTimerAddActivity edit = AppHost.next(NormalTimerAddActivity.class);
        TimePickerView picker = edit.findViewById(R.id.timePickerView);
        // The edit screen loads the stored time, day and switch, and it shows the mode row.
        assertEquals(7, picker.getHour());
        assertEquals(30, picker.getMinute());
        assertTrue(((CheckBox) edit.findViewById(R.id.week_1)).isChecked());
        assertTrue(((SwitchCompat) edit.findViewById(R.id.on_off)).isChecked());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_timmer_mode).getVisibility());

        ((CheckBox) edit.findViewById(R.id.week_1)).setChecked(false);
        ((CheckBox) edit.findViewById(R.id.week_2)).setChecked(true);
        AppHost.tap(edit, "Breathe");
        edit.findViewById(R.id.tv_right).performClick();
        AppHost.until(edit::isFinishing);

        // Editing leaves one schedule: sch0 is updated in place, with Tuesday (week_2) stored as
        // 3.
        assertEquals(1, AppHost.<AylaSchedule[]>cloud((ok, error) -> device().fetchSchedules(ok, error)).length);
        assertArrayEquals(new int[]{3}, schedule("sch0").getDaysOfWeek());
        // the mode was tapped off, so only the switch action is left
        assertEquals("{Switch_Control=1}", actions(schedule("sch0")).toString());
    }

    @Test
    public void theSwitchDisablesAndDeleteRemovesATimer() throws Exception {
        AppHost.signedIn("timer.switch@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        // Days 1 and 7 are Sunday and Saturday, which the list sums up as Weekends.
        storedSchedule("sch0", "06:45:00", new int[]{1, 7}, "Switch_Control", "0");
        TimerListActivity list = openCommonTimers();
        assertTrue(AppHost.texts(list).contains("Weekends"));

        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.switch_timing).performClick();
        // The switch change is saved asynchronously, so the test polls the cloud until sch0 reads
        // inactive.
        AppHost.until(() -> !schedule("sch0").isActive());

        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deleting the only timer empties the list, and the empty view appearing is the point at
        // which the cloud is checked.
        AppHost.until(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertNull(schedule("sch0"));
    }

    @Test
    public void cycleTimerNeedsAnEndAfterItsStartAndBothDurations() throws Exception {
        AppHost.signedIn("timer.cycle@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        // The cycle timer list opens from its own bridge call rather than pushCommonTimer.
        LarkJSController.js2NativeCallback.pushCycleTimer(AppHost.SWITCH);
        TimerListActivity list = AppHost.next(TimerListActivity.class);
        assertTrue(AppHost.texts(list).contains("Cycle timer"));
        list.findViewById(R.id.iv_right).performClick();
        CycleTimerAddActivity add = AppHost.next(CycleTimerAddActivity.class);

        AppHost.scroll(add.getWindow().getDecorView(), R.id.timePickerView, 8, 0);
        add.findViewById(R.id.ll_end_time).performClick();
        // The start is 08:00; the end row is then selected and set to 07:00, earlier than the
        // start, so saving is refused.
        AppHost.scroll(add.getWindow().getDecorView(), R.id.timePickerView, 7, 0);
        add.findViewById(R.id.tv_right).performClick();
        AppHost.run(100);
        assertEquals("The end time must be later than the start time", ShadowToast.getTextOfLatestToast());

        // Moving the end to 18:00 passes the time check, which leaves the missing durations as the
        // next refusal.
        AppHost.scroll(add.getWindow().getDecorView(), R.id.timePickerView, 18, 0);
        AppHost.pause();
        add.findViewById(R.id.tv_right).performClick();
        AppHost.run(100);
        assertEquals("Please set the on and off durations", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.rl_open).performClick();
        AppHost.run(200);
        // 30 minutes on and 1 hour off are stored as duration 1800 and interval 5400 seconds: 1800
        // + 3600 = 5400, so the interval covers one on and one off period.
        duration(add, "open", 0, 30);
        add.findViewById(R.id.rl_close).performClick();
        AppHost.run(200);
        duration(add, "close", 1, 0);
        AppHost.pause();
        add.findViewById(R.id.tv_right).performClick();
        AppHost.until(add::isFinishing);
        AppHost.giveResult(add, list);

        // Cycle timers are named with an underscore, sch_0, unlike common ones.
        AylaSchedule stored = schedule("sch_0");
        assertEquals(1800, stored.getDuration());
        assertEquals(5400, stored.getInterval());
        assertEquals("08:00:00", stored.getStartTimeEachDay());
        assertEquals("18:00:00", stored.getEndTimeEachDay());
        // The list shows the on time as minutes only, while the off time keeps a zero minute part
        // after the hour.
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("Turn on:30min  Turn off:1h 0min"));
    }

    @Test
    public void aCleaningRobotsTimersAreCleaningsWithSuctionAndWaterFlowAndKeepTheirTimeWhenEdited() throws Exception {
        MainActivity main = AppHost.signedIn("timer.clean@example.com");
        AppHost.registerWifiDevice("SIM-AP-VACU00001");
        // The card appears only once registration completes, so the test polls for its label
        // before tapping it.
        AppHost.until(() -> AppHost.text(main.getWindow().getDecorView(), "Robot Vacuum") != null);
        // its control page (the product's bundle) comes down, and the page asks for its timers
        AppHost.tap(main, "Robot Vacuum");
        AppHost.next(DeviceRelevantH5PageActivity.class);
        LarkJSController.js2NativeCallback.pushCommonTimer(VACUUM, null, null);
        TimerListActivity list = AppHost.next(TimerListActivity.class);
        assertTrue(AppHost.texts(list).contains("Scheduled cleaning"));
        list.findViewById(R.id.iv_right).performClick();
        ReserveCleanDetailActivity add = AppHost.next(ReserveCleanDetailActivity.class);
        AppHost.scroll(add.getWindow().getDecorView(), R.id.timePickerView, 10, 0);
        ((CheckBox) add.findViewById(R.id.week_7)).setChecked(true);
        add.findViewById(R.id.rl_suction).performClick();
        // Suction and water flow each open a popup in which a level is chosen and confirmed.
        level("Strong");
        add.findViewById(R.id.rl_flow).performClick();
        level("Fast");
        add.findViewById(R.id.tv_right).performClick();
        AppHost.until(add::isFinishing);
        AppHost.giveResult(add, list);

        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).containsAll(java.util.Arrays.asList("10:00", "Sun", "Suction:Strong", "Water flow:Fast")));

        // the timer opens with what it holds; only the water flow is changed
        AppHost.tap(list, "10:00");
        ReserveCleanDetailActivity edit = AppHost.next(ReserveCleanDetailActivity.class);
        // confirming the suction popup without a pick keeps the suction it holds
        edit.findViewById(R.id.rl_suction).performClick();
        AppHost.run(200);
        // Only the popup's confirm button is pressed here.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        edit.findViewById(R.id.rl_flow).performClick();
        level("Slow");
        edit.findViewById(R.id.tv_right).performClick();
        AppHost.until(edit::isFinishing);
        AylaSchedule stored = schedule(LarkDeviceManager.getDevice(VACUUM), "sch0");
        // The edit keeps 10:00 and Sunday (1). Strong is stored as Suction_Mode=3 and Slow as
        // Water_Flow=1, with Switch_Control and Work_Mode both 1.
        assertEquals("10:00:00", stored.getStartTimeEachDay());
        assertArrayEquals(new int[]{1}, stored.getDaysOfWeek());
        assertEquals("{Suction_Mode=3, Switch_Control=1, Water_Flow=1, Work_Mode=1}", actions(stored).toString());
    }

    /** Picks a level in the popup shown last and confirms it. */
    private static void level(String name) throws Exception {
        // Runs first, so the popup opened by the preceding click is the latest one when it is
        // read.
        AppHost.run(200);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppHost.tap(popup, name);
        popup.findViewById(R.id.tv_confirm).performClick();
        AppHost.run(200);
    }

    private static void duration(CycleTimerAddActivity add, String tag, int hours, int minutes) throws Exception {
        // The duration dialogs are found by the tags "open" and "close"; the picker is set to the
        // given hours and minutes, then saved.
        BottomDialogFragment dialog = (BottomDialogFragment) add.getSupportFragmentManager().findFragmentByTag(tag);
        AppHost.scroll(dialog.getView(), R.id.timer_picker, hours, minutes);
        dialog.getView().findViewById(R.id.btn_save).performClick();
        AppHost.run(200);
    }
}
