/*
 * Each test signs in a fresh account and drives MainActivity's home tab through taps,
 * pull-to-refresh and SDK calls. It checks what the screen, MainActivity's static lists and the
 * SDK managers report. Some changes are made through the managers behind the UI and are only
 * picked up after a refresh or a posted EventBus string. That shows the screen reloads from the
 * SDK rather than echoing its own input. Activities reached by a tap are taken from AppHost.follow
 * and checked by their type.
 */
package com.dravitra.larkapp.famiry.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravitra.larkapp.AppHost;
import com.dravitra.larkapp.AppTest;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.famiry.SceneEditActivity;
import com.dravitra.larkapp.famiry.WeatherDetailActivity;
import com.dravitra.larkapp.famiry.adapters.MessageCenterListAdapter;
import com.dravitra.larkapp.famiry.beans.SceneBean;
import com.dravitra.larkapp.refactor.MainActivity;
import com.mitenia.aylasdk.AylaDevice;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.utils.AylaSDKCompatUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The home dashboard and what its cards, name, weather and bell lead to. */
public class FamilyHomeTest extends AppTest {

    @Test
    public void dashboardShowsWeatherScenesAndDevicesAndPullToRefreshReloadsTheHomeName() throws Exception {
        // The permission and a last known network fix are set before signing in, so the
        // dashboard's first load already has a location to work from.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location sydney = new Location(LocationManager.NETWORK_PROVIDER);
        // These coordinates lie in Sydney, the city the dashboard is expected to name.
        sydney.setLatitude(-33.87);
        sydney.setLongitude(151.21);
        // Stamps the fix with the current time; a new Location's time is otherwise 0.
        sydney.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, sydney);

