/*
 * Runs the airkiss Wi-Fi setup screen for adding a device. It reads the target network name,
 * password and device type from the launching intent and checks that the phone is on Wi-Fi. It
 * then starts a blinking device image and asks the presenter to run the configuration. The
 * presenter delivers each DeviceAddState to onStepCallback on the main thread, where each state
 * advances a three-step list in the AddOutletView and moves the circular progress to a higher
 * value on its 0–100 scale. stepPosition carries the most recently started step between states,
 * and every failure offers a retry that reruns the same Wi-Fi check and start.
 */
package com.dravitra.larkapp.refactor.device.add.airkiss;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.widget.AddOutletView;
import com.dravitra.larkapp.widget.CircleProgressView;

import java.util.ArrayList;

public class AirkissDeviceAddActivity extends BaseActivity<AirkissDeviceAddPresenter> implements AirkissDeviceAddView {

    @BindView(R.id.device_view)
    AddOutletView addSmartConfigDeviceView;
    @BindView(R.id.loading_view)
    CircleProgressView pb_progress;
    @BindView(R.id.tv_loading_progress)
    TextView tvProgress;
    @BindView(R.id.iv_device)
    ImageView iv_device;


    /**
     * The target network name and password are read once in initDefault and passed unchanged to
     * the presenter on the first attempt and on every retry.
     */
    private String ssid;
    private String pwd;
    /**
     * A value of 2 selects the lamp drawables and a slower blink; any other value selects the
     * normal drawables, including 0 when the extra is absent.
     */
    private int typeId;

    /**
     * Holds the index (1 to 3) of the step most recently started, so later Connected, failure and
     * Success states mark that same step; it is 0 until the first StarConnect.
     */
    private int stepPosition;

