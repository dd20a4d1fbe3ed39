/*
 * Lets the user confirm the Wi-Fi network and password a device should join, then passes them to
 * the next pairing step. On each resume it reads the phone's current SSID and security type, fills
 * the SSID label, and restores any password stored earlier for that SSID. Pressing next checks for
 * an SSID, asks about a blank password, saves a non-blank one, warns about 5 GHz networks, and
 * then branches on the type extra. A success result from a child screen is passed straight back to
 * the caller.
 */
package com.dravitra.larkapp.refactor.device.add;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peltebex.larksdkcommon.utils.WifiUtil;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.ToastUtils;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.device.ConnectDeviceWifiActivity;
import com.dravitra.larkapp.refactor.device.add.airkiss.AirkissDeviceAddActivity;
import com.dravitra.larkapp.widget.AppBar;
import com.dravitra.larkapp.widget.CommonDialog;

public class ChooseDeviceWifiActivity extends BaseActivity {
    /**
     * Name of the private preferences file, where each password is stored under its SSID as the
     * key.
     */
    private static final String SAVA_WIFI = "sava_wifi";

    @BindView(R.id.appBar)
    AppBar appBar;

    @BindView(R.id.tv_wifi_ssid)
    TextView tvWifiName;

    @BindView(R.id.et_wifi_password)
    TextView etWifiPwd;

    @BindView(R.id.tv_warnning)
    TextView tvWarnning;

    /**
     * Set by findCurrentConnectedWifi. An empty value means no network is connected, and that
     * blocks the next step.
     */
    private String wifiName = "";
    private boolean forbidFindCurrentWifi = false;
    /**
     * Pairing route read from the intent extra. 1 goes to the device-Wi-Fi connection screen, 2
     * goes to the Airkiss screen, and any other value, including the default 0, returns the
     * credentials to the caller.
     */
    private int type;