        MainActivity main = AppHost.signedIn("home11@example.com", AppHost.GATEWAY, AppHost.SWITCH);
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList("Sydney", "Home", "All devices", "ZigBee Gateway", "ZigBee Switch")));

        // The home is renamed through the product manager rather than the UI, so the new name can
        // only appear if the refresh reloads it.
        LarkProductManager.updateHomeName("Lake house", LarkAuthManager.getsAccessToken()).subscribe();
        AppHost.run(300);
        ((SmartRefreshLayout) main.findViewById(R.id.srl)).autoRefresh();
        AppHost.run(1500);
        assertEquals("Lake house", ((TextView) main.findViewById(R.id.tv_appName)).getText().toString());

        // the weather card opens its details
        main.findViewById(R.id.ll_weather_info).performClick();
        Activity weather = AppHost.follow(main, 500);
        assertTrue(weather instanceof WeatherDetailActivity);
        assertTrue(AppHost.texts(weather).containsAll(Arrays.asList("Sydney", "Cloudy", "14℃")));
    }

    @Test
    public void sceneCardSwitchesItsDevicesAndAnEmptySceneOpensItsEditor() throws Exception {
        MainActivity main = AppHost.signedIn("home12@example.com", AppHost.GATEWAY, AppHost.SWITCH);
        // The Home scene has no devices yet, so tapping it opens its editor instead of switching
        // anything.
        SceneEditActivity editor = (SceneEditActivity) tapScene(main, "Home");
        SceneBean home = MainActivity.getSceneGroups().get(0);
        // The scene bean's name is "1" even though its card shows "Home".
        assertEquals("1", home.getName());
        // The editor receives the scene's group key as the "groupKey" extra; the 0 is only the
        // default returned when the extra is missing.
        assertEquals(home.getGroupResultBean().getKey(), editor.getIntent().getIntExtra("groupKey", 0));

        AylaDevice device = LarkDeviceManager.getDevice(AppHost.SWITCH);
        // The switch is added to the scene through the group manager, and the posted string then
        // asks the home screen to reload. That way the second tap finds a scene that has a device.
        LarkGroupManager.addDevice(home.getGroupResultBean().getKey(), AylaSDKCompatUtil.getDeviceKey(device).intValue()).subscribe();
        EventBus.getDefault().post("REQUESTED_LOAD_DATA");
        AppHost.run(1000);
        tapScene(main, "Home");
        // Read through Number so that any boxed numeric type compares as an int; 1 means the
        // switch was turned on by the scene.
        assertEquals(1, ((Number) device.getProperty("Switch_Control").getValue()).intValue());
        assertEquals("Scene turned on", ShadowToast.getTextOfLatestToast());
    }

    private static Activity tapScene(MainActivity main, String name) throws Exception {
        // onekey_list holds the scene cards, and smart_item_iv is the control in the card that
        // carries the given name.
        AppHost.near(AppHost.text(main.findViewById(R.id.onekey_list), name), R.id.smart_item_iv).performClick();
        return AppHost.follow(main, 500);
    }

    @Test
    public void deviceCardSwitchTurnsTheDeviceOn() throws Exception {
        MainActivity main = AppHost.signedIn("home13@example.com", AppHost.GATEWAY, AppHost.SWITCH);
        // viewpager holds the device cards; the row for this name contains both the state_iv
        // control and the state label checked below.
        TextView name = AppHost.text(main.findViewById(R.id.viewpager), "ZigBee Switch");
        AppHost.near(name, R.id.state_iv).performClick();
        AppHost.run(1000);
        assertEquals(1, ((Number) LarkDeviceManager.getDevice(AppHost.SWITCH).getProperty("Switch_Control").getValue()).intValue());
        assertEquals("On", ((TextView) AppHost.near(name, R.id.state)).getText().toString());
    }

    @Test
    public void renamingTheHomeShowsTheNewNameAndABlankNameIsRefused() throws Exception {
        MainActivity main = AppHost.signedIn("home16@example.com");
        main.findViewById(R.id.rl_appName).performClick();
        UpdateHomeNameActivity rename = (UpdateHomeNameActivity) AppHost.follow(main, 500);
        TextView field = rename.findViewById(R.id.et_homename);
        // A new account's home name starts as "My home".
        assertEquals("My home", field.getText().toString());

        field.setText("   ");
        rename.findViewById(R.id.tv_right).performClick();
        AppHost.run(300);
        // A name of only spaces is refused with a toast, and the page stays open.
        assertEquals("The name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());

        field.setText("Lake house");
        AppHost.pause();
        rename.findViewById(R.id.tv_right).performClick();
        AppHost.run(1000);
        assertTrue(rename.isFinishing());
        // The rename page's result is handed back to the main screen by hand, since Robolectric
        // does not pass it on; the name is then also checked through the SDK.
        shadowOf(main).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Lake house", ((TextView) main.findViewById(R.id.tv_appName)).getText().toString());
        // The assertion runs inside the subscriber, and the run that follows lets the call
        // deliver.
        LarkProductManager.getHomeName(LarkAuthManager.getsAccessToken()).subscribe(name -> assertEquals("Lake house", name));
        AppHost.run(300);
    }

    @Test
    public void bellShowsNewMessagesUntilTheMessageCentreHasShownThem() throws Exception {
        MainActivity main = AppHost.signedIn("home36@example.com");
        ImageView bell = main.findViewById(R.id.message_center);
        // getCreatedFromResId reports which drawable resource the bell was set from; ic_notify_new
        // marks unread messages.
        assertEquals(R.drawable.ic_notify_new, shadowOf(bell.getDrawable()).getCreatedFromResId());

        bell.performClick();
        Activity messages = AppHost.follow(main, 1000);
        assertTrue(messages instanceof MessageListActivity);
        // the alarms, newest first, each under a header of its own day
        BaseQuickAdapter<?, ?> alarms = (BaseQuickAdapter<?, ?>) ((RecyclerView) messages.findViewById(R.id.recycler_view)).getAdapter();
        // Uses the default time zone. For example, event_time 86400 seconds becomes 86 400 000 ms
        // below, which formats as "02/01/1970" when that zone is UTC.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        List<String> shown = new ArrayList<>();
        String header = null;
        for (Object row : alarms.getData()) {
            MessageCenterListAdapter.MessageCenterBean bean = (MessageCenterListAdapter.MessageCenterBean) row;
            if (bean.isHeader) {
                // Each header must differ from the one before it, so with the rows in newest-first
                // order no day gets two headers.
                assertFalse(bean.header.equals(header));
                header = bean.header;
            } else {
                // Every alarm must fall on the day of the header above it. Since header starts as
                // null and a formatted date is never null, the first row must be a header.
                assertEquals(header, day.format(new Date(bean.t.getEvent_time() * 1000L)));
                shown.add(bean.t.getMsg());
            }
        }
        // The expected messages, in order, with the newest first.
        assertEquals(Arrays.asList("Door sensor: low battery.", "Temperature sensor: it is above 30℃.",
                "Door sensor: the door was closed.", "Door sensor: the door was opened."), shown);

        ((SmartRefreshLayout) main.findViewById(R.id.srl)).autoRefresh();
        AppHost.run(1500);
        // Once the message centre has shown the messages, a refresh puts the bell back to
        // ic_notify.
        assertEquals(R.drawable.ic_notify, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }
}
