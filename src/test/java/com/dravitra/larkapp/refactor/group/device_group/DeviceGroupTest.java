/*
 * Covers device groups of one product: created from a device's settings screen, renamed, emptied
 * and disbanded from the group's settings. The state is read back from
 * MainActivity.getDeviceGroups and flattened by groups() into "name:pid:dsns" strings, so one
 * assertEquals compares every group at once. Waits poll those strings through AppHost.until
 * instead of fixed sleeps.
 */
package com.dravitra.larkapp.refactor.group.device_group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;
import com.dravitra.larkapp.refactor.device.more.DeviceMoreActivity;
import com.peltebex.larkjs.LarkJSController;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.utils.AylaSDKCompatUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Groups of devices of one product: created from a device's settings, managed, disbanded. */
public class DeviceGroupTest extends AppTest {

    /**
     * Each group becomes name, pid and its member DSNs joined with no separator; an empty group
     * ends in "name:pid:", which the manage test waits for.
     */
    private static List<String> groups() {
        List<String> groups = new ArrayList<>();
        for (DeviceGroupBean group : MainActivity.getDeviceGroups()) {
            StringBuilder devices = new StringBuilder();
            for (com.peltebex.larksdkcommon.group.beans.AylaGroup.Device device : group.getGroupResultBean().getDevices()) {
                devices.append(device.getDsn());
            }
            groups.add(group.getShowName() + ":" + group.getPid() + ":" + devices);
        }
        return groups;
    }

    /**
     * The switch's integer device key, the form group members are created with.
     */
    private static int switchKey() {
        return AylaSDKCompatUtil.getDeviceKey(LarkDeviceManager.getDevice(AppHost.SWITCH)).intValue();
    }

    /** A group of the switch's product made through the app's group calls; the home screen reloads. */
    private static int storedGroup(String name, int... devices) throws Exception {
        DeviceGroupBean bean = new DeviceGroupBean(null);
        bean.setName(name);
        bean.setType(4);
        bean.setPid("SN5-0000001");
        // A one-element array lets the subscriber lambda hand the new group's key out.
        int[] key = new int[1];
        LarkGroupManager.createGroup(bean.getStorageName(), devices).subscribe(group -> {
            key[0] = group.getKey();
            // The reload is posted only after the create succeeds, so the home screen's reload
            // sees the new group.
            EventBus.getDefault().post("REQUESTED_LOAD_DATA");
        });
        // Waits until a group with this name appears, then returns its key.
        AppHost.until(() -> groups().toString().contains(name + ":"));
        return key[0];
    }

    @Test
    public void aGroupIsCreatedFromTheDeviceSettings() throws Exception {
        AppHost.signedIn("group.create@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        // The JavaScript-to-native callback is called directly, with no page, to open the switch's
        // settings.
        LarkJSController.js2NativeCallback.pushDeviceMoreInfo(AppHost.SWITCH);
        DeviceMoreActivity more = AppHost.next(DeviceMoreActivity.class);
        more.findViewById(R.id.rl_create_group).performClick();

        CreateGroupChooseDeviceActivity choose = AppHost.next(CreateGroupChooseDeviceActivity.class);
        // the device the user came from is ticked already
        assertTrue(((CheckBox) choose.findViewById(R.id.temp2)).isChecked());
        choose.findViewById(R.id.tv_right).performClick();
        CreateGroupSettingNameActivity name = AppHost.next(CreateGroupSettingNameActivity.class);
        EditText field = name.findViewById(R.id.et_devices_group_name);
        // The name screen proposes "Group-" followed by the device's name.
        assertEquals("Group-ZigBee Switch", field.getText().toString());
        field.setText("Hall lights");
        name.findViewById(R.id.tv_right).performClick();
        // Saving returns to the home screen; the wait ends once any group is loaded.
        AppHost.next(MainActivity.class);
        AppHost.until(() -> !groups().isEmpty());

        assertEquals("[Hall lights:SN5-0000001:" + AppHost.SWITCH + "]", groups().toString());
    }

    @Test
    public void aGroupIsRenamedManagedAndDisbanded() throws Exception {
        MainActivity main = AppHost.signedIn("group.manage@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        // Both groups contain the switch; "Fans" exists first so that renaming "Lights" to "Fans"
        // collides.
        storedGroup("Fans", switchKey());
        int key = storedGroup("Lights", switchKey());
        // The group settings are opened by the group's key as a string and its name.
        LarkJSController.js2NativeCallback.pushDeviceGroupMoreInfo(String.valueOf(key), "Lights");
        DeviceGroupMoreActivity more = AppHost.next(DeviceGroupMoreActivity.class);

        more.findViewById(R.id.rl_rename).performClick();
        CreateGroupSettingNameActivity rename = AppHost.next(CreateGroupSettingNameActivity.class);
        EditText field = rename.findViewById(R.id.et_devices_group_name);
        field.setText("Fans");
        rename.findViewById(R.id.tv_right).performClick();
        AppHost.run(300);
        // A name already in use is refused with a toast, and the rename screen stays open.
        assertEquals("This name is already used", ShadowToast.getTextOfLatestToast());
        field.setText("Night lights");
        AppHost.pause();
        rename.findViewById(R.id.tv_right).performClick();
        AppHost.until(rename::isFinishing);
        AppHost.giveResult(rename, more);
        // The rename result updates the name shown on the group settings screen.
        assertEquals("Night lights", ((TextView) more.findViewById(R.id.tv_rename)).getText().toString());

        more.findViewById(R.id.rl_manage_group).performClick();
        CreateGroupChooseDeviceActivity manage = AppHost.next(CreateGroupChooseDeviceActivity.class);
        CheckBox member = manage.findViewById(R.id.temp2);
        assertTrue(member.isChecked());
        // The background's current drawable is compared by identity, so unticking must switch the
        // checkbox's drawable state.
        Drawable ticked = member.getBackground().getCurrent();
        AppHost.touch(member);
        assertNotSame(ticked, member.getBackground().getCurrent());
        // Unticking the only member empties the group; its string then ends right after the pid.
        AppHost.until(() -> groups().contains("Night lights:SN5-0000001:"));
        manage.finish();
        // the emptied group asks what to do; the screen turned keeps no dialog that could not act
        AppHost.tap(main, "Night lights");
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("DevicesGroupManageDialog"));
        main = AppHost.turn(main);
        // After the turn the recreated home activity holds no fragment under the dialog's tag.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DevicesGroupManageDialog"));

        // Disbanding asks for confirmation; after OK the app returns home and only "Fans" remains,
        // still holding the switch.
        more.findViewById(R.id.rl_delete).performClick();
        AppHost.run(200);
        AppHost.tapInDialog("OK");
        AppHost.next(MainActivity.class);
        AppHost.until(() -> groups().size() == 1);
        assertEquals("[Fans:SN5-0000001:" + AppHost.SWITCH + "]", groups().toString());
    }
}
