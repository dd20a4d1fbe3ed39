/*
 * Holds a schedule while it is edited, as seconds since midnight plus a seven-entry weekday array.
 * initDefault fills both, either from the incoming bean or from the current time with no days.
 * refreshUI copies them into the picker and the check boxes, and the app-bar action reads the
 * views back into a new bean. The returned values come from the views, not from the fields.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import butterknife.BindView;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.BaseActivity;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionScheduleBean;
import com.dravitra.larkapp.widget.TimePickerView;

import java.util.Calendar;

/**
 * Edits the schedule condition of a linkage: the time of day and the weekdays it repeats on (none
 * = once). The optional "schedule" extra is edited and a new bean is returned under the same key.
 */
public class ZigBeeLinkageConditionTimerActivity extends BaseActivity {

    @BindView(R.id.time_picker)
    TimePickerView mTimePickerView;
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
     * Seconds since midnight; for example, 14:35 is 14*3600 + 35*60 = 52500.
     */
    private int mTimeSecond;
    /**
     * Index 0 is Sunday (week7), 1 to 6 are Monday to Saturday, as in the enable-time screen.
     */
    private boolean[] mWeeks;

    @Override
    protected void initDefault() {
        super.initDefault();
        Bundle bundle = getIntent().getExtras();
        ZigBeeLinkageConditionScheduleBean schedule = bundle == null ? null
                : (ZigBeeLinkageConditionScheduleBean) bundle.getSerializable("schedule");
        if (schedule != null) {
            mTimeSecond = schedule.getTimeSecond();
            // The array is cloned so the incoming bean's array is not shared. It must hold at
            // least seven entries for refreshUI.
            mWeeks = schedule.getWeeks().clone();
        } else {
            Calendar calendar = Calendar.getInstance();
            // The seconds of the current minute are dropped, so a screen opened at 09:07:45 starts
            // at 9*3600 + 7*60 = 32700.
            mTimeSecond = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60;
            mWeeks = new boolean[7];
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        mTimePickerView.setHour(mTimeSecond / 3600);
        // Minute from seconds: 52500 % 3600 = 2100, and 2100 / 60 = 35; any leftover seconds are
        // dropped.
        mTimePickerView.setMinute(mTimeSecond % 3600 / 60);
        week1.setChecked(mWeeks[1]);
        week2.setChecked(mWeeks[2]);
        week3.setChecked(mWeeks[3]);
        week4.setChecked(mWeeks[4]);
        week5.setChecked(mWeeks[5]);
        week6.setChecked(mWeeks[6]);
        week7.setChecked(mWeeks[0]);
    }

    @Override
    protected void appBarRightTvClicked() {
        // week7 goes to index 0, matching the order refreshUI reads, so a saved schedule reloads
        // on the same boxes.
        boolean[] weeks = new boolean[]{week7.isChecked(), week1.isChecked(), week2.isChecked(),
                week3.isChecked(), week4.isChecked(), week5.isChecked(), week6.isChecked()};
        int timeSecond = mTimePickerView.getHour() * 3600 + mTimePickerView.getMinute() * 60;
        Bundle bundle = new Bundle();
        bundle.putSerializable("schedule", new ZigBeeLinkageConditionScheduleBean(timeSecond, weeks));
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zigbee_linkage_condition_timer;
    }
}
