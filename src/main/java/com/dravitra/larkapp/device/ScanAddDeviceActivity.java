/*
 * Scanning screen for adding a device. It reads two QR formats and hands the parsed values back to
 * the caller with distinct result codes; any other text shows a dialog offering to leave or
 * rescan. Two buttons offer alternatives: AP mode, which may first open a gateway guide and then
 * asks for setup permissions before opening Wi-Fi selection, and manual DSN entry. A RESULT_OK
 * from either alternative under sREQUEST_CODE ends this screen with
 * sRESULT_CODE_DEVICE_ADD_SUCCESS.
 */
package com.dravitra.larkapp.device;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.OnClick;

import com.mitenia.aylasdk.setup.AylaSetup;
import com.blankj.utilcode.util.PermissionUtils;
import com.peltebex.larkcore.api.ProductTypesBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.add.ChooseDeviceWifiActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.RegisterGatewayActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.SmartGatewayAddGuideActivity;
import com.dravitra.larkapp.widget.CustomDialog;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

public class ScanAddDeviceActivity extends ScanActivity {
    /**
     * Shared by the Wi-Fi selection and DSN entry screens, so onActivityResult treats success from
     * either one the same way.
     */
    private final static int sREQUEST_CODE = 0x10;
    public static final int sRESULT_CODE_DEVICE_ADD_SUCCESS = 0x11;
    public static final int sRESULT_CODE_DEVICE_DSN_RETURN = 0x12;
    public static final int sRESULT_CODE_DEVICE_DSN_PREVIEW_RETURN = 0x13;
    public static final int sREQUEST_CODE_SMART_GATEWAY_GUIDE_AP = 0x15;
    /**
     * Null when the caller passes no "typeBean" extra; apMode then goes straight to Wi-Fi setup.
     */
    private ProductTypesBean.TypeTwoBean typeTwoBean;

    @Override
    public void onScanQRCodeSuccess(String result) {
        super.onScanQRCodeSuccess(result);
        handleScanResult(result);
    }

    private void handleScanResult(String result) {
        Intent intent;
        // Format is "Lark_DSN:" plus the value plus "##". The prefix is 9 characters, so
        // "Lark_DSN:ABC123##" gives end 15 and dsn "ABC123".
        if (result.startsWith("Lark_DSN:")) {
            int end = result.indexOf("##");
            if (end != -1) {
                String mac = result.substring(9, end);
                if (!TextUtils.isEmpty(mac)) {
                    intent = new Intent();
                    intent.putExtra("dsn", mac);
                    setResult(sRESULT_CODE_DEVICE_DSN_RETURN, intent);
                    finish();
                    return;
                }
            }
        } else if (result.startsWith("Lark_DeviceZip:")) {
            // Format is "Lark_DeviceZip:" plus suffix, "?", key "=" pid and "##". For
            // "Lark_DeviceZip:abc?pid=42##", "?" is at 18, "=" at 22 and "##" at 25, giving
            // suffixUrl "abc" and pid "42"; the first "=" must come before "##".
            int end = result.indexOf("##");
            int indexOfSymbol = result.indexOf("?");
            int position = result.indexOf("=");
            if (end != -1 && indexOfSymbol != -1 && position != -1 && position < end) {
                String mac = result.substring(15, indexOfSymbol);
                String pid = result.substring(position + 1, end);
                if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(pid)) {
                    intent = new Intent();
                    intent.putExtra("suffixUrl", mac);
                    intent.putExtra("pid", pid);
                    setResult(sRESULT_CODE_DEVICE_DSN_PREVIEW_RETURN, intent);
                    finish();
                    return;
                }
            }
        }
        // Reached for any other text, an empty gallery result, or a known prefix with a missing
        // marker or empty value. Left finishes the screen; right resumes camera scanning.
        CustomDialog customDialog = new CustomDialog.Builder(this)
                .setLeftbtnStr(getString(R.string.other_method_for_scan_qrcode))
                .setRightbtnStr(getString(R.string.rescan_qrcode))
                .setTitleStr(getString(R.string.add_device_failed))
                .setLeftBtnColor(Color.parseColor("#0076FF"))
                .setRightBtnColor(Color.parseColor("#0076FF"))
                .setOnClickListener(new CustomDialog.DialogOnItemClickListener() {
                    @Override
                    public void leftClick() {
                        finish();
                    }

                    @Override
                    public void rightClick() {
                        startScan();
                    }
                })
                .create();
        customDialog.show();

    }

    @OnClick(R.id.ll_ap_mode)
    void apMode() {
        // Guide page type 1 goes through the gateway guide first, and a RESULT_OK from it
        // continues to jump2WiFiConfig via onActivityResult.
        if (typeTwoBean != null && typeTwoBean.getGuide_page_type() == 1) {
            Intent intent = new Intent(this, SmartGatewayAddGuideActivity.class);
            intent.putExtra("type", 1);
            startActivityForResult(intent, sREQUEST_CODE_SMART_GATEWAY_GUIDE_AP);
        } else {
            jump2WiFiConfig();
        }
    }

    private void jump2WiFiConfig() {
        // Copies the SDK's required permissions into an array one element longer, and puts fine
        // location in the extra slot.
        String[] mRequestPermission = Arrays.copyOf(AylaSetup.SETUP_REQUIRED_PERMISSIONS, AylaSetup.SETUP_REQUIRED_PERMISSIONS.length + 1);
        mRequestPermission[mRequestPermission.length - 1] = permission.ACCESS_FINE_LOCATION;//确保GPS权限
        // requestEachCombined emits one combined Permission for the whole set, granted only when
        // every permission is granted.
        addDisposable(new com.tbruyelle.rxpermissions2.RxPermissions(ScanAddDeviceActivity.this)
                .requestEachCombined(mRequestPermission)
                .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                        if (permission.granted) {//已授权
                            Intent intent = new Intent(ScanAddDeviceActivity.this, ChooseDeviceWifiActivity.class);
                            intent.putExtra("type", 1);
                            startActivityForResult(intent, sREQUEST_CODE);
                        } else if (permission.shouldShowRequestPermissionRationale) {//被拒绝，可再次询问
                            showError(getString(R.string.ask_for_gps_device));
                        } else {
                            // Permanently denied: unlike the camera case in the base class, this
                            // dialog appears on every attempt.
                            new AlertDialog.Builder(ScanAddDeviceActivity.this)
                                    .setTitle(R.string.permissions_required)
                                    .setMessage(R.string.ask_for_gps_device)
                                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            PermissionUtils.launchAppDetailsSettings();
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .create()
                                    .show();
                        }
                    }
                }));
    }

    @OnClick(R.id.ll_input_dsn)
    void inputDsn() {
        Intent intent = new Intent(this, RegisterGatewayActivity.class);
        startActivityForResult(intent, sREQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs first; since these request codes differ from the image-pick code, it
        // also restarts camera scanning.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == sREQUEST_CODE_SMART_GATEWAY_GUIDE_AP && resultCode == RESULT_OK) {
            jump2WiFiConfig();
        }
        // Success from Wi-Fi selection or DSN entry closes this screen with the add-success code.
        if (requestCode == sREQUEST_CODE && resultCode == RESULT_OK) {
            setResult(sRESULT_CODE_DEVICE_ADD_SUCCESS);
            supportFinishAfterTransition();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; null if the extra is absent.
        typeTwoBean = (ProductTypesBean.TypeTwoBean) getIntent().getSerializableExtra("typeBean");
    }
}
