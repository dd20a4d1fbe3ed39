package com.dravitra.larkapp.refactor.device.add.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.DeviceHost;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.more.DeviceMoreActivity;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Job 26, the ZigBee gateway's page, and job 25, adding ZigBee sub-devices through it. */
@RunWith(RobolectricTestRunner.class)
public class ZigbeeGatewayTest {

    @BeforeClass
    public static void standIns() throws Exception {
        AppHost.startStandIns();
    }

    @After
    public void giveDevicesBack() throws Exception {
        DeviceHost.releaseDevices();
    }

    private static ZigbeeGatewayStatusActivity openGateway(String email) throws Exception {
        AppHost.signUp(email, "Passw0rd1");
        Activity home = AppHost.signIn(email, "Passw0rd1");
        DeviceHost.registerByDsn("SIM0GATE00001");
        AppHost.run(1500);
        DeviceHost.tap(home, "ZigBee Gateway");
        return DeviceHost.next(ZigbeeGatewayStatusActivity.class);
    }

    @Test
    public void subDevicesAddedThroughTheGatewayAreListedOnItsPage() throws Exception {
        ZigbeeGatewayStatusActivity gateway = openGateway("zigbee-add@example.com");
        assertTrue(AppHost.texts(gateway).toString(), AppHost.texts(gateway).containsAll(Arrays.asList("Gateway online", "Connected devices（0）")));

        DeviceHost.click(gateway, R.id.iv_add_device);
        DeviceCategoryListActivity list = DeviceHost.next(DeviceCategoryListActivity.class);
        List<String> texts = AppHost.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Add device", "Door sensor", "Temperature sensor")));
        assertFalse(texts.contains("Electrical"));
        assertEquals(View.INVISIBLE, list.findViewById(R.id.iv_right).getVisibility());

        DeviceHost.tap(list, "Door sensor");
        AddZigbeeGatewayDeviceActivity add = DeviceHost.next(AddZigbeeGatewayDeviceActivity.class);
        AppHost.run(1500);
        DeviceHost.tap(add, "Done");
        DeviceHost.giveResult(add, list);
        assertTrue(list.isFinishing());
        AppHost.run(1500);
        assertTrue(AppHost.texts(gateway).toString(), AppHost.texts(gateway).containsAll(
                Arrays.asList("Connected devices（2）", "ZigBee Switch", "Door Sensor")));
        assertEquals(0, ((Number) LarkDeviceManager.getDevice("SIM0GATE00001").getProperty("zb_join_enable").getValue()).intValue());
    }

    @Test
    public void nodesGoToTheMoreScreenAfterTheGatewayAndARemovedOneLeavesThePage() throws Exception {
        AppHost.signUp("zigbee-nodes@example.com", "Passw0rd1");
        Activity home = AppHost.signIn("zigbee-nodes@example.com", "Passw0rd1");
        DeviceHost.registerByDsn("SIM0GATE00001");
        DeviceHost.registerByDsn("SIM0NODE00001");
        DeviceHost.registerByDsn("SIM0NODE00002");
        AppHost.run(1500);
        DeviceHost.tap(home, "ZigBee Gateway");
        ZigbeeGatewayStatusActivity gateway = DeviceHost.next(ZigbeeGatewayStatusActivity.class);
        assertTrue(AppHost.texts(gateway).toString(), AppHost.texts(gateway).contains("Connected devices（2）"));

        DeviceHost.click(gateway, R.id.iv_right);
        Intent more = DeviceHost.next(DeviceMoreActivity.class).getIntent();
        assertEquals("SIM0GATE00001", more.getStringExtra("dsn"));
        assertEquals(Arrays.asList("SIM0GATE00001", "SIM0NODE00001", "SIM0NODE00002"),
                more.getStringArrayListExtra("zigbee_node_share_dsn"));

        DeviceHost.click(gateway, R.id.zigbee_unit);
        Intent linkages = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ZigBeeLinkageListActivity.class.getName(), linkages.getComponent().getClassName());
        assertEquals("SIM0GATE00001", linkages.getStringExtra("dsn"));

        RecyclerView nodes = gateway.findViewById(R.id.list_devices);
        nodes.getChildAt(0).findViewById(R.id.delete).performClick();
        AppHost.run(1500);
        assertNull(LarkDeviceManager.getDevice("SIM0NODE00001"));
        assertTrue(AppHost.texts(gateway).toString(), AppHost.texts(gateway).contains("Connected devices（1）"));
    }
}