    /**
     * Tells the next blink tick which image to show; each tick flips it.
     */
    boolean deviceDrawableOn;
    /**
     * Self-rescheduling blink loop on iv_device's message queue: each run shows the image chosen
     * by deviceDrawableOn, flips the flag and posts itself again, so it runs on the main thread
     * until stopAnim removes it. For a lamp (typeId 2), the image changes every 400 ms, a full
     * on/off cycle of 800 ms; for other types it changes every 200 ms.
     */
    private Runnable imageTask = new Runnable() {
        @Override
        public void run() {
            int res;
            int timeout;
            if (typeId == 2) {   //灯泡
                res = deviceDrawableOn ? R.drawable.ic_wifi_config_lamp_selected : R.drawable.ic_wifi_config_lamp_unselected;
                timeout = 400;
            } else {
                res = deviceDrawableOn ? R.drawable.ic_wifi_config_normal_selected : R.drawable.ic_wifi_config_normal_unselected;
                timeout = 200;
            }
            deviceDrawableOn = !deviceDrawableOn;
            iv_device.setImageResource(res);
            iv_device.postDelayed(this, timeout);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_airkiss_device_add;
    }

    @Override
    protected void initDefault() {
        // getInt falls back to 0 when the key is missing, which gives the normal, faster-blinking
        // drawables.
        typeId = getIntent().getExtras().getInt("typeId", 0);
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        // With a maximum of 100, the first argument of every startLoading call and the number
        // shown in tvProgress read directly as percentages.
        pb_progress.setMax(100);

        pb_progress.setProgessListener(new CircleProgressView.ProgessListener() {
            @Override
            public void onProgressListener(int progress) {
                // unbind sets tvProgress to null, so this check keeps a progress tick that arrives
                // after unbinding from throwing.
                if (tvProgress != null) {
                    tvProgress.setText("" + progress + "%");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configuration starts as soon as the screen is created; startAirkiss reads iv_device,
        // ssid and pwd, so it must run after super.onCreate has left them set.
        startAirkiss();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending blink tick; without this, imageTask would keep reposting itself on
        // iv_device after the screen is gone.
        stopAnim();
        super.onDestroy();
    }


    private void startAirkiss() {
        // Without Wi-Fi, only an error is shown: neither the animation nor the presenter is
        // started, and a retry button calling this method again repeats the same check.
        if (NetworkUtils.isWifiConnected()) {
            startAnim();
            mPresenter.startconf(ssid, pwd);
        } else {
            showError(getString(R.string.wifi_no_connect));
        }
    }


    private void startAnim() {
        // Clears any tick still queued before posting, so a retry never leaves two blink loops
        // running side by side.
        stopAnim();
        iv_device.post(imageTask);
    }

    private void stopAnim() {
        // Removes the loop first, then sets the unselected image, so the device image always comes
        // to rest in its off state.
        iv_device.removeCallbacks(imageTask);
        int res;
        if (typeId == 2) {
            res = R.drawable.ic_wifi_config_lamp_unselected;   //灯泡
        } else {
            res = R.drawable.ic_wifi_config_normal_unselected;
        }
        iv_device.setImageResource(res);
    }


    @Override
    public void onStepCallback(LarkDeviceManager.DeviceAddState state) {
        switch (state) {
            case Initialized:
                // Clears all three step marks and resets the ring, so a retried attempt starts
                // from an empty list rather than from the previous attempt's results.
                pb_progress.resetProgress();
                addSmartConfigDeviceView.showConfigStep(1, false);
                addSmartConfigDeviceView.showConfigStep(2, false);
                addSmartConfigDeviceView.showConfigStep(3, false);
                tvProgress.setVisibility(View.VISIBLE);
                break;

            //准备连接
            case StarConnect:
                stepPosition = 1;
                addSmartConfigDeviceView.showPrepareConfigStep(stepPosition);
                pb_progress.startLoading(30, 5000);
                break;
            case Connected:
                // Marks the step held in stepPosition, which is 1 after StarConnect, as completed.
                addSmartConfigDeviceView.showConfigStep(stepPosition, true);
                break;
            case ConnectFail:
                // Stops the blink, marks the current step failed and offers a retry that goes back
                // through startAirkiss, Wi-Fi check included.
                stopAnim();
                addSmartConfigDeviceView.showConfigStep(stepPosition, false);
                addSmartConfigDeviceView.showErrorState(getString(R.string.wifi_connect_failed), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAirkiss();
                    }
                });
                break;
            //准备注册到设备
            case StartRegister:
                stepPosition = 2;
                addSmartConfigDeviceView.showPrepareConfigStep(stepPosition);
                pb_progress.startLoading(80, 10000);
                break;
            case Registerd:
                // Completes step 2 and at once begins step 3, so the later Success marks step 3
                // done.
                addSmartConfigDeviceView.showConfigStep(stepPosition, true);
                stepPosition = 3;
                addSmartConfigDeviceView.showPrepareConfigStep(stepPosition);
                pb_progress.startLoading(95, 1000);
                break;
            case RegisterFail:
                // Same handling as ConnectFail, with a registration message; stepPosition is 2
                // here if StartRegister came first.
                stopAnim();
                addSmartConfigDeviceView.showConfigStep(stepPosition, false);
                addSmartConfigDeviceView.showErrorState(getString(R.string.error_register_candidate), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAirkiss();
                    }
                });
                break;
            //配网成功
            case Success:
                // stepPosition is 3 here after a preceding Registerd, so the final step is the one
                // marked done.
                addSmartConfigDeviceView.showConfigStep(stepPosition, true);
                pb_progress.startLoading(100, 500);
                addSmartConfigDeviceView.showFinishState(getString(R.string.done), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports success to the activity that launched this screen before closing
                        // it.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
            case Error:
                // The presenter also sends Error when the state stream fails, so this case covers
                // exceptions too; the ring is paused where it stands rather than reset.
                pb_progress.pauseAnim();
                addSmartConfigDeviceView.showConfigStep(stepPosition, false);
                addSmartConfigDeviceView.showErrorState(getString(R.string.smart_config_faild), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAirkiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();

        ArrayList<String> steps = new ArrayList<>();
        steps.add(getString(R.string.smart_config_hint_1));
        steps.add(getString(R.string.smart_config_hint_2));
        steps.add(getString(R.string.smart_config_hint_3));
        addSmartConfigDeviceView.setSteps(steps, getString(R.string.confirm_light_blinks_style_rapidly));

    }
}
