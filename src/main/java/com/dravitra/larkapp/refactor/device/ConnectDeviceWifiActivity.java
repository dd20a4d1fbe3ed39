/*
 * Waits for the phone to join a device's access-point Wi-Fi and then hands off to AP device setup.
 * Each onResume reads the current SSID. The first check only displays it. Later checks, such as
 * after returning from the system Wi-Fi picker opened by wifiSetting, launch APDeviceAddActivity
 * when the SSID matches the configured AP pattern. A successful result from that setup is passed
 * back to this screen's caller and closes the screen.
 */
package com.dravitra.larkapp.refactor.device;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltebex.larksdkcommon.utils.WifiUtil;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.device.add.ap.APDeviceAddActivity;
import com.dravitra.larkapp.widget.AppBar;

import java.util.regex.Pattern;

public class ConnectDeviceWifiActivity extends BaseActivity {

    private static final int sREQUEST_CODE_AP_CONFIG = 1;

    @BindView(R.id.tv_current_connect_wifi)
    TextView tvCurrentConnectWifi;
    @BindView(R.id.appBar)
    AppBar appBar;

    String wifiName;

    /**
     * Set once AP setup is launched, so returning to this screen does not read the SSID or launch
     * again. Cleared when the user opens the Wi-Fi picker.
     */
    boolean isForbidGetCurrentWifi = false;
    /**
     * Makes the first SSID check display-only, so an AP network the phone is already on when the
     * screen opens is shown rather than acted on.
     */
    boolean isFirstTimeEnterPager = true;

    private void getCurrentWifi () {
        wifiName = WifiUtil.getConnectWifiSsid();
        // Example: the screen opens while on a matching SSID, so the else branch clears the
        // first-time flag and shows the name. The next onResume on the same SSID launches setup.
        if (!isFirstTimeEnterPager && !TextUtils.isEmpty(wifiName) && Pattern.matches(LarkLoader.larkAppConfig.getApWifiRegex(), wifiName)) {
            isForbidGetCurrentWifi = true;
            Intent intent = new Intent(this, APDeviceAddActivity.class);
            // The incoming ssid and pwd extras are copied, with all other extras, into the setup
            // intent alongside targetAP, which holds the AP network just joined.
            String nSSid = getIntent().getStringExtra("ssid");
            String nPwd = getIntent().getStringExtra("pwd");
            intent.putExtra("targetAP", wifiName);
            Bundle bundle = getIntent().getExtras();
            bundle.putString("ssid", nSSid);
            bundle.putString("pwd", nPwd);
            intent.putExtras(bundle);
            startActivityForResult(intent, sREQUEST_CODE_AP_CONFIG);
        } else {
            isFirstTimeEnterPager = false;
            if (TextUtils.isEmpty(wifiName)) {
                // An empty or null SSID shows the placeholder string instead of a name.
                tvCurrentConnectWifi.setText(getString(R.string.null_content));
            } else {
                tvCurrentConnectWifi.setText(wifiName);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_device_wifi;
    }

    @Override
    protected void initDefault() {
        appBar.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK is forwarded, whatever the request code, so the caller learns that setup
        // finished.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped while AP setup has been launched, so the screen does not start it a second time
        // on return.
        if (!isForbidGetCurrentWifi) {
             getCurrentWifi();
        }
    }

    @OnClick(R.id.tv_goto_setup)
    void wifiSetting() {
        Intent intent = new Intent();
        intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        startActivity(intent);
        // Re-enables the SSID check so the next onResume, after the user picks a network, can
        // detect the AP.
        isForbidGetCurrentWifi = false;
    }
}
