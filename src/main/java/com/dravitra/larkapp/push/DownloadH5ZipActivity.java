/*
 * Screen that downloads the HTML5 package for the "pid" extra and shows the progress as a
 * percentage in a loading dialog that cannot be cancelled. When the download completes it opens
 * DeviceRelevantH5PageActivity at the "targetUrl" extra and closes itself. On a download error it
 * logs the error and closes without navigating. The stream's Disposable is kept in a field so
 * onDestroy can stop a download that is still running.
 */
package com.dravitra.larkapp.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.device.DeviceRelevantH5PageActivity;

import com.android.tu.loadingdialog.LoadingDailog;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;

@Deprecated
public class DownloadH5ZipActivity extends Activity {

    private Disposable subscribe;

    /**
     * NEW_TASK is needed because the caller passes the base context rather than the activity. The
     * target goes under both "match_key" and "pagePath", and finish drops this screen from the
     * back stack.
     */
    private void jump(Context context, String jumpTarget) {
        Intent mainIntent = new Intent(context, DeviceRelevantH5PageActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("match_key", jumpTarget);
        mainIntent.putExtra("pagePath", jumpTarget);
        context.startActivity(mainIntent);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 23 the status bar is transparent with dark icons; earlier versions get a solid
        // color from resources.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BarUtils.setStatusBarColor(this, Color.TRANSPARENT);
            BarUtils.setStatusBarLightMode(this, true);
        } else {
            BarUtils.setStatusBarColor(this,
                    ContextCompat.getColor(this, R.color.color_statusbar_compare_color));
        }
        String dataId = getIntent().getStringExtra("pid");
        final String targetUrl = getIntent().getStringExtra("targetUrl");
        LoadingDailog.Builder builder = new LoadingDailog.Builder(this);
        builder.setMessage("0%");
        builder.setCancelable(false);
        builder.setCancelOutside(false);
        final LoadingDailog dialog = builder.create();
        subscribe = LarkProductManager.getHTML5WithPID(this, dataId, "0")
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        dialog.show();
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doOnComplete comes before doFinally, so navigation happens before the
                        // dialog is dismissed; doFinally also covers errors and disposal.
                        jump(getBaseContext(), targetUrl);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        dialog.dismiss();
                    }
                })
                .subscribe(new Consumer<Double>() {
                    @Override
                    public void accept(Double progress) throws Exception {
                        TextView tipTextView = dialog.findViewById(R.id.tipTextView);
                        // Progress is treated as a fraction. For example, 0.457 becomes (int) 45.7
                        // = 45 and shows "45%"; the doubled percent sign is the format escape.
                        tipTextView.setText(String.format("%d%%", (int) (progress * 100)));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Leaves without navigating; doFinally still dismisses the dialog.
                        finish();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Disposes any download still in progress, then clears the reference.
        if (subscribe != null)
            subscribe.dispose();
        super.onDestroy();
        subscribe = null;
    }
}
