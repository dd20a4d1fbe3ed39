/*
 * Guides the user through putting a device into pairing mode before choosing a Wi-Fi network. The
 * connectMode extra selects AP style (0 or 2) or Airkiss style (1 or 3). A typeId of 2 selects
 * lamp texts and timings instead of the default ones. The screen shows matching instructions,
 * blinks a device image at the mode's rhythm, and enables next only after the user ticks the
 * confirmation. Next requests permissions, checks Wi-Fi, and opens ChooseDeviceWifiActivity; when
 * that screen succeeds, this one finishes with RESULT_OK.
 */
package com.dravitra.larkapp.refactor.device.add;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.setup.AylaSetup;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.peltebex.larksdkcommon.utils.WifiUtil;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.LocationUtil;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.DeviceRelevantH5PageActivity;
import com.dravitra.larkapp.widget.AppBar;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

public class DeviceAddGuideActivity extends BaseActivity {

    /**
     * Milliseconds each image phase lasts in imageTask. A full on-off cycle takes twice the value,
     * for example 3000 ms for a lamp in AP mode.
     */
    public static final int ap_mode_normal_time = 800;
    public static final int ap_mode_lamp_time   = 1500;
    public static final int airkiss_mode_normal_time = 200;
    public static final int airkiss_mode_lamp_time   = 400;

    @BindView(R.id.iv_device)
    ImageView iv_device;

    @BindView(R.id.tv_guide)
    TextView textViewGuide;

    @BindView(R.id.tv_confirm_tips)
    TextView textViewConfirmTips;

    @BindView(R.id.ck_how_to_config)
    ImageView imageViewConfirm;

    @BindView(R.id.btn_bottom)
    TextView textViewBottom;

    @BindView(R.id.appBar)
    AppBar mAppBar;

    @BindView(R.id.tv_mode)
    TextView tvMode;

    @BindView(R.id.tv_mode_tips)
    TextView tvModeTips;

    private boolean deviceDrawableOn;
    /**
     * 0 and 2 mean AP mode, and 1 and 3 mean Airkiss. Only 2 and 3 can be swapped from the app
     * bar.
     */
    private int connectMode;
    private int typeId;
    private final int sREQUEST_CODE_CHOOSE_WIFI = 19;