    /**
     * Security type of wifiName. Only the return-to-caller branch of goNext passes it on.
     */
    private String wifiSecurityType = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_device_wifi;
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        type = getIntent().getIntExtra("type", 0);
    }

    /**
     * Opens the system Wi-Fi picker. When the user comes back, onResume reads the newly chosen
     * network.
     */
    @OnClick(R.id.tv_change_network)
    void changeWifi() {
        Intent intent = new Intent();
        intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
        startActivity(intent);
    }

    /**
     * Request codes for the two child screens. onActivityResult does not compare them, so any
     * RESULT_OK finishes this screen.
     */
    private final static int sREQUEST_CODE_CONNECT_DEVICE_WIFI = 16;
    private final static int sREQUEST_CODE_AIRKISS_CONFIG = 17;
    @OnClick(R.id.tv_next)
    void doNext() {
        type = getIntent().getIntExtra("type", 0);
        // The checks run in order. No SSID stops with a toast, and a blank password asks for
        // confirmation first. Only a non-blank password is saved before the 5 GHz check.
        if (TextUtils.isEmpty(wifiName)) {
            ToastUtils.showToast(ChooseDeviceWifiActivity.this, getString(R.string.mobile_no_connect_wifi_tips));
            return;
        } else if (TextUtils.isEmpty(etWifiPwd.getText().toString())) {
            //显示输入wifi密码页提醒是否为无密码wifi
            CommonDialog<String> dialog = new CommonDialog<>(4, getString(R.string.wifi_no_pwd_tips),
                    getString(R.string.ok), getString(R.string.cancel), new CommonDialog.DialogCallBack() {
                @Override
                public void callback(int which) {
                    // This path skips saveWifi, so a blank password is never stored.
                    judge5GWifi();
                }
            });
            dialog.show(getSupportFragmentManager(), "nopwdwifi");
            return;
        }
        //存储wifi名称和密码
        saveWifi(tvWifiName.getText().toString(), etWifiPwd.getText().toString());
        judge5GWifi();
    }

    /**
     * 判断是否手机连接了5G wifi
     */
    private void judge5GWifi(){
        // On a 5 GHz network a dialog offers to change network. When the callback reports which ==
        // 1 it reopens the Wi-Fi picker; any other value continues pairing anyway.
        if (WifiUtil.is5GHzWifi()) {
            //判断是否是5GHz wifi,提醒更换
            CommonDialog<String> normalDialog = new CommonDialog<>(7,
                    getString(R.string.incompatible_wifi_warnning), getString(R.string.cancel),
                    new CommonDialog.DialogCallBack() {
                        @Override
                        public void callback(int which) {
                            if (which == 1) {
                                changeWifi();
                            } else {
                                goNext();
                            }
                        }
                    });
            normalDialog.show(getSupportFragmentManager(), "5gwifi");
        } else {
            goNext();
        }
    }

    /**
     * 所连接的wifi名称、密码保存
     */
    private void saveWifi(String wifiName, String wifiPwd){
        SharedPreferences sharedPreferences = getSharedPreferences(SAVA_WIFI, Context.MODE_PRIVATE);//私有数据
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        // The SSID is the key, so saving again for the same network replaces the old password.
        // apply() writes asynchronously.
        editor.putString(wifiName, wifiPwd);
        editor.apply();
    }

    /**
     * 根据配网的类型去配网
     */
    private void goNext(){
        // For example, DeviceAddGuideActivity passes type 1 for AP mode. The SSID and password
        // then go to ConnectDeviceWifiActivity together with this screen's own extras.
        if (type == 1) {
            Intent intent = new Intent(ChooseDeviceWifiActivity.this, ConnectDeviceWifiActivity.class);
            intent.putExtras(getIntent().getExtras());
            intent.putExtra("ssid", wifiName);
            intent.putExtra("pwd", etWifiPwd.getText().toString());
            intent.putExtras(getIntent().getExtras());
            startActivityForResult(intent, sREQUEST_CODE_CONNECT_DEVICE_WIFI);
        } else if (type == 2) {
            Intent intent = new Intent(ChooseDeviceWifiActivity.this, AirkissDeviceAddActivity.class);
            intent.putExtra("ssid", wifiName);
            intent.putExtra("pwd", etWifiPwd.getText().toString());
            intent.putExtras(getIntent().getExtras());
            startActivityForResult(intent, sREQUEST_CODE_AIRKISS_CONFIG);
        } else {
            // With any other type, the SSID, password and security type go back to whoever started
            // this screen for a result.
            Intent intent = new Intent();
            intent.putExtra("ssid", wifiName);
            intent.putExtra("pwd", etWifiPwd.getText().toString());
            intent.putExtra("security", wifiSecurityType);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child reporting RESULT_OK closes this screen with RESULT_OK too, so success travels up
        // the chain. Other results leave the user here to retry.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!forbidFindCurrentWifi) {
            // Reading the network again on every resume picks up a network chosen in the system
            // picker.
            findCurrentConnectedWifi();
        }
    }

    private void findCurrentConnectedWifi() {
        wifiName = WifiUtil.getConnectWifiSsid();
        // The security type is looked up from the SSID just read, before the empty check.
        wifiSecurityType = WifiUtil.getSecurity(wifiName);
        // With no SSID, the dialog's callback opens the Wi-Fi picker, and the next resume runs
        // this lookup again.
        if (TextUtils.isEmpty(wifiName)) {
            //没有连接wifi，手机没有连接wifi
            new CommonDialog<>(1, null, new CommonDialog.DialogCallBack() {
                @Override
                public void callback(int which) {
                    Intent intent = new Intent();
                    intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
                    startActivity(intent);
                }
            }).show(getSupportFragmentManager(), "noconnectedwifi");
        } else {
            tvWifiName.setText(wifiName);
            //查询saveWifi中与wifiName对应的密码并显示
            SharedPreferences sharedPreferences = getSharedPreferences(SAVA_WIFI, Context.MODE_PRIVATE);//私有数据
            // For example, if a password was saved earlier for "HomeNet", reconnecting to HomeNet
            // fills it in. An SSID with nothing saved sets the field to empty.
            String pwd = sharedPreferences.getString(wifiName, "");
            etWifiPwd.setText(pwd);
        }
    }
}
