/*
 * Drives gateway registration through the presenter and mirrors its progress in a three-step view.
 * initDefault builds the step list, then either asks for a DSN in a dialog or starts at once.
 * addGateWay on the presenter reports back through showProgress, which moves stepPosition and
 * starts or stops the status animation. stepPosition is shared across calls: Connected and
 * Registerd mark whichever step the last StarConnect or StartRegister set. Cancelling the dialog
 * or the add closes the screen.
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
import com.dravitra.larkapp.refactor.device.add.gateway.presenter.AddGatewayPresenter;
import com.dravitra.larkapp.refactor.device.add.gateway.view.AddGateView;
import com.dravitra.larkapp.widget.AddOutletView;
import com.dravitra.larkapp.widget.DeviceDSNInputDialog;

import java.util.ArrayList;

/**
 * Registers a gateway by its DSN (extra "dsn", or typed in when absent) and shows the three steps;
 * RESULT_OK once it is registered.
 */
public class RegisterGatewayActivity extends BaseActivity<AddGatewayPresenter> implements AddGateView {
    @BindView(R.id.iv_add_device_status)
    ImageView ivAddDeviceStatus;

    @BindView(R.id.device_view)
    AddOutletView addOutletView;

    /**
     * Index of the step being shown, 0, 1 or 2; only Initialized, StarConnect and StartRegister
     * set it.
     */
    private int stepPosition;

    private String dsn;
    private AnimationDrawable animationDrawable;

    @Override
    protected int getLayoutId() {
        // Same views as the ZigBee sub-device add screen.
        return R.layout.activity_add_zigbee_gateway_device;
    }

    @Override
    protected void initDefault() {
        // The layout's status image must hold an AnimationDrawable, or this cast throws. The
        // animation runs from Initialized until Success or Error.
        animationDrawable = (AnimationDrawable) ivAddDeviceStatus.getDrawable();
        dsn = getIntent().getStringExtra("dsn");
        ArrayList<String> steps = new ArrayList<>();
        steps.add(getString(R.string.smart_config_hint_1));
        steps.add(getString(R.string.smart_config_hint_2));
        steps.add(getString(R.string.smart_config_hint_3));
        addOutletView.setSteps(steps, "");
        if (TextUtils.isEmpty(dsn)) {
            inputDsn();
        } else {
            startRegister();
        }
    }

    /**
     * The dialog's confirm callback replaces the dsn field before starting, so a later retry
     * reuses the typed value. Cancel finishes the activity without setting RESULT_OK.
     */
    private void inputDsn() {
        new DeviceDSNInputDialog(new DeviceDSNInputDialog.InputDSNCallBack() {
            @Override
            public void onCancelCallback() {
                finish();
            }

            @Override
            public void onEnsureCallback(String dsn) {
                RegisterGatewayActivity.this.dsn = dsn;
                startRegister();
            }
        }).show(getSupportFragmentManager(), "inputDsn");
    }

    private void startRegister() {
        mPresenter.addGateWay(dsn);
    }

    @Override
    public void addProgressCanceled() {
        finish();
    }

    @Override
    public void showProgress(LarkDeviceManager.DeviceAddState state) {
        // States with no case here leave the view unchanged. For example, StarConnect followed by
        // Connected first shows step 1 as in progress, then marks step 1 as done.
        switch (state) {
            case Initialized:
                animationDrawable.start();
                stepPosition = 0;
                addOutletView.showConfigStep(stepPosition, false);
                break;
            case StarConnect:
                stepPosition = 1;
                addOutletView.showPrepareConfigStep(stepPosition);
                break;
            case Connected:
                addOutletView.showConfigStep(stepPosition, true);
                break;
            case StartRegister:
                stepPosition = 2;
                addOutletView.showPrepareConfigStep(stepPosition);
                break;
            case Registerd:
                addOutletView.showConfigStep(stepPosition, true);
                break;
            case Success:
                animationDrawable.stop();
                addOutletView.showConfigStep(stepPosition, true);
                // The result is set before the Done button appears, so leaving with back also
                // reports RESULT_OK.
                setResult(RESULT_OK);
                addOutletView.showFinishState(getString(R.string.done), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            case Error:
                animationDrawable.stop();
                addOutletView.showConfigStep(stepPosition, false);
                addOutletView.showErrorState(getString(R.string.smart_config_faild), getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry calls addGateWay again with the same dsn. The animation restarts
                        // only if the presenter reports Initialized again.
                        startRegister();
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        animationDrawable.stop();
        super.onDestroy();
    }
}
