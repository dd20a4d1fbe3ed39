/*
 * Runs the setup screen that adds a device through its own access point. It checks that the phone
 * is on Wi-Fi and that the joined network's name matches the app's configured access-point
 * pattern. It then starts a blinking device image and hands the target access point, network name
 * and password to the presenter. The presenter sends each DeviceAddState to onStepCallback on the
 * main thread, which advances a three-step list and the progress ring. On failure the user can
 * retry through the same checks; on success the user is taken to MainActivity.
 */
package com.dravitra.larkapp.refactor.device.add.ap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.utils.WifiUtil;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.widget.AddOutletView;
import com.dravitra.larkapp.widget.CircleProgressView;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class APDeviceAddActivity extends BaseActivity<APDeviceAddPresenter> implements APDeviceAddView {

    @BindView(R.id.outlet_view)
    AddOutletView addOutletView;
    @BindView(R.id.loading_view)
    CircleProgressView pb_progress;
    @BindView(R.id.tv_loading_progress)
    TextView tvProgress;
    @BindView(R.id.iv_device)
    ImageView iv_device;

    /**
     * Identifies the device access point to configure; it comes from the intent and is passed only
     * to the presenter.
     */
    private String targetAP;
    /**
     * The name and password of the network the device is to be configured with; every attempt uses
     * the same values read once in initDefault.
     */
    private String ssid;
    private String pwd;
    /**
     * A value of 2 picks the lamp images and the 400 ms blink; anything else, including 0 when the
     * extra is missing, picks the normal images and 200 ms.
     */
    private int typeId;

    /**
     * The step (1 to 3) most recently started, shared across states so that completion and failure
     * mark the right row; 0 before StarConnect.
     */
    private int stepPosition;

    boolean deviceDrawableOn;
    /**
     * Blinks iv_device by swapping images and reposting itself after each delay; it runs until
     * stopAnim removes it. For a lamp, each image holds 400 ms, so one on/off cycle is 800 ms.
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
        return R.layout.fragment_add_ap_device;
    }

    @Override
    protected void initDefault() {
        targetAP = getIntent().getStringExtra("targetAP");
        ssid = getIntent().getExtras().getString("ssid");
        pwd = getIntent().getExtras().getString("pwd");
        // Read last, with a default of 0 when absent; stopAnim and imageTask both branch on it.
        typeId = getIntent().getExtras().getInt("typeId", 0);
        // A maximum of 100 makes the startLoading targets and the text in tvProgress percentages.
        pb_progress.setMax(100);

        pb_progress.setProgessListener(new CircleProgressView.ProgessListener() {
            @Override
            public void onProgressListener(int progress) {
                // Guards against ticks that arrive after unbind has set tvProgress to null.
                if (tvProgress != null) {
                    tvProgress.setText("" + progress + "%");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the checks at once; startAPScan needs the intent fields and bound views to be set
        // by the time super.onCreate returns.
        startAPScan();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting blink so no tick runs against the destroyed screen.
        stopAnim();
        super.onDestroy();
    }


    private void startAPScan() {
        if (NetworkUtils.isWifiConnected()) {
            // This local ssid is the network the phone is joined to now and hides the field; the
            // intent's network name is passed explicitly as this.ssid.
            String ssid = WifiUtil.getConnectWifiSsid();
            // Continues only if the joined network has a non-empty name that fully matches the
            // configured access-point pattern; if the phone is on any other network, the user gets
            // the hint on how to connect instead.
            if (!TextUtils.isEmpty(ssid) && Pattern.matches(LarkLoader.larkAppConfig.getApWifiRegex(), ssid)) {
                startAnim();
                mPresenter.startAPConfig(targetAP, this.ssid, pwd);
            } else {
                showError(getString(R.string.tell_user_how_to_connect_wifi));
            }
        } else {
            showError(getString(R.string.wifi_no_connect));
        }
    }


    private void startAnim() {
        // Removing any queued tick first keeps a retry from starting a second blink loop.
        stopAnim();
        iv_device.post(imageTask);
    }

    private void stopAnim() {
        // Removes the loop, then always shows the unselected image so the device picture stops in
        // its off state.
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
                // Resets the ring and clears all three rows so a retried attempt begins from a
                // blank list.
                pb_progress.resetProgress();
                addOutletView.showConfigStep(1, false);
                addOutletView.showConfigStep(2, false);
                addOutletView.showConfigStep(3, false);
                tvProgress.setVisibility(View.VISIBLE);
                break;

            //准备连接
            case StarConnect:
                stepPosition = 1;
                addOutletView.showPrepareConfigStep(stepPosition);
                pb_progress.startLoading(30, 5000);
                break;
            case Connected:
                addOutletView.showConfigStep(stepPosition, true);
                break;
            case ConnectFail:
                // Stops the blink and marks the current step failed; retry reruns startAPScan, so
                // the Wi-Fi and access-point checks apply again.
                stopAnim();
                addOutletView.showConfigStep(stepPosition, false);
                addOutletView.showErrorState(getString(R.string.wifi_connect_failed), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAPScan();
                    }
                });
                break;
            //准备注册到设备
            case StartRegister:
                stepPosition = 2;
                addOutletView.showPrepareConfigStep(stepPosition);
                pb_progress.startLoading(80, 10000);
                break;
            case Registerd:
                // Finishes step 2 and immediately starts step 3, which Success then completes.
                addOutletView.showConfigStep(stepPosition, true);
                stepPosition = 3;
                addOutletView.showPrepareConfigStep(stepPosition);
                pb_progress.startLoading(95, 1000);
                break;
            case RegisterFail:
                // Handled like ConnectFail but with a registration message.
                stopAnim();
                addOutletView.showConfigStep(stepPosition, false);
                addOutletView.showErrorState(getString(R.string.error_register_candidate), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAPScan();
                    }
                });
                break;
            //配网成功
            case Success:
                // stepPosition is 3 here after Registerd, so the last row is marked complete.
                addOutletView.showConfigStep(stepPosition, true);
                pb_progress.startLoading(100, 500);
                addOutletView.showFinishState(getString(R.string.done), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens MainActivity instead of returning a result; this handler does not
                        // call finish.
                        com.blankj.utilcode.util.ActivityUtils.startActivity(MainActivity.class);
                    }
                });
                break;
            case Error:
                // Also reached when the presenter's stream fails; the ring pauses at its current
                // value.
                pb_progress.pauseAnim();
                addOutletView.showConfigStep(stepPosition, false);
                addOutletView.showErrorState(getString(R.string.smart_config_faild), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAPScan();
                    }
                });
                break;
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        ArrayList<String> steps = new ArrayList<>();
        steps.add(getString(R.string.loading_text_2));
        steps.add(getString(R.string.loading_text_4));
        steps.add(getString(R.string.loading_text_5));

        addOutletView.setSteps(steps, getString(R.string.confirm_light_blinks_style_slowly));
    }
}
