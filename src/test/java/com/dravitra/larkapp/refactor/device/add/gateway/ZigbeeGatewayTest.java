/*
 * Drives the ZigBee gateway's status page under Robolectric. Each test signs a new account in with
 * a given set of devices, opens the gateway from its home-screen card and then follows the taps a
 * user would make. The first test adds a door sensor through the category list. It checks the
 * page's count and names, and that the gateway's join property reads zero afterwards. The second
 * checks the extras handed to the more and linkage screens, and that deleting a node removes it
 * from both the device manager and the count.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.more.DeviceMoreActivity;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The ZigBee gateway's page; adding ZigBee sub-devices through it. */
public class ZigbeeGatewayTest extends AppTest {

    /** A new account owning these devices, on the gateway's page as its home-screen card opens it. */
    private static ZigbeeGatewayStatusActivity openGateway(String email, String... dsns) throws Exception {
        // The card is found by its label, so the account must own the gateway; the page is the
        // gateway activity started by that tap.
        AppHost.tap(AppHost.signedIn(email, dsns), "ZigBee Gateway");
        return AppHost.next(ZigbeeGatewayStatusActivity.class);
    }

    @Test
    public void subDevicesAddedThroughTheGatewayAreListedOnItsPage() throws Exception {
        ZigbeeGatewayStatusActivity gateway = openGateway("zigbee-add@example.com", AppHost.GATEWAY);
        // A gateway with no nodes shows a count of zero; the full-width brackets are part of the
        // shown text, so they must match exactly.
        assertTrue(AppHost.texts(gateway).toString(), AppHost.texts(gateway).containsAll(Arrays.asList("Gateway online", "Connected devices（0）")));

        AppHost.click(gateway, R.id.iv_add_device);
        DeviceCategoryListActivity list = AppHost.next(DeviceCategoryListActivity.class);
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Add device", "Door sensor", "Temperature sensor")));
        // The list opened from the gateway offers sub-device types only, so a category such as
        // Electrical must not appear in it.
        assertFalse(texts.contains("Electrical"));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.iv_right).getVisibility());

        AppHost.tap(list, "Door sensor");
        AddZigbeeGatewayDeviceActivity add = AppHost.next(AddZigbeeGatewayDeviceActivity.class);
        AppHost.run(1500);
        AppHost.tap(add, "Done");
        // The add screen's result is handed back to the list, and that is what finishes the list
        // and returns to the gateway page.
        AppHost.giveResult(add, list);
        assertTrue(list.isFinishing());
        AppHost.run(1500);
        // The count goes from zero to two although only a door sensor was picked, because the join
        // also brings in a ZigBee switch.
        assertTrue(AppHost.texts(gateway).toString(), AppHost.texts(gateway).containsAll(
                Arrays.asList("Connected devices（2）", "ZigBee Switch", "Door Sensor")));
        // Once joining is over, zb_join_enable must read 0; it is cast to Number so that either an
        // Integer or a Long value passes.
        assertEquals(0, ((Number) LarkDeviceManager.getDevice("SIM0GATE00001").getProperty("zb_join_enable").getValue()).intValue());
    }

    @Test
    public void nodesGoToTheMoreScreenAfterTheGatewayAndARemovedOneLeavesThePage() throws Exception {
        // The account owns the gateway and two nodes, so the page starts at a count of two.
        ZigbeeGatewayStatusActivity gateway = openGateway("zigbee-nodes@example.com", AppHost.GATEWAY, AppHost.SWITCH, AppHost.DOOR);
        assertTrue(AppHost.texts(gateway).toString(), AppHost.texts(gateway).contains("Connected devices（2）"));

        AppHost.click(gateway, R.id.iv_right);
        Intent more = AppHost.next(DeviceMoreActivity.class).getIntent();
        assertEquals("SIM0GATE00001", more.getStringExtra("dsn"));
        // The zigbee_node_share_dsn list holds the gateway first and then both nodes, and list
        // equality needs that exact order.
        assertEquals(Arrays.asList("SIM0GATE00001", "SIM0NODE00001", "SIM0NODE00002"),
                more.getStringArrayListExtra("zigbee_node_share_dsn"));

        AppHost.click(gateway, R.id.zigbee_unit);
        // The linkage list is checked through the shadow application's started intents, reading
        // only its class name and dsn extra.
        Intent linkages = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZigBeeLinkageListActivity.class.getName(), linkages.getComponent().getClassName());
        assertEquals("SIM0GATE00001", linkages.getStringExtra("dsn"));

        RecyclerView nodes = gateway.findViewById(R.id.list_devices);
        // The first row's delete control is clicked directly, and the next assertion needs that
        // row to be SIM0NODE00001.
        nodes.getChildAt(0).findViewById(R.id.delete).performClick();
        AppHost.run(1500);
        assertNull(LarkDeviceManager.getDevice("SIM0NODE00001"));
        assertTrue(AppHost.texts(gateway).toString(), AppHost.texts(gateway).contains("Connected devices（1）"));
    }
}