    @Override
    protected void initDefault() {
        super.initDefault();
        connectMode = getIntent().getIntExtra("connectMode", 0);
        // Expects the launching intent to carry extras. typeId falls back to 0, which selects the
        // non-lamp variants.
        typeId=getIntent().getExtras().getInt("typeId",0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_add_guide;
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Each refresh applies the mode texts again and, through changeMode, clears the
        // confirmation tick.
        changeMode();
    }

    @Override
    protected void appBarRightTvClicked() {
        super.appBarRightTvClicked();
        // Only modes 2 and 3 toggle. For 0 and 1 the mode stays the same, but changeMode still
        // resets the tick and restarts the blink.
        if (connectMode == 2) {
            connectMode = 3;
        } else if (connectMode == 3) {
            connectMode = 2;
        }
        changeMode();
    }

    @OnClick(R.id.ll_confirm_config)
    void handleConfirm() {
        doConfirm(!imageViewConfirm.isSelected());
    }

    @OnClick(R.id.btn_bottom)
    void handleNext() {
        // Copies the required permissions into an array one slot longer and puts fine location in
        // the last slot. For example, three required permissions give a four-element request.
        String[] permissions = Arrays.copyOf(AylaSetup.SETUP_REQUIRED_PERMISSIONS,
                AylaSetup.SETUP_REQUIRED_PERMISSIONS.length + 1);
        permissions[permissions.length - 1] = Manifest.permission.ACCESS_FINE_LOCATION;
        // requestEachCombined reports one combined result, so granted is true only if every
        // requested permission was granted.
        addDisposable(new com.tbruyelle.rxpermissions2.RxPermissions(this)
                .requestEachCombined(permissions)
                .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                        if (permission.granted) {
                            // On the granted path, Wi-Fi must be connected and its SSID readable
                            // before moving on.
                            if (NetworkUtils.isWifiConnected()) {
                                if (TextUtils.isEmpty(WifiUtil.getConnectWifiSsid())) {
                                    // An empty SSID while connected leads to a GPS settings prompt
                                    // when location is off, or to the not-connected toast
                                    // otherwise.
                                    if (!LocationUtil.isGpsEnabled(getApplicationContext())) {
                                        new AlertDialog.Builder(DeviceAddGuideActivity.this)
                                                .setTitle(R.string.permissions_required)
                                                .setMessage(R.string.ask_for_gps_device)
                                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        LocationUtil.openGpsSettings(getApplicationContext());
                                                    }
                                                }).setNegativeButton(R.string.cancel, null)
                                                .create().show();
                                    } else {
                                        showToast(R.string.mobile_no_connect_wifi_tips);
                                    }
                                } else {
                                    Intent intent = new Intent(DeviceAddGuideActivity.this, ChooseDeviceWifiActivity.class);
                                    // Maps the mode to ChooseDeviceWifiActivity's type. AP modes 0
                                    // and 2 become 1, and all other modes become 2.
                                    intent.putExtra("type", connectMode == 0 || connectMode == 2 ? 1 : 2);
                                    intent.putExtras(getIntent().getExtras());
                                    startActivityForResult(intent, sREQUEST_CODE_CHOOSE_WIFI);
                                }
                            } else {
                                showToast(R.string.mobile_no_connect_wifi_tips);
                            }
                            // Returns so that the refusal handling below runs only when permission
                            // was not granted.
                            return;
                        }
                        // When Android says a rationale should be shown, the user gets an error
                        // message. Otherwise a dialog offers the app's system settings page, where
                        // permissions can be granted by hand.
                        if (permission.shouldShowRequestPermissionRationale) {
                            showError(getString(R.string.ask_for_gps_device));
                        } else {
                            new AlertDialog.Builder(DeviceAddGuideActivity.this)
                                    .setTitle(R.string.permissions_required)
                                    .setMessage(R.string.ask_for_gps_device)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            PermissionUtils.launchAppDetailsSettings();
                                        }
                                    }).setNegativeButton(R.string.cancel, null)
                                    .create().show();
                        }
                    }
                },new ErrorConsumer(this)));
    }

    @OnClick(R.id.tv_guide)
    void jump2Guide() {
        // Picks a bundled help page from the mode and the device type. For example, connectMode 3
        // with typeId 2 opens bulb/SmartConfig/bulb_SmartConfig_help.html, and any typeId other
        // than 2 uses the plug pages.
        String link="file:///android_asset/help/devices/";
        if (connectMode == 0 || connectMode == 2) {
            link+=(typeId==2)?"bulb/ApConfig/bulb_ApConfig_help.html":"plug/ApConfig/plug_ApConfig_help.html";
        } else {
            link+=(typeId==2)?"bulb/SmartConfig/bulb_SmartConfig_help.html":"plug/SmartConfig/plug_SmartConfig_help.html";
        }
        startActivity(DeviceRelevantH5PageActivity.buildIntent(null, this,link));
    }
    
    private void changeMode() {
        // The right app-bar text names the mode a tap would switch to. In mode 2 (AP) it shows the
        // Airkiss label, and in mode 3 it shows AP.
        if (connectMode == 0 || connectMode == 1) {
            mAppBar.setRightText(null);
        } else if (connectMode == 2) {
            mAppBar.setRightText(getString(R.string.airkiss_mode));
        } else if (connectMode == 3) {
            mAppBar.setRightText(getString(R.string.ap_mode));
        }
        if (connectMode == 0 || connectMode == 2) {
            textViewGuide.setText(R.string.how_to_ap_mode_config);
            textViewConfirmTips.setText(R.string.confirm_light_blinks_style_slowly);
            tvMode.setText(R.string.ap_mode);
            if(typeId==2){
                tvModeTips.setText(R.string.ap_tips_lamp);
            }else {
                tvModeTips.setText(R.string.ap_tips);
            }
        } else {
            textViewGuide.setText(R.string.how_to_smart_config);
            textViewConfirmTips.setText(R.string.confirm_light_blinks_style_rapidly);
            tvMode.setText(R.string.airkiss_mode);
            if(typeId==2){
                tvModeTips.setText(R.string.airkiss_tips_lamp);
            }else {
                tvModeTips.setText(R.string.airkiss_tips);
            }
        }
        // Switching mode clears the tick and disables next, so the user must confirm again under
        // the new instructions.
        doConfirm(false);
        startAnim();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause keeps imageTask from reposting itself while the screen is hidden.
        stopAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAnim();
    }

    private void doConfirm(boolean selected) {
        imageViewConfirm.setSelected(selected);
        // The next button is enabled only while the tick is selected.
        textViewBottom.setEnabled(selected);
        textViewBottom.setTextColor(selected ? getResources().getColor(R.color.color_333333) :
                getResources().getColor(R.color.color_999999));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the Wi-Fi screen closes this guide. A cancel or failure
        // keeps it open.
        if (requestCode == sREQUEST_CODE_CHOOSE_WIFI && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // 交替切换设备图标，按配网模式的间隔模拟指示灯闪烁
    private  Runnable imageTask = new Runnable() {
        @Override
        public void run() {
            // Chooses the image for the current phase and its delay from the mode and typeId. Both
            // modes use the same lamp and non-lamp images; only the timing differs.
            int iconId;
            int timetemp;
            if (connectMode == 0 || connectMode == 2) {
                if (typeId == 2) {
                    iconId = deviceDrawableOn ? R.drawable.ic_wifi_config_lamp_selected : R.drawable.ic_wifi_config_lamp_unselected;
                    timetemp=ap_mode_lamp_time;
                }else {
                    iconId = deviceDrawableOn ? R.drawable.ic_wifi_config_normal_selected : R.drawable.ic_wifi_config_normal_unselected;
                    timetemp=ap_mode_normal_time;
                }
            } else {
                if (typeId == 2) {
                    iconId = deviceDrawableOn ? R.drawable.ic_wifi_config_lamp_selected : R.drawable.ic_wifi_config_lamp_unselected;
                    timetemp=airkiss_mode_lamp_time;
                }else {
                    iconId = deviceDrawableOn ? R.drawable.ic_wifi_config_normal_selected : R.drawable.ic_wifi_config_normal_unselected;
                    timetemp=airkiss_mode_normal_time;
                }

            }
        // Flipping the flag before reposting makes the next run show the other image. The chain
        // keeps going until removeCallbacks cancels it.
        deviceDrawableOn = !deviceDrawableOn;
        iv_device.setImageResource(iconId);
        iv_device.postDelayed(this, timetemp);
    }
};

    private void startAnim() {
        // Removing any pending run first keeps a single chain alive. Without it, calls from both
        // changeMode and onResume would start two chains and double the blink rate.
        stopAnim();
        iv_device.post(imageTask);
    }

    private void stopAnim() {
        iv_device.removeCallbacks(imageTask);
    }
}
