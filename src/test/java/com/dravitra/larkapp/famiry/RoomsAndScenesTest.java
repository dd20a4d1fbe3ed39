/*
 * Both tests sign in an account that holds a gateway and a switch, then drive the UI by finding a
 * row by its text and clicking a view in that row. The room test creates a preset room, adds the
 * switch on the edit page, and hands the add page's result back to the list by hand. It then
 * checks MainActivity's static group list and home tab, the refused names, and deletion through a
 * dialog. The scene test edits the Home scene and reads the group back from LarkGroupManager.
 */
package com.dravitra.larkapp.famiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.famiry.beans.SceneBean;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Managing rooms and editing a home scene. */
public class RoomsAndScenesTest extends AppTest {

    @Test
    public void aRoomIsAddedWithADeviceShownOnItsHomeTabThenRefusedTwiceAndDeleted() throws Exception {
        MainActivity main = AppHost.signedIn("rooms18@example.com", AppHost.GATEWAY, AppHost.SWITCH);
        main.findViewById(R.id.add_group_iv).performClick();
        // The cast throws ClassCastException if the click leads to any screen other than the room
        // list.
        NormalGroupListActivity rooms = (NormalGroupListActivity) AppHost.follow(main, 300);
        NormalGroupAddActivity add = addRoom(rooms, R.id.room_1_1);
        NormalGroupEditActivity edit = (NormalGroupEditActivity) AppHost.follow(add, 500);
        // The preset room_1_1 produces the name "Living room".
        assertEquals("Living room", edit.mGroupNameTextView.getText().toString());
        // recycler_view2 lists the devices that can be added; add_iv is the control in the
        // switch's row.
        AppHost.near(AppHost.text(edit.findViewById(R.id.recycler_view2), "ZigBee Switch"), R.id.add_iv).performClick();
        AppHost.run(500);
        // Robolectric does not deliver a finished activity's result to its caller on its own, so
        // the add page's result code and intent are passed to the list by hand, with add's intent
        // as the request.
        shadowOf(rooms).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        AppHost.run(1500);
        // Only one room exists at this point, so index 0 is the room just made.
        BaseGroupBean room = MainActivity.getNormalGroups().get(0);
        assertEquals("Living room", room.getShowName());
        assertEquals(AppHost.SWITCH, room.getGroupResultBean().getDevices().get(0).getDsn());
        assertTrue(AppHost.texts(main).contains("Living room"));
        // A positive height means the esml view in the room's row has been laid out with content
        // rather than collapsed.
        assertTrue(AppHost.near(AppHost.text(rooms.findViewById(R.id.recycler_view), "Living room"), R.id.esml).getHeight() > 0);

        // the same name, then no name, are refused
        add = addRoom(rooms, R.id.room_1_1);
        assertEquals("This name is already used", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.name_et)).setText("  ");
        AppHost.pause();
        add.findViewById(R.id.tv_right).performClick();
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        // A refused name leaves the add page open.
        assertFalse(add.isFinishing());

        AppHost.near(AppHost.text(rooms.findViewById(R.id.recycler_view), "Living room"), R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(1500);
        assertTrue(MainActivity.getNormalGroups().isEmpty());
        assertFalse(AppHost.texts(main).contains("Living room"));
    }

    private static NormalGroupAddActivity addRoom(NormalGroupListActivity rooms, int preset) throws Exception {
        rooms.findViewById(R.id.add_onekey).performClick();
        NormalGroupAddActivity add = (NormalGroupAddActivity) AppHost.follow(rooms, 300);
        add.findViewById(preset).performClick();
        AppHost.run(100);
        add.findViewById(R.id.tv_right).performClick();
        AppHost.run(1000);
        return add;
    }

    @Test
    public void aSceneIsGivenADeviceFromItsEditButtonButKeepsItsName() throws Exception {
        MainActivity main = AppHost.signedIn("scene19@example.com", AppHost.GATEWAY, AppHost.SWITCH);
        AppHost.near(AppHost.text(main.findViewById(R.id.onekey_list), "Home"), R.id.edit).performClick();
        SceneEditActivity edit = (SceneEditActivity) AppHost.follow(main, 500);
        assertEquals("Home", edit.mGroupNameTextView.getText().toString());
        // The scene's name field is disabled, which is how the scene keeps its name.
        assertFalse(edit.mGroupNameTextView.isEnabled());
        // The gateway is not offered to a scene; only the switch appears in the list of addable
        // devices.
        assertNull(AppHost.text(edit.findViewById(R.id.recycler_view2), "ZigBee Gateway"));
        AppHost.near(AppHost.text(edit.findViewById(R.id.recycler_view2), "ZigBee Switch"), R.id.add_iv).performClick();
        AppHost.run(1000);
        assertTrue(AppHost.near(AppHost.text(edit.findViewById(R.id.recycler_view), "ZigBee Switch"), R.id.esml).getHeight() > 0);

        SceneBean scene = MainActivity.getSceneGroups().get(0);
        // Reads the group back by the scene's key; the assertions run inside the subscriber, and
        // the run that follows gives it time to deliver.
        LarkGroupManager.getGroup(scene.getGroupResultBean().getKey()).subscribe(group -> {
            List<AylaGroup.Device> devices = ((AylaGroup) group).getDevices();
            assertEquals(1, devices.size());
            assertEquals(AppHost.SWITCH, devices.get(0).getDsn());
        });
        AppHost.run(300);
        // After the device is added, the editor's result is RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
    }
}
