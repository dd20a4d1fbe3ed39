/*
 * Abstract QR-scanning screen built on a ZBarView camera preview, with a flash-light toggle and a
 * gallery-image fallback. Camera scanning starts in onStart once the CAMERA permission is granted,
 * and stops in onStop. A picked image is decoded off the main thread and its text is fed into
 * onScanQRCodeSuccess, so camera and gallery results reach subclasses by the same path. Subclasses
 * override onScanQRCodeSuccess to interpret the text and must call super, which dismisses the
 * loading indicator, turns the flash off and vibrates. The isScanPaused flag is shared by the
 * picker, the decode chain and startScan to keep the camera idle while a pick is pending.
 */
package com.dravitra.larkapp.device;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.blankj.utilcode.util.PermissionUtils;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.ToastUtils;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.concurrent.Callable;

public abstract class ScanActivity extends BaseActivity implements QRCodeView.Delegate {

    /**
     * Request code that onActivityResult matches to tell a gallery pick apart from any other
     * result; the subclasses here use other codes.
     */
    private final int REQUEST_CODE_PICK_IMAGE = 0x1101;

    @BindView(R.id.zxingview)
    ZBarView mZXingView;

    @BindView(R.id.iv_flash_light)
    ImageView mFlightLightStateImageView;

    @BindView(R.id.tv_flash_light)
    TextView mFlashLightTextView;

    /**
     * Makes the settings dialog for a permanently denied camera permission appear at most once per
     * activity instance; later denials show nothing.
     */
    private boolean firstLoad = true;

    /**
     * Mirrors the torch state so onFlashLight can toggle it; only adjustFlashLight writes it.
     */
    private boolean flashLightState = false;

    /**
     * While true, startScan returns without touching the camera. It is set when the picker opens
     * and cleared after a cancelled pick or when decoding ends.
     */
    private boolean isScanPaused = false;//是否需要暂停扫码

    @Override
    protected void appBarRightTvClicked() {
        super.appBarRightTvClicked();
        // Opens a system content picker limited to images; the choice comes back through
        // onActivityResult with REQUEST_CODE_PICK_IMAGE.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        // Set after launching so that startScan, which runs again from onStart when this activity
        // returns to the foreground, does not reopen the camera before the picked image is
        // handled.
        isScanPaused = true;//暂停扫码
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful pick is decoded, and the camera stays paused until decoding finishes.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PICK_IMAGE) {//本地相册
            decodeBitmap(data.getData());
        } else {
            // Covers a cancelled pick and every other request code, including subclass requests,
            // so scanning resumes whenever this activity receives any other result.
            isScanPaused = false;//恢复扫码
            startScan();
        }
    }

    /**
     * 解析相册图片
     */
    private void decodeBitmap(final Uri uri) {
        // Loads the bitmap on a new thread, decodes it there, and delivers the text on the main
        // thread; addDisposable registers the subscription.
        addDisposable(Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            }
        })
                .map(new Function<Bitmap, String>() {
                    @Override
                    public String apply(Bitmap bitmap) throws Exception {
                        String result = QRCodeDecoder.syncDecodeQRCode(bitmap);
                        // A picture with no readable code yields an empty string rather than null,
                        // so subclasses always receive non-null text and their prefix checks
                        // simply fail.
                        if (result == null) result = "";
                        return result;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())//子线程解析
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())//主线程回调
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) throws Exception {
                        Log.d(TAG, "accept: ");
                        showLoading("识别中...");
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a failed load or decode the camera is restarted; the error itself
                        // goes to the ErrorConsumer passed to subscribe.
                        isScanPaused = false;//恢复扫码
                        startScan();
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        dismissLoading();
                        // Runs after success or error. On success the camera is not restarted
                        // here, so the subclass handler decides whether to finish or call
                        // startScan.
                        isScanPaused = false;//恢复扫码
                    }
                })
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        // Routes the decoded text into the same handler a live camera scan uses.
                        onScanQRCodeSuccess(result);//转发出去
                    }
                }, new ErrorConsumer(this))
        );
    }

    @OnClick(R.id.flash_light)
    public void onFlashLight() {
        adjustFlashLight(!flashLightState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZXingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets the torch and its icon and label each time the screen comes to the foreground, so
        // flashLightState matches the hardware.
        adjustFlashLight(false);
        startScan();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Turns the torch off before stopping the camera, so it is not left lit while the screen
        // is hidden.
        adjustFlashLight(false);
        mZXingView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        // Lets the scanner view release its resources before the base class teardown runs.
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {

    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // Shared work for every result, from camera or gallery: hide the loading indicator, switch
        // off the torch and vibrate for 200 ms.
        dismissLoading();
        adjustFlashLight(false);
        vibrate();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // If the camera cannot be opened, the screen shows a toast and closes; there is no retry.
        ToastUtils.showToast(this, R.string.open_camera_error);
        finish();
    }

    /**
     * Requests CAMERA through RxPermissions on each call and starts spotting with the scan frame
     * once it is granted. It is called from onStart, after a cancelled pick or a decode error, and
     * by subclasses to rescan.
     */
    protected void startScan() {
        if (isScanPaused) return;//camera暂停启动
        addDisposable(new com.tbruyelle.rxpermissions2.RxPermissions(this)
                .requestEach(permission.CAMERA)
                .subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                    @Override
                    public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                        if (permission.granted) {//已授权
                            mZXingView.startSpotAndShowRect();
                        } else if (permission.shouldShowRequestPermissionRationale) {//被拒绝，可再次询问
                            showError(getString(R.string.camera_permissions_for_scan));
                        } else {
                            // Permanently denied: offers a dialog whose OK button opens the app's
                            // system settings page, but only the first time in this instance.
                            if (firstLoad) {
                                firstLoad = false;
                                new AlertDialog.Builder(ScanActivity.this)
                                        .setTitle(R.string.permissions_required)
                                        .setMessage(R.string.camera_permissions_for_scan)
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
                    }
                }));
    }

    /**
     * The one place that switches the torch, updates its icon and hint text together, and records
     * the new state.
     */
    private void adjustFlashLight(boolean open) {
        if (open) {
            mZXingView.openFlashlight();
            mFlightLightStateImageView.setImageResource(R.drawable.ic_scan_light_on);
            mFlashLightTextView.setText(R.string.flash_light_tip_2_off);
        } else {
            mZXingView.closeFlashlight();
            mFlightLightStateImageView.setImageResource(R.drawable.ic_scan_light_off);
            mFlashLightTextView.setText(R.string.flash_light_tip_2_on);
        }
        flashLightState = open;
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_share;
    }

}
