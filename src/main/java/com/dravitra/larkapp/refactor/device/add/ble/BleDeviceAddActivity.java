/*
 * Reads the address and the Wi-Fi settings from its intent, then starts the presenter's
 * configuration as soon as it is created. Each State the presenter reports in onStepCallback moves
 * the step list and the progress ring forward, or shows an error with a retry. Retry calls
 * startConfig again, and the whole flow begins anew from Initialized. Finish sets RESULT_OK, which
 * the caller takes as a successful add.
 */
package com.dravitra.larkapp.refactor.device.add.ble;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.widget.AddOutletView;
import com.dravitra.larkapp.widget.CircleProgressView;

import java.util.ArrayList;

/**
 * Screen that sends the Wi-Fi network to the chosen BLE device (extra "address") and shows the
 * search, connect and register steps with a circular progress bar, like the Airkiss screen.
 */
public class BleDeviceAddActivity extends BaseActivity<BleDeviceAddPresenter> implements BleDeviceAddView {

    @BindView(R.id.iv_device)
    ImageView iv_device;
    @BindView(R.id.device_view)
    AddOutletView addSmartConfigDeviceView;
    @BindView(R.id.loading_view)
    CircleProgressView pb_progress;
    @BindView(R.id.tv_loading_progress)
    TextView tvProgress;

    private String address;
    private String ssid;
    private String pwd;
    private String security;

    /**
     * The step currently in progress: 1 is search, 2 is connect, 3 is register. The next state
     * marks this step done or failed before it moves on.
     */
    private int stepPosition;

    @Override
    protected int getLayoutId() {
        // Same views as the Airkiss screen.
        return R.layout.fragment_airkiss_device_add;
    }

    @Override
    protected void initDefault() {
        // The four values are read once and reused unchanged by every retry.
        address = getIntent().getStringExtra("address");
        ssid = getIntent().getStringExtra("ssid");
        pwd = getIntent().getStringExtra("pwd");
        security = getIntent().getStringExtra("security");
        iv_device.setImageResource(R.drawable.ic_wifi_and_ble_config_blub_selected);
        pb_progress.setMax(100);
        pb_progress.setProgessListener(new CircleProgressView.ProgessListener() {
            @Override
            public void onProgressListener(int progress) {
                if (tvProgress != null) {
                    // Shows the ring's progress as a percentage, such as "45%".
                    tvProgress.setText("" + progress + "%");
                }
            }
        });
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Three step labels for the progress view, filled in the same order as stepPosition 1 to
        // 3.
        ArrayList<String> steps = new ArrayList<>();
        steps.add(getString(R.string.smart_config_hint_1));
        steps.add(getString(R.string.loading_text_2));
        steps.add(getString(R.string.loading_text_4));
        addSmartConfigDeviceView.setSteps(steps, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configuration begins when the screen is created, and the presenter's first states arrive
        // at once.
        startConfig();
    }

    /**
     * Shared by the first start and by the retry button.
     */
    private void startConfig() {
        mPresenter.startBleConfig(ssid, pwd, address, security);
    }

    @Override
    public void onStepCallback(State state) {
        switch (state) {
            case Initialized:
                // Initialized resets the ring and step 0, so a retry starts again from an empty
                // bar.
                pb_progress.resetProgress();
                addSmartConfigDeviceView.showConfigStep(0, false);
                tvProgress.setVisibility(View.VISIBLE);
                break;
            case Scanning:
                stepPosition = 1;
                addSmartConfigDeviceView.showPrepareConfigStep(stepPosition);
                // Each stage animates the ring toward a higher mark: 30 while searching, 60 while
                // connecting, 95 while registering, and 100 at the end.
                pb_progress.startLoading(30, 5000);
                break;
            case StarConnect:
                addSmartConfigDeviceView.showConfigStep(stepPosition, true);
                stepPosition = 2;
                addSmartConfigDeviceView.showPrepareConfigStep(stepPosition);
                pb_progress.startLoading(60, 5000);
                break;
            // Connected only marks the connect step done. The presenter sends Register straight
            // after it.
            case Connected:
                addSmartConfigDeviceView.showConfigStep(stepPosition, true);
                break;
            case Register:
                stepPosition = 3;
                addSmartConfigDeviceView.showPrepareConfigStep(stepPosition);
                pb_progress.startLoading(95, 10000);
                break;
            // Both failures stop the ring where it is and mark the current step failed. Only the
            // message differs: a connect failure or a registration failure.
            case ConnectFail:
            case RegisterFail:
                pb_progress.pauseAnim();
                addSmartConfigDeviceView.showConfigStep(stepPosition, false);
                addSmartConfigDeviceView.showErrorState(getString(state == State.ConnectFail ? R.string.smart_config_faild : R.string.error_register_candidate),
                        getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startConfig();
                    }
                });
                break;
            case Finish:
                addSmartConfigDeviceView.showConfigStep(stepPosition, true);
                pb_progress.startLoading(100, 500);
                // The device is in the account from here on, whichever way the screen is left.
                setResult(RESULT_OK);
                addSmartConfigDeviceView.showFinishState(getString(R.string.done), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
        }
    }
}
