/*
 * Checks that, for a signed-in account with a registered plug, the SDK's heartbeat and notify
 * writes reach the plug's properties, and that a bound remote-control request with a bad token is
 * refused and leaves the plug unchanged.
 */
package com.peltebex.larksdkcommon;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PermissionInfo;
import android.os.IBinder;

import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.mitenia.aylasdk.AylaDevice;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.ipc.RemoteControlService;
import com.peltebex.larksdkcommon.ipc.RemoteController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The SDK's services: heartbeat and notify task of the signed-in account's devices, remote control for other apps. */
public class DeviceServicesTest extends AppTest {

    @Test
    public void heartbeatAndNotifyReachTheDeviceAndAStrangersRemoteControlIsRefused() throws Exception {
        AppHost.signedIn("services@example.com");
        AppHost.registerWifiDevice("SIM-AP-PLUG00001");
        AylaDevice plug = LarkDeviceManager.getDevice("SIM0PLUG00001");
        // Polls until the heartbeat counter jv_send is positive and jv_ctrl holds a JSON command
        // with cmd 1, which is the notify task's write.
        AppHost.until(() -> ((Number) plug.getProperty("jv_send").getValue()).longValue() > 0
                && String.valueOf(plug.getProperty("jv_ctrl").getValue()).startsWith("{\"cmd\":1,"));

        Application app = RuntimeEnvironment.getApplication();
        // only apps signed as this one may bind
        String permission = app.getPackageManager().getServiceInfo(new ComponentName(app, RemoteControlService.class), 0).permission;
        // With signature protection, the platform lets only apps signed with the same certificate
        // bind.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(permission, 0).getProtection());
        // The one-element array lets the anonymous callback hand back the stub, since a local
        // captured by an inner class must be effectively final.
        RemoteController[] remote = new RemoteController[1];
        app.bindService(new Intent(app, RemoteControlService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                remote[0] = RemoteController.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Lets the bind complete so that onServiceConnected fills remote[0] before it is read.
        AppHost.run(100);
        assertEquals(RemoteController.CODE_AUTH_TOKEN_ERROR, remote[0].requestControl("7f8d3201bf805ccb",
                "[{\"product_name\":\"Smart Plug\",\"property_name\":\"Switch_Control\",\"property_value\":\"1\"}]"));
        // Gives a wrongly accepted command time to land, so a Switch_Control still at zero shows
        // it was never applied.
        AppHost.run(300);
        assertEquals(0, plug.getProperty("Switch_Control").getValue());
    }
}
