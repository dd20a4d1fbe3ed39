/*
 * Opens the device page for a product id as a local HTML file, downloading the product's HTML5
 * resources first if that file is not on disk. handleJumpLogic builds a file: URL to
 * pid/detail.html under the core controller's resource root and adds a query string. It then
 * either jumps at once or subscribes to the download, which shows a LoadingDialogFragment with a
 * percentage and jumps on completion. jump2WebView starts DeviceRelevantH5PageActivity, first
 * waiting up to TIMEOUT for the device with the given dsn to be known. Both kinds of subscription
 * are handed to the host activity through addDisposable.
 */
package com.dravitra.larkapp.widget;

import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.peltebex.base.ui.base.MvpView;
import com.peltebex.larkcore.LarkCoreController;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.AppUtils;
import com.dravitra.larkapp.common.ToastUtils;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.DeviceRelevantH5PageActivity;
import com.dravitra.larkapp.refactor.widget.LoadingDialogFragment;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DownloaH5ZipDialog {
    private String pid, dsn;
    private BaseActivity context;
    private Map<String, String> params;
    /**
     * Milliseconds that jump2WebView keeps retrying for an unknown device, measured from its first
     * call.
     */
    private static final long TIMEOUT = 5000;
    /**
     * Kept in a field so the loading dialog's dispose hook can cancel the download.
     */
    private Disposable subscribe = null;

    public DownloaH5ZipDialog(BaseActivity context,
                              String pid, String dsn,
                              Map<String, String> params) {
        this.context = context;
        this.pid = pid;
        this.dsn = dsn;
        this.params = params;
    }

    /*
        附加当前App版本version和applicationId参数
     */
    public void handleJumpLogic() {
        File jsonFile = new File(LarkCoreController.getPidResourceRootDir(), pid + File.separator + "detail.html");
        // The page is addressed by its absolute path, for example file:/root/p1/detail.html when
        // the resource root is /root and pid is p1.
        StringBuilder targetUrl = new StringBuilder("file:");
        targetUrl.append(jsonFile.getAbsolutePath());
        StringBuilder parameter = new StringBuilder();
        // Each entry becomes key=value& with no URL encoding, in the map's own iteration order.
        for (String key : params.keySet()) {
            parameter.append(key);
            parameter.append("=");
            parameter.append(params.get(key));
            parameter.append("&");
        }
        String versionName = AppUtils.getAppVersionName(context);
        if (!TextUtils.isEmpty(versionName)) {
            parameter.append("version");
            parameter.append("=");
            parameter.append(versionName);
            parameter.append("&");
        }

        String applicationId = LarkLoader.larkAppConfig.getApplicationId();
        if (!TextUtils.isEmpty(applicationId)) {
            parameter.append("applicationId");
            parameter.append("=");
            parameter.append(applicationId);
            parameter.append("&");
        }

        // Worked example: params {a=1} and version 2.0, with no application id, give
        // a=1&version=2.0&, which loses its last & and yields detail.html?a=1&version=2.0. With
        // nothing appended, the URL gets no ? at all.
        if (parameter.length() > 0) {
            parameter.deleteCharAt(parameter.length() - 1);//删除最后一个&
            targetUrl.append("?");
            targetUrl.append(parameter);
        }
        // Resources are fetched only when detail.html is missing; otherwise the page opens
        // straight away.
        if (!FileUtils.isFileExists(jsonFile)) {
            LoadingDialogFragment dialog = LoadingDialogFragment.newInstance(
                    "0%",
                    new MvpView.IDisposable() {
                        @Override
                        public void dispose() {
                            if (subscribe != null && !subscribe.isDisposed())
                                subscribe.dispose();
                        }
                    });
            subscribe = LarkProductManager
                    .getHTML5WithPID(context, pid, "0")
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(Disposable disposable) throws Exception {
                            dialog.show(context.getSupportFragmentManager(), "h5Download");
                        }
                    })
                    .doFinally(new Action() {
                        @Override
                        public void run() throws Exception {
                            dialog.dismissAllowingStateLoss();
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            // The jump runs only on completion and not on error, so a failed
                            // download ends with just the error toast.
                            jump2WebView(targetUrl.toString(), dsn, System.currentTimeMillis());
                        }
                    })
                    .subscribe(
                            new Consumer<Double>() {
                                @Override
                                public void accept(Double aDouble) throws Exception {
                                    TextView textView = dialog.getDialog().findViewById(R.id.tipTextView);
                                    // Each emission is a fraction of the download: 0.375 becomes
                                    // 37.5, and intValue truncates it so the label shows 37%.
                                    textView.setText(String.format("%d%%", Double.valueOf(100 * aDouble).intValue()));
                                }
                            },
                            new ErrorConsumer(context) {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    super.accept(throwable);
                                    // ErrorConsumer's own handling runs first, then the resource
                                    // load error toast is shown.
                                    ToastUtils.showToast(DownloaH5ZipDialog.this.context, R.string.pid_resource_load_error);
                                }
                            });
            context.addDisposable(subscribe);
        } else {
            jump2WebView(targetUrl.toString(), dsn, System.currentTimeMillis());
        }
    }

    private void jump2WebView(String url, String dsn, long currentTime) {
        // A blank dsn, or a device that is already known, opens the page at once; otherwise the
        // timer below retries.
        if (!TextUtils.isEmpty(dsn) && LarkDeviceManager.getDevice(dsn) == null) {
            // poll once per second until the device is known or the timeout elapses
            Disposable timerDisposable = Observable.timer(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Exception {
                    Log.d(getClass().getSimpleName(), "jump2WebView: " + url);
                    if (LarkDeviceManager.getDevice(dsn) != null) {
                        context.startActivity(DeviceRelevantH5PageActivity.buildIntent(dsn, context, url));
                    } else {
                        // currentTime stays the first call's time across retries, so checks run at
                        // about 1, 2, 3, 4 and 5 seconds. Once more than 5000 ms have passed with
                        // no device, no page is opened.
                        if (System.currentTimeMillis() - currentTime <= TIMEOUT) {
                            jump2WebView(url, dsn, currentTime);
                        }
                    }
                }
            });
            // Each retry registers its own timer with the activity through addDisposable.
            context.addDisposable(timerDisposable);
        } else {
            Log.d(DownloaH5ZipDialog.class.getSimpleName(), "jump2WebView: " + url);
            context.startActivity(DeviceRelevantH5PageActivity.buildIntent(dsn, context, url));
        }
    }
}
