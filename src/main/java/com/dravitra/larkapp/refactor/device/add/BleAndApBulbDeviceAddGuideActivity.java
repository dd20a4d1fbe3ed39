/*
 * Guides the user through putting a bulb into BLE or AP pairing mode, then continues setup.
 * connectMode from the intent picks the mode, and the app-bar right text switches between the two.
 * Each switch resets the confirmation tick and restarts a blinking bulb image. The bottom button
 * stays disabled until the user ticks the confirmation. Pressing it requests the setup permissions
 * plus fine location. With Wi-Fi connected, AP mode then opens Wi-Fi selection and BLE mode
 * returns RESULT_CODE_TO_BLE. A successful Wi-Fi selection result is passed back to the caller.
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
import com.dravitra.larkapp.widget.AppBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

public class BleAndApBulbDeviceAddGuideActivity extends BaseActivity {
    /**
     * Result the caller receives when the user continues in BLE mode.
     */
    public static final int RESULT_CODE_TO_BLE = 0x8899;
    /**
     * Request code for ChooseDeviceWifiActivity; only its RESULT_OK is forwarded in
     * onActivityResult.
     */
    private final int sREQUEST_CODE_CHOOSE_WIFI = 19;
    @BindView(R.id.iv_device)
    ImageView iv_device;
    @BindView(R.id.tv_confirm_tips)
    TextView textViewConfirmTips;
    @BindView(R.id.ck_how_to_config)
    ImageView imageViewConfirm;
    @BindView(R.id.btn_bottom)
    TextView textViewBottom;
    @BindView(R.id.appBar)
    AppBar mAppBar;
    @BindView(R.id.tv_mode)
    TextView tv_mode;
    // 4: BLE mode, 5: AP mode
    private int connectMode;
    /**
     * Current blink phase, flipped by imageTask on each run.
     */
    private boolean deviceDrawableOn;

    public static final int ap_mode_lamp_time = 1500;
    public static final int ap_mode_normal_time = 800;
    public static final int airkiss_mode_lamp_time = 400;
    public static final int airkiss_mode_normal_time = 200;
    
    /**
     * Reposts itself every airkiss_mode_lamp_time ms until stopAnim removes it. Starting with
     * deviceDrawableOn false, the first run shows the unselected bulb and sets the flag, the next
     * shows the selected one, and so on.
     */
    private Runnable imageTask = new Runnable() {
            @Override
            public void run() {
                int imageResId = deviceDrawableOn ? R.drawable.ic_wifi_and_ble_config_blub_selected : R.drawable.ic_wifi_and_ble_config_blub_unselected;
                deviceDrawableOn = !deviceDrawableOn;
                iv_device.setImageResource(imageResId);
                iv_device.postDelayed(this, airkiss_mode_lamp_time);
            }
        };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ble_and_ap_bulb_device_add_guide;
    }


    /**
     * The right text names the mode the user can switch to, and tv_mode names the current one. Any
     * other connectMode leaves the texts unchanged but still resets the tick and restarts the
     * blink.
     */
    private void changeMode() {
        if (connectMode == 4) {
            mAppBar.setRightText(getString(R.string.ap_mode_config));
            tv_mode.setText(R.string.ble_mode_config_title);
        } else if (connectMode == 5) {
            mAppBar.setRightText(getString(R.string.ble_mode_config));
            tv_mode.setText(R.string.ap_mode_config);
        }
        // Clears the confirmation on every mode change, so the user must confirm again before the
        // bottom button enables.
        doConfirm(false);
        startAnim();
    }

    private void doConfirm(boolean isConfirm) {
        imageViewConfirm.setSelected(isConfirm);
        textViewBottom.setEnabled(isConfirm);
        // Grey text marks the disabled state, dark text the enabled one.
        textViewBottom.setTextColor(isConfirm ? getResources().getColor(R.color.color_333333) : getResources().getColor(R.color.color_999999));
    }

    private void startAnim() {
        // Removing any queued run first keeps a single blink loop; repeated starts would otherwise
        // stack loops and flicker faster.
        stopAnim();
        iv_device.post(imageTask);
    }

    private void stopAnim() {
        iv_device.removeCallbacks(imageTask);
    }

    @Override
    protected void appBarRightTvClicked() {
        super.appBarRightTvClicked();
        // Toggles between 4 and 5; any other value stays as is and changeMode only resets the
        // screen.
        if (connectMode == 4) {
            connectMode = 5;
        } else if (connectMode == 5) {
            connectMode = 4;
        }
        changeMode();
    }

    @OnClick(R.id.ll_confirm_config)
    void handleConfirm() {
        // Each tap on the confirm row flips the tick and the button's enabled state together.
        doConfirm(!imageViewConfirm.isSelected());
    }

    @OnClick(R.id.btn_bottom)
    void handleNext() {
        // Copies the SDK's setup permissions into an array one slot longer and puts fine location
        // in that last slot.
        final String[] permissions = Arrays.copyOf(AylaSetup.SETUP_REQUIRED_PERMISSIONS, AylaSetup.SETUP_REQUIRED_PERMISSIONS.length + 1);
        permissions[permissions.length - 1] = Manifest.permission.ACCESS_FINE_LOCATION;
        // requestEachCombined emits one combined Permission for the whole array. The subscription
        // is tracked for disposal, and stream errors go to ErrorConsumer.
        addDisposable(new RxPermissions(this)
                .requestEachCombined(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            if (NetworkUtils.isConnected()) {
                                String wifi = WifiUtil.getConnectWifiSsid();
                                // Network connected but no SSID read: if GPS is off, offer the
                                // location settings; otherwise tell the user the phone is not on
                                // Wi-Fi.
                                if (TextUtils.isEmpty(wifi)) {
                                    if (!LocationUtil.isGpsEnabled(getApplicationContext())) {
                                        new AlertDialog.Builder(BleAndApBulbDeviceAddGuideActivity.this)
                                                .setTitle(R.string.permissions_required)
                                                .setMessage(R.string.ask_for_gps_device)
                                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        LocationUtil.openGpsSettings(getApplicationContext());
                                                    }
                                                })
                                                .setNegativeButton(R.string.cancel, null).create().show();
                                    } else {
                                        showToast(R.string.mobile_no_connect_wifi_tips);
                                    }
                                } else {
                                    if (connectMode == 5) {
                                        Intent intent = new Intent(BleAndApBulbDeviceAddGuideActivity.this, ChooseDeviceWifiActivity.class);
                                        intent.putExtra("type", 1);
                                        // Type 1 and all of this screen's extras are passed on to
                                        // Wi-Fi selection.
                                        intent.putExtras(getIntent().getExtras());
                                        startActivityForResult(intent, sREQUEST_CODE_CHOOSE_WIFI);
                                    } else if (connectMode == 4) {
                                        // BLE mode needs no Wi-Fi choice here; the caller gets
                                        // RESULT_CODE_TO_BLE and this screen closes.
                                        setResult(RESULT_CODE_TO_BLE);
                                        finish();
                                    }
                                }
                            } else {
                                showToast(R.string.mobile_no_connect_wifi_tips);
                            }
                        } else {
                            // Denied with a rationale allowed: show the explanation only.
                            // Otherwise the system will not ask again, so offer the app's settings
                            // page.
                            if (permission.shouldShowRequestPermissionRationale) {
                                showError(getString(R.string.ask_for_gps_device));
                            } else {
                                new AlertDialog.Builder(BleAndApBulbDeviceAddGuideActivity.this)
                                        .setTitle(R.string.permissions_required)
                                        .setMessage(R.string.ask_for_gps_device)
                                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                PermissionUtils.launchAppDetailsSettings();
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, null).create().show();
                            }
                        }
                    }
                }, new ErrorConsumer(this)));
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        // Defaults to 0 when the extra is missing, which matches neither mode branch.
        connectMode = getIntent().getIntExtra("connectMode", 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful Wi-Fi selection is forwarded; other results leave this screen open.
        if (requestCode == sREQUEST_CODE_CHOOSE_WIFI && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the blink loop while the screen is not in the foreground; onResume restarts it.
        stopAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAnim();
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Applies the texts for the current connectMode and restarts the blink whenever the base
        // class refreshes the UI.
        changeMode();
    }
}
