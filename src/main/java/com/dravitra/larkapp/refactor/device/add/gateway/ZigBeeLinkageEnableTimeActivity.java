/*
 * Edits a linkage's active period: an all-day switch, a start time, an end time and seven weekday
 * checkboxes. initDefault reads a ZigBeeLinkagePeriodBean from the "period" intent extra. The
 * listeners and time dialogs then change that one bean directly, and refreshUI copies its state
 * into the widgets. Tapping the app bar's right text returns the bean under the same "period" key
 * with RESULT_OK. Every handler and refreshUI dereferences mEnableTimeBean, so initDefault must
 * have loaded it before any of them runs.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Utils;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkagePeriodBean;
import com.dravitra.larkapp.refactor.widget.BottomDialogFragmentNew;

public class ZigBeeLinkageEnableTimeActivity extends BaseActivity {

    @BindView(R.id.rl_end_time)
    View rl_end_time;
    @BindView(R.id.rl_start_time)
    View rl_start_time;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_end_time)
    TextView tv_end_time;
    @BindView(R.id.on_off)
    SwitchCompat switchCompat;
    /**
     * week1 to week6 map to weeks[1] to weeks[6], and week7 maps to weeks[0]. The checkbox
     * listener and refreshUI both use this mapping and must stay in step.
     */
    @BindView(R.id.week_1)
    CheckBox week1;
    @BindView(R.id.week_2)
    CheckBox week2;
    @BindView(R.id.week_3)
    CheckBox week3;
    @BindView(R.id.week_4)
    CheckBox week4;
    @BindView(R.id.week_5)
    CheckBox week5;
    @BindView(R.id.week_6)
    CheckBox week6;
    @BindView(R.id.week_7)
    CheckBox week7;

    /**
     * The one period being edited. It stays null until initDefault and is changed in place by
     * every handler.
     */
    private ZigBeeLinkagePeriodBean mEnableTimeBean;

    /**
     * When the period is all-day, both time rows become unclickable, are dimmed to half alpha and
     * hide their time text; otherwise all three are restored. It runs from the switch listener.
     * CompoundButton.setChecked notifies only when the state actually changes, so refreshUI
     * triggers this only if isAllDay differs from the switch's current state.
     */
    private void onAllDayChanged() {
        if (!mEnableTimeBean.isAllDay()) {
            rl_start_time.setClickable(true);
            rl_end_time.setClickable(true);
            rl_start_time.setAlpha(1.0f);
            rl_end_time.setAlpha(1.0f);
            tv_start_time.setVisibility(View.VISIBLE);
            tv_end_time.setVisibility(View.VISIBLE);
        } else {
            rl_start_time.setClickable(false);
            rl_end_time.setClickable(false);
            rl_start_time.setAlpha(0.5f);
            rl_end_time.setAlpha(0.5f);
            tv_start_time.setVisibility(View.GONE);
            tv_end_time.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the edited bean to the caller under "period" and closes the screen.
     */
    @Override
    protected void appBarRightTvClicked() {
        Bundle b = new Bundle();
        b.putSerializable("period", mEnableTimeBean);
        setResult(RESULT_OK, new Intent().putExtras(b));
        finish();
    }

    @OnClick(R.id.rl_end_time)
    void handleEndTime() {
        // The dialog opens at the current end second. On confirm, the second is stored in the bean
        // and the label shows it formatted by Utils.parseTime. The start-time handler uses the
        // same "timeDialog" tag.
        BottomDialogFragmentNew.newInstance(mEnableTimeBean.getEndTimeSecond(), new BottomDialogFragmentNew.Callback() {
            @Override
            public void callback(int second) {
                mEnableTimeBean.setEndTimeSecond(second);
                String time = Utils.parseTime(second);
                tv_end_time.setText(time);
            }
        }).show(getSupportFragmentManager(), "timeDialog");
    }

    @OnClick(R.id.rl_start_time)
    void handleStartTime() {
        BottomDialogFragmentNew.newInstance(mEnableTimeBean.getStartTimeSecond(), new BottomDialogFragmentNew.Callback() {
            @Override
            public void callback(int second) {
                mEnableTimeBean.setStartTimeSecond(second);
                String time = Utils.parseTime(second);
                tv_start_time.setText(time);
            }
        }).show(getSupportFragmentManager(), "timeDialog");
    }

    @Override
    protected void initDefault() {
        super.initDefault();
        // Assumes the launching intent carries extras with a ZigBeeLinkagePeriodBean under
        // "period"; otherwise this line throws.
        mEnableTimeBean = (ZigBeeLinkagePeriodBean) getIntent().getExtras().getSerializable("period");
        // Unlike the weekday listener, this one has no isPressed check, so a programmatic
        // setChecked from refreshUI also writes allDay and updates the rows.
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEnableTimeBean.setAllDay(isChecked);
                onAllDayChanged();
            }
        });

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Handles only changes made while the box is pressed by touch, so the setChecked
                // calls in refreshUI do not write back into the bean or call
                // updateYearMonthMonthDay.
                if (!buttonView.isPressed())
                    return;
                // Writes into the array returned by getWeeks using the shared index mapping; for
                // example, checking week7 sets booleans[0] to true.
                boolean[] booleans = mEnableTimeBean.getWeeks();
                if (buttonView == week1) {
                    booleans[1] = isChecked;
                } else if (buttonView == week2) {
                    booleans[2] = isChecked;
                } else if (buttonView == week3) {
                    booleans[3] = isChecked;
                } else if (buttonView == week4) {
                    booleans[4] = isChecked;
                } else if (buttonView == week5) {
                    booleans[5] = isChecked;
                } else if (buttonView == week6) {
                    booleans[6] = isChecked;
                } else if (buttonView == week7) {
                    booleans[0] = isChecked;
                }
                // Called after every touch-driven weekday change, including unchecking.
                mEnableTimeBean.updateYearMonthMonthDay();
            }
        };
        week1.setOnCheckedChangeListener(listener);
        week2.setOnCheckedChangeListener(listener);
        week3.setOnCheckedChangeListener(listener);
        week4.setOnCheckedChangeListener(listener);
        week5.setOnCheckedChangeListener(listener);
        week6.setOnCheckedChangeListener(listener);
        week7.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        // Copies the bean into the widgets. Setting the switch here can run the switch listener,
        // as described on onAllDayChanged.
        switchCompat.setChecked(mEnableTimeBean.isAllDay());
        boolean[] weeks = mEnableTimeBean.getWeeks();
        week1.setChecked(weeks[1]);
        week2.setChecked(weeks[2]);
        week3.setChecked(weeks[3]);
        week4.setChecked(weeks[4]);
        week5.setChecked(weeks[5]);
        week6.setChecked(weeks[6]);
        // Index 0 feeds week7, matching the listener.
        week7.setChecked(weeks[0]);
        tv_start_time.setText(Utils.parseTime(mEnableTimeBean.getStartTimeSecond()));
        tv_end_time.setText(Utils.parseTime(mEnableTimeBean.getEndTimeSecond()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_linkage_enable_time;
    }
}
