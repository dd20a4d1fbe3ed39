/*
 * Shows the AP-mode guide with a blinking device image and a confirmation check that gates the
 * Next button. refreshUI sets the texts and starts with the check off. Each tap on the confirm row
 * flips the check and the button's enabled state together. While the screen is resumed, imageTask
 * reposts itself to alternate the picture.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.device.add.DeviceAddGuideActivity;

/**
 * Guide for putting a smart gateway into AP mode; once the user confirms the slow blink, Next
 * returns RESULT_OK and the caller goes on to the Wi-Fi screen.
 */
public class SmartGatewayAddGuideActivity extends BaseActivity {

    @BindView(R.id.iv_device)
    ImageView iv_device;
    @BindView(R.id.tv_mode)
    TextView tvMode;
    @BindView(R.id.tv_mode_tips)
    TextView tvModeTips;
    @BindView(R.id.tv_confirm_tips)
    TextView textViewConfirmTips;
    @BindView(R.id.ck_how_to_config)
    ImageView imageViewConfirm;
    @BindView(R.id.btn_bottom)
    TextView textViewBottom;

    /**
     * Chooses which image imageTask shows next; it flips on every run.
     */
    private boolean deviceDrawableOn;

    private Runnable imageTask = new Runnable() {
        @Override
        public void run() {
            iv_device.setImageResource(deviceDrawableOn ? R.drawable.ic_wifi_config_normal_selected : R.drawable.ic_wifi_config_normal_unselected);
            deviceDrawableOn = !deviceDrawableOn;
            // Reposting from inside run keeps the blink going until onPause removes the callback.
            iv_device.postDelayed(this, DeviceAddGuideActivity.ap_mode_normal_time);
        }
    };

    @Override
    protected int getLayoutId() {
        // Same views as the Wi-Fi device guide.
        return R.layout.activity_device_add_guide;
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        tvMode.setText(R.string.ap_mode);
        tvModeTips.setText(R.string.smart_gateway_ap_tips);
        textViewConfirmTips.setText(R.string.confirm_light_blinks_style_slowly);
        doConfirm(false);
    }

    @OnClick(R.id.ll_confirm_config)
    void handleConfirm() {
        doConfirm(!imageViewConfirm.isSelected());
    }

    @OnClick(R.id.btn_bottom)
    void handleNext() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Keeps the check, the button's enabled flag and its text color in step: grey when unchecked,
     * dark when checked.
     */
    private void doConfirm(boolean selected) {
        imageViewConfirm.setSelected(selected);
        textViewBottom.setEnabled(selected);
        textViewBottom.setTextColor(getResources().getColor(selected ? R.color.color_333333 : R.color.color_999999));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the task first means a repeated onResume cannot queue two copies, which would
        // change the image twice per interval.
        iv_device.removeCallbacks(imageTask);
        iv_device.post(imageTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        iv_device.removeCallbacks(imageTask);
    }
}
