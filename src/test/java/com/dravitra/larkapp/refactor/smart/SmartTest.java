/*
 * Exercises the smart tab's scene and automation entry points and checks scenes by their effect on
 * the switch's Switch_Control value in the device cloud. smartTab and plus give the shared route
 * to the tab and its plus menu. storedScene seeds scenes directly through LarkGroupManager, so a
 * test can start from scenes it did not build on the screens. Tests sign in first, because the
 * helpers read the session's devices and the main screen's group list.
 */
package com.dravitra.larkapp.refactor.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.SmartListBean;
import com.dravitra.larkapp.refactor.smart.add.SmartAddActivity;
import com.dravitra.larkapp.refactor.smart.edit.BgSelectActivity;
import com.dravitra.larkapp.refactor.smart.edit.SmartEditActivity;
import com.mitenia.aylasdk.AylaProperty;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.utils.AylaSDKCompatUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The smart tab, and its one-tap scenes that switch a set of devices at once. */
public class SmartTest extends AppTest {

    /** The user opens the smart tab; returns its fragment. */
    private static SmartFragment smartTab(MainActivity main) throws Exception {
        // Unlike the automation page, the smart tab is a top-level fragment of MainActivity, so no
        // child search is needed.
        AppHost.tap(main, "Smart");
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SmartFragment) {
                return (SmartFragment) fragment;
            }
        }
        throw new AssertionError("no smart tab");
    }

    private static void plus(SmartFragment smart, String choice) throws Exception {
        smart.getView().findViewById(R.id.iv_right).performClick();
        // The plus button opens a choice dialog; AppHost.run(200) gives it time to show before its
        // entry is tapped.
        AppHost.run(200);
        AppHost.tapInDialog(choice);
    }

    private static Object switchValue() throws Exception {
        // Reads the switch from the cloud rather than the screen, so a scene counts as run only
        // once the device value has changed.
        AylaProperty[] properties = AppHost.cloud((ok, error) ->
                LarkDeviceManager.getDevice(AppHost.SWITCH).fetchProperties(new String[]{"Switch_Control"}, ok, error));
        return properties[0].getValue();
    }

    @Test
    public void theSmartTabShowsScenesAndAutomationsAndItsPlusAddsEither() throws Exception {
        MainActivity main = AppHost.signedIn("smart.tab@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        SmartFragment smart = smartTab(main);
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("One-tap", "Automation")));

        plus(smart, "Add one-tap scene");
        AppHost.next(SmartAddActivity.class);
        AppHost.pause();
        plus(smart, "Add automation");
        AppHost.next(RuleEngineEditActivity.class);
    }

    @Test
    public void aSceneIsAddedWithItsDevicesAndATapRunsIt() throws Exception {
        MainActivity main = AppHost.signedIn("smart.scene@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        plus(smartTab(main), "Add one-tap scene");
        SmartAddActivity add = AppHost.next(SmartAddActivity.class);
        ((EditText) add.findViewById(R.id.smart_add_name_et)).setText("All on");
        add.findViewById(R.id.smart_add_state_sb).performClick();
        // the background picker ticks the scene's background (the first) only
        add.findViewById(R.id.smart_bg).performClick();
        RecyclerView tiles = AppHost.next(BgSelectActivity.class).findViewById(R.id.recycler_view);
        // Only the first four tiles are checked, and exactly tile 0, the scene's current
        // background, shows its tick.
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 0, tiles.getChildAt(i).findViewById(R.id.bg_select_check_iv).isShown());
        }
        add.findViewById(R.id.tv_right).performClick();
        SmartEditActivity edit = AppHost.next(SmartEditActivity.class);
        // The switch's name sits in a row that is the text's parent, and that row's add_iv adds
        // the device to the scene. The edit screen reports RESULT_OK once the add is done.
        View candidate = (View) AppHost.text(edit.getWindow().getDecorView(), "ZigBee Switch").getParent();
        candidate.findViewById(R.id.add_iv).performClick();
        AppHost.until(() -> shadowOf(edit).getResultCode() == Activity.RESULT_OK);
        // Leaving the editor and passing results from edit to add to main brings the new scene
        // into the main list.
        edit.findViewById(R.id.iv_left).performClick();
        AppHost.giveResult(edit, add);
        AppHost.giveResult(add, main);
        AppHost.until(() -> AppHost.texts(main).contains("All on"));

        AppHost.tap(main, "All on");
        // Tapping the scene on the main screen runs it. The switch reading 1 in the cloud shows
        // the scene turned it on, and the toast then confirms it.
        AppHost.until(() -> Integer.valueOf(1).equals(switchValue()));
        assertEquals("Scene turned on", ShadowToast.getTextOfLatestToast());
    }

    /** A scene made through the app's group calls; the home screen reloads. */
    private static void storedScene(String name, int action, int... devices) throws Exception {
        SmartListBean bean = new SmartListBean(null);
        bean.setName(name);
        // The bean is given type 3 and the caller's action number. The group is created under
        // getStorageName(), while the wait below matches getName() against the plain name.
        bean.setType(3);
        bean.setAction(action);
        bean.setGroupImage("scene2");
        // The reload event is posted only after createGroup succeeds; the wait then polls
        // MainActivity's smart groups for the name.
        LarkGroupManager.createGroup(bean.getStorageName(), devices).subscribe(group -> EventBus.getDefault().post("REQUESTED_LOAD_DATA"));
        AppHost.until(() -> MainActivity.getSmartGroups().stream().anyMatch(group -> name.equals(group.getName())));
    }

    @Test
    public void anOffSceneSwitchesOffAnEmptyOneOpensItsEditorAndNamesAreUnique() throws Exception {
        MainActivity main = AppHost.signedIn("smart.rules@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        // The switch starts on so that the off scene, action 0, visibly changes it to 0.
        LarkDeviceManager.updateProperty(AppHost.SWITCH, "Switch_Control", 1).subscribe();
        // Scenes list their devices by integer device key, not by DSN.
        storedScene("Leave home", 0, AylaSDKCompatUtil.getDeviceKey(LarkDeviceManager.getDevice(AppHost.SWITCH)).intValue());
        // A scene with no devices: tapping it opens its editor, filled with its name, instead of
        // running it.
        storedScene("Nothing yet", 1);
        SmartFragment smart = smartTab(main);

        AppHost.tap(main, "Leave home");
        AppHost.until(() -> Integer.valueOf(0).equals(switchValue()));

        AppHost.tap(main, "Nothing yet");
        SmartEditActivity edit = AppHost.next(SmartEditActivity.class);
        assertEquals("Nothing yet", ((EditText) edit.findViewById(R.id.group_name)).getText().toString());
        edit.finish();

        // Adding a scene with a name already in use is refused with a toast after save.
        plus(smart, "Add one-tap scene");
        SmartAddActivity add = AppHost.next(SmartAddActivity.class);
        ((EditText) add.findViewById(R.id.smart_add_name_et)).setText("Leave home");
        add.findViewById(R.id.tv_right).performClick();
        AppHost.run(200);
        assertEquals("This name is already used", ShadowToast.getTextOfLatestToast());
    }
}
