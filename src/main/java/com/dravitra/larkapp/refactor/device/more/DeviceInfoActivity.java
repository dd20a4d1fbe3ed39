/*
 * Shows read-only details for one device chosen by the "dsn" intent extra: its DSN, MAC, firmware
 * version, a reverse-geocoded position, and the H5 config version for the "pid" extra. initDefault
 * reads the extras and hands off to bindView, which fetches the device from LarkDeviceManager and
 * fills each row only when its data exists. The position lookup runs on a worker thread and
 * returns its text through MyHandler, so the handler must exist before that thread starts;
 * onDestroy clears the handler's queue. Tapping the DSN row copies the DSN to the clipboard.
 */
package com.dravitra.larkapp.refactor.device.more;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaDevice;
import com.blankj.utilcode.util.Utils;
import com.peltebex.larksdkcommon.config.LarkH5DeviceConfig;
import com.peltebex.larksdkcommon.config.LarkH5DeviceInfo;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.Controller;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class DeviceInfoActivity extends BaseActivity {

    @BindView(R.id.tv_dsn)
    TextView tvDsn;
    @BindView(R.id.tv_mac_address)
    TextView tvMacAddress;
    @BindView(R.id.tv_firmware_version)
    TextView tvFirmwareVersion;
    @BindView(R.id.tv_position)
    TextView tvPosition;

    /**
     * Both values come from the launching intent; DeviceMoreActivity.deviceInfo is one launcher
     * that supplies both.
     */
    String dsn;
    String pid;
    @BindView(R.id.tv_h5_version)
    TextView tvH5Version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void initDefault() {
        dsn = getIntent().getStringExtra("dsn");
        pid = getIntent().getStringExtra("pid");

        // With no DSN, nothing is filled in, not even the DSN row, and bindView is skipped.
        if (TextUtils.isEmpty(dsn))
            return;
        tvDsn.setText(dsn);
        bindView();
    }

    private void bindView() {
        AylaDevice aylaDevice = LarkDeviceManager.getDevice(dsn);
        // A DSN unknown to the device manager leaves every row except the DSN at its layout
        // default.
        if (aylaDevice == null)
            return;

        if (!TextUtils.isEmpty(aylaDevice.getMac())) {
            tvMacAddress.setText(aylaDevice.getMac());
        }

        if (aylaDevice.getProperty("version") != null) {

            // The version property's value is turned into text by string concatenation before it
            // is trimmed.
            String firmwareVersion = aylaDevice.getProperty("version").getValue() + "";
            if (!TextUtils.isEmpty(firmwareVersion)) {
                try {
                    // When the first space-separated token contains a dash, everything before the
                    // first space is dropped, so "ab-1 2.0.3" becomes " 2.0.3", space included.
                    // With a dash but no space, indexOf returns -1 and substring throws; the catch
                    // then leaves the full value as it was.
                    String[] versions = firmwareVersion.split(" ");
                    if (versions != null && versions.length >= 1 && versions[0].contains("-")) {
                        int index = firmwareVersion.indexOf(" ");
                        firmwareVersion = firmwareVersion.substring(index);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty result falls back to the unkown_geocode string resource.
            if (TextUtils.isEmpty(firmwareVersion))
                firmwareVersion = getString(R.string.unkown_geocode);
            tvFirmwareVersion.setText(firmwareVersion);
        }

        String lat = aylaDevice.getLat();
        String lng = aylaDevice.getLng();
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            // The handler has to exist before getPosition starts its thread, because that thread
            // posts to myHandler. Without both coordinates, neither is created and the position
            // row keeps its layout text.
            myHandler = new MyHandler(DeviceInfoActivity.this);
            getPosition(Double.valueOf(lat), Double.valueOf(lng));
        }

        // This lookup runs only when the device was found, since the null check above returns
        // early.
        LarkH5DeviceInfo deviceInfo = LarkH5DeviceConfig.loadDeviceJson(pid);
        if (deviceInfo != null) {
            tvH5Version.setText(deviceInfo.getVersion() + "");
        }
    }

    /**
     * Assigned in bindView and left null when the device has no coordinates, which is why
     * onDestroy checks it.
     */
    MyHandler myHandler;

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * activity reachable. The no-argument Handler constructor binds it to the looper of the thread
     * that creates it, and handleMessage runs on that thread.
     */
    private static class MyHandler extends Handler {

        private WeakReference<DeviceInfoActivity> wrfDeviceInfoActivity;

        public MyHandler(DeviceInfoActivity deviceInfoActivity) {
            wrfDeviceInfoActivity = new WeakReference<>(deviceInfoActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceInfoActivity deviceInfoActivity = null;
            if (wrfDeviceInfoActivity != null) {
                deviceInfoActivity = wrfDeviceInfoActivity.get();
            }

            // A what of 1 carries location text in obj; any other code sets the unkown_geocode
            // text. Both paths do nothing once the activity has been collected.
            if (msg.what == 1) {
                String location = (String) msg.obj;
                if (!TextUtils.isEmpty(location) && deviceInfoActivity != null) {
                    deviceInfoActivity.tvPosition.setText(location);
                }
            } else {
                if (deviceInfoActivity != null) {
                    deviceInfoActivity.tvPosition.setText(R.string.unkown_geocode);
                }
            }
        }
    }


    private void getPosition(double lat, double lng) {
        // 地理位置
        Locale locale = androidx.core.os.ConfigurationCompat.getLocales(Utils.getApp().getResources().getConfiguration()).get(0);
        // The Geocoder uses the first locale of the app's current configuration, so place names
        // come back in the UI language.
        final Geocoder geocoder = new Geocoder(this, locale);

        // 耗时的方法，所以要放在子线程里执行，这里用handler去更新UI
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String adminArea = null;
                    String subLocality = null;
                    // At most one result is requested, and only the first address is used.
                    List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                    if (addresses != null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        if (address != null) {
                            adminArea = address.getLocality(); // 上海
                            subLocality = address.getSubLocality();// 浦东新区

                            // Missing parts become "" so the joins below never produce the text
                            // "null".
                            if (TextUtils.isEmpty(adminArea)) {
                                adminArea = "";
                            }

                            if (TextUtils.isEmpty(subLocality)) {
                                subLocality = "";
                            }


                            Message message = new Message();
                            message.what = 1;

                            // A Chinese UI joins locality and sub-locality with no separator;
                            // other languages put sub-locality first with a comma. Locality "L"
                            // and sub-locality "S" give "LS" or "S,L".
                            if (Controller.currentIsChinese()) {
                                message.obj = adminArea + subLocality;
                            } else {
                                message.obj = subLocality + "," + adminArea;
                            }
                            myHandler.sendMessage(message);
                        }
                    }

                    // When both parts are empty, a what-0 message follows. In a non-Chinese UI the
                    // earlier message carried ",", which is set first and then replaced by
                    // unkown_geocode, because messages are handled in order. When no address comes
                    // back, only this message is sent.
                    if (TextUtils.isEmpty(adminArea) && TextUtils.isEmpty(subLocality)) {
                        myHandler.sendEmptyMessage(0);
                    }
                } catch (IOException e) {
                    // On an I/O failure nothing is sent, so the position row keeps its current
                    // text.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @OnClick(R.id.rl_dsn)
    void copyDSN() {
        // The copied text is whatever the DSN row shows, which is empty if initDefault returned
        // early. A null clipboard service shows the failure toast instead.
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("dsn", tvDsn.getText());
        if (cmb != null) {
            cmb.setPrimaryClip(clipData);
            showToast(getString(R.string.dsn_copy_success));
        } else {
            showToast(getString(R.string.dsn_copy_failed));
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops any location messages still queued when the activity is destroyed.
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
    }
}
