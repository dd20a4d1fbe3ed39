/*
 * Drives the Zigbee gateway add screen. It reads a dsn and a fromWhich value from the launching
 * intent, puts three hint steps into the step view, and passes the dsn to the presenter's sss. The
 * presenter then reports each DeviceAddState through showProgress, and each state marks one step.
 * stepPosition carries the step index from a starting state to the matching done state. Success
 * offers a button that returns RESULT_OK and closes the screen, and Error offers a retry through
 * startConfig.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.presenter.AddZigbeeGatewayDevicePresenter;
import com.dravitra.larkapp.refactor.device.add.gateway.view.AddZigbeeGatewayDeviceView;
import com.dravitra.larkapp.widget.AddOutletView;

import java.util.ArrayList;

public class AddZigbeeGatewayDeviceActivity extends BaseActivity<AddZigbeeGatewayDevicePresenter> implements AddZigbeeGatewayDeviceView {
    @BindView(R.id.iv_add_device_status)
    ImageView ivAddDeviceStatus;

    @BindView(R.id.device_view)
    AddOutletView addSmartConfigDeviceView;


    /**
     * Index of the step in progress. Initialized, StarConnect and StartRegister set it to 0, 1 and
     * 2, and Connected, Registerd, Success and Error then mark that same step.
     */
    private int stepPosition;

    String dsn;
    boolean isConfigSuccess = false;
    AnimationDrawable animationDrawable;
    int fromWhich;

    /**
     * Configuration starts only when a dsn is present. With a null or empty dsn nothing is sent,
     * no state ever arrives, and the step view stays as set up. The Error retry button also runs
     * this method.
     */
    private void startConfig() {
        if (!TextUtils.isEmpty(dsn)) {
            mPresenter.sss(dsn);
        }
    }


    @Override
    protected void initDefault() {
        // The cast needs the status image's drawable to be an AnimationDrawable, and the views
        // must already be bound when this runs.
        animationDrawable = (AnimationDrawable) ivAddDeviceStatus.getDrawable();
        dsn = getIntent().getStringExtra("dsn");
        // fromWhich falls back to 0 when the intent has no such extra.
        fromWhich = getIntent().getIntExtra("fromWhich", 0);
        ArrayList<String> steps = new ArrayList<>();
        steps.add(getString(R.string.smart_config_hint_1));
        steps.add(getString(R.string.smart_config_hint_2));
        steps.add(getString(R.string.smart_config_hint_3));
        addSmartConfigDeviceView.setSteps(steps, "");
        startConfig();
    }

    @Override
    protected void onDestroy() {
        animationDrawable.stop();
        super.onDestroy();
    }

    @Override
    public void showProgress(LarkDeviceManager.DeviceAddState state) {
        // Worked sequence: Initialized marks step 0, StarConnect shows step 1 as preparing, and
        // Connected marks step 1 done. StartRegister then prepares step 2, and Registerd and
        // Success mark step 2 done. States not listed here are ignored.
        switch (state) {
            case Initialized://添加设备初始化
                animationDrawable.start();
                addSmartConfigDeviceView.showConfigStep(1, false);
                addSmartConfigDeviceView.showConfigStep(2, false);
                addSmartConfigDeviceView.showConfigStep(3, false);
                stepPosition = 0;
                addSmartConfigDeviceView.showConfigStep(0, true);
                break;
            case StarConnect:
                //连接过程
                stepPosition = 1;
                addSmartConfigDeviceView.showPrepareConfigStep(stepPosition);
                break;
            case Connected:
                //连接成功
                addSmartConfigDeviceView.showConfigStep(stepPosition, true);
                break;
            case StartRegister:
                //开始注册
                stepPosition = 2;
                addSmartConfigDeviceView.showPrepareConfigStep(stepPosition);
                break;
            case Registerd:
                //注册成功
                addSmartConfigDeviceView.showConfigStep(stepPosition, true);
                break;
            case Success:
                //添加成功
                animationDrawable.stop();
                addSmartConfigDeviceView.showConfigStep(stepPosition, true);
                addSmartConfigDeviceView.showFinishState(getString(R.string.done), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                break;
            // Error marks the current step not done and stops the animation. Retry only calls
            // startConfig again, so the animation restarts only if Initialized is reported again.
            case Error:
                //错误提示
                animationDrawable.stop();
                addSmartConfigDeviceView.showConfigStep(stepPosition, false);
                addSmartConfigDeviceView.showErrorState(getString(R.string.smart_config_faild), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startConfig();
                    }
                });
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_zigbee_gateway_device;
    }
}
