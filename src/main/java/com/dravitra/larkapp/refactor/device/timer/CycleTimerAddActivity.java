/*
 * Screen for creating or editing a looping schedule with a daily start and end time, an open and a
 * close duration, and chosen weekdays. One shared TimePickerView sets both times, and timeType
 * decides which of the two it writes. The durations come from bottom dialogs in seconds. When dsn
 * and scheduleName are present, the existing schedule is loaded through the presenter and shown by
 * initShow. Saving validates the inputs and calls the presenter's update or create method, whose
 * outcome returns through optionSuccess or optionFailed.
 */
package com.dravitra.larkapp.refactor.device.timer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaSchedule;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Utils;
import com.dravitra.larkapp.device.beans.TimingData;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;
import com.dravitra.larkapp.refactor.widget.BottomDialogFragment;
import com.dravitra.larkapp.widget.TimePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增、修改循环定时
 */
public class CycleTimerAddActivity extends DeviceRelevantActivity<TimerAddPresenter> implements TimerAddView {
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.ll_start_time)
    LinearLayout llStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_end_time_tag)
    TextView tvEndTimeTag;
    @BindView(R.id.ll_end_time)
    LinearLayout llEndTime;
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
    @BindView(R.id.tv_start_time_tag)
    TextView tvStartTimeTag;
    @BindView(R.id.tv_open_duration)
    TextView tvOpenDuration;
    @BindView(R.id.tv_close_duration)
    TextView tvCloseDuration;
    @BindView(R.id.timePickerView)
    TimePickerView timePickerView;

    /**
     * Hold the full time strings from the schedule or Utils.transferTimeFormat, while the text
     * views show only their first five characters.
     */
    private String startTime;
    private String endTime;
    private String dsn;
    /**
     * 0 means the picker edits the start time and 1 the end time; it starts at 0.
     */
    private int timeType = 0;
    private String scheduleName;
    /**
     * Both are in seconds, and the interval sent to the schedule is their sum.
     */
    private int openDuration;
    private int closeDuration;
    /**
     * Non-null only after showTimerList delivers an existing schedule; when saving, it selects
     * update over create.
     */
    private TimingData timingData;

    @Override
    public void optionSuccess() {
        showToast(getString(R.string.save_success));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void optionFailed() {
        showToast(getString(R.string.save_failed));
    }

    @Override
    public void showTimerList(TimingData timingData) {
        this.timingData = timingData;
        initShow();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_loop_timing;
    }


    @OnClick(R.id.ll_start_time)
    void editStartTime() {
        tvStartTime.setTextColor(getResources().getColor(R.color.color_333333));
        tvStartTimeTag.setTextColor(getResources().getColor(R.color.color_333333));
        tvEndTime.setTextColor(getResources().getColor(R.color.color_999999));
        tvEndTimeTag.setTextColor(getResources().getColor(R.color.color_999999));

        timeType = 0;
        // Text containing "--" counts as not set; otherwise text such as "07:30" splits into hour
        // 7 and minute 30 for the picker.
        if (!tvStartTime.getText().toString().contains("--")) {
            String[] str = tvStartTime.getText().toString().split(":");
            timePickerView.setHour(Integer.parseInt(str[0]));
            timePickerView.setMinute(Integer.parseInt(str[1]));
        }

    }


    @OnClick(R.id.ll_end_time)
    void editEndTime() {
        tvStartTime.setTextColor(getResources().getColor(R.color.color_999999));
        tvStartTimeTag.setTextColor(getResources().getColor(R.color.color_999999));
        tvEndTime.setTextColor(getResources().getColor(R.color.color_333333));
        tvEndTimeTag.setTextColor(getResources().getColor(R.color.color_333333));

        // Only timeType changes what the picker writes; the colours just mark which row is active.
        timeType = 1;

        // 如果结束时间已设置，选择面板显示该结束时间
        if (!tvEndTime.getText().toString().contains("--")) {
            String[] str = tvEndTime.getText().toString().split(":");
            timePickerView.setHour(Integer.parseInt(str[0]));
            timePickerView.setMinute(Integer.parseInt(str[1]));
        }
    }

    @OnClick(R.id.rl_close)
    void setCloseDuration() {
        // 选时间范围
        BottomDialogFragment.newInstance(getString(R.string.close_duration), new BottomDialogFragment.Callback() {
            @Override
            public void callback(int currentSecond) {
                // currentSecond is in seconds, for example 5400 shows as 1 hour 30 minutes;
                // closeDuration keeps the raw seconds for saving.
                String duration = parseTime(currentSecond);
                tvCloseDuration.setText(duration);
                closeDuration = currentSecond;

            }
        }).show(getSupportFragmentManager(), "close");
    }

    @OnClick(R.id.rl_open)
    void setOpenDuration() {
        // 选时间范围
        BottomDialogFragment.newInstance(getString(R.string.open_duration), new BottomDialogFragment.Callback() {
            @Override
            public void callback(int currentSecond) {
                String duration = parseTime(currentSecond);
                tvOpenDuration.setText(duration);
                openDuration = currentSecond;
            }
        }).show(getSupportFragmentManager(), "open");
    }

    @Override
    protected void initDefault() {
        dsn = getIntent().getStringExtra("dsn");
        scheduleName = getIntent().getStringExtra("scheduleName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without both dsn and scheduleName, initShow runs with timingData null and changes
        // nothing, leaving an empty form for creating.
        if (!TextUtils.isEmpty(dsn) && !TextUtils.isEmpty(scheduleName)) {
            mPresenter.getSchedule(dsn, scheduleName);
        } else {
            initShow();
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        timePickerView.setOnValueChangedListener(new TimePickerView.OnValueChangedListener() {
            @Override
            public void onValueChange(TimePickerView view, int hour, int minute) {
                // Each picker change overwrites startTime or endTime according to timeType; the
                // label shows the first five characters, so the formatted string needs at least
                // five.
                if (timeType == 0) {
                    startTime = Utils.transferTimeFormat(hour, minute);
                    tvStartTime.setText(startTime.substring(0, 5));
                } else {
                    endTime = Utils.transferTimeFormat(hour, minute);
                    tvEndTime.setText(endTime.substring(0, 5));
                }
            }
        });
    }

    private void initShow() {
        if (timingData != null) {
            AylaSchedule schedule = timingData.getSchedule();
            // Empty schedule times leave the fields unset, which saving then rejects; only the
            // start time seeds the picker, matching the initial timeType of 0.
            if (!TextUtils.isEmpty(schedule.getStartTimeEachDay())) {
                startTime = schedule.getStartTimeEachDay();
                // For example "08:15:00" shows as "08:15".
                tvStartTime.setText(startTime.substring(0, 5));

                String[] str = startTime.split(":");
                timePickerView.setHour(Integer.parseInt(str[0]));
                timePickerView.setMinute(Integer.parseInt(str[1]));
            }

            if (!TextUtils.isEmpty(schedule.getEndTimeEachDay())) {
                endTime = schedule.getEndTimeEachDay();
                tvEndTime.setText(endTime.substring(0, 5));
            }

            openDuration = schedule.getDuration();
            tvOpenDuration.setText(parseTime(openDuration));

            // The schedule holds the whole cycle as interval, so the close part is interval minus
            // duration: interval 3600 with duration 600 gives 3000 seconds, shown as 50 minutes.
            closeDuration = schedule.getInterval() - openDuration;
            tvCloseDuration.setText(parseTime(closeDuration));

            int[] weeks = schedule.getDaysOfWeek();
            if (weeks != null && weeks.length > 0) {
                for (int i = 0; i < weeks.length; i++) {
                    // Day values 1 to 7 map to week7, then week1 to week6, so value 1 lands on the
                    // last box; other values are ignored, and boxes are only ever checked here,
                    // never cleared.
                    switch (weeks[i]) {
                        case 1:
                            week7.setChecked(true);
                            break;
                        case 2:
                            week1.setChecked(true);
                            break;
                        case 3:
                            week2.setChecked(true);
                            break;
                        case 4:
                            week3.setChecked(true);
                            break;
                        case 5:
                            week4.setChecked(true);
                            break;
                        case 6:
                            week5.setChecked(true);
                            break;
                        case 7:
                            week6.setChecked(true);
                            break;
                    }
                }
            }
        }
    }


    /**
     * Splits into whole hours and leftover minutes, dropping seconds under a minute and omitting a
     * zero hour part: 5400 gives 1 hour 30 minutes, 90 gives 1 minute, 0 gives 0 minutes.
     */
    private String parseTime(int second) {
        //获取小时
        int hour = second / 3600;
        //获取分钟
        int minute = (second - hour * 3600) / 60;
        StringBuffer str = new StringBuffer();
        if (hour != 0) {
            str.append(hour).append(getResources().getString(R.string.hour)).append(" ");
        }
        str.append(minute).append(getResources().getString(R.string.minute));
        return str.toString();
    }

    @Override
    protected void appBarRightTvClicked() {
        super.appBarRightTvClicked();

        // Checks run in order, and the first that fails shows its message and stops: repeated
        // click, missing time, start not before end, zero duration.
        if (Utils.isRepeatClick()) {
            return;
        }

        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            showError(getString(R.string.setting_time_tips));
            return;
        }

        // Both times are compared after conversion to seconds, so an equal start and end is
        // rejected as well.
        if (Utils.transferTime2Seconds(startTime) >= Utils.transferTime2Seconds(endTime)) {
            showError(getString(R.string.end_time_greater));
            return;
        }

        if (openDuration == 0 || closeDuration == 0) {
            showError(getString(R.string.setting_duration_tips));
            return;
        }

        // Built in day-value order 1 to 7 with the same box mapping as initShow; with no box
        // checked, an empty array is sent.
        List<Integer> weekDays = new ArrayList<>();
        if (week7.isChecked()) {
            weekDays.add(1);
        }
        if (week1.isChecked()) {
            weekDays.add(2);
        }
        if (week2.isChecked()) {
            weekDays.add(3);
        }
        if (week3.isChecked()) {
            weekDays.add(4);
        }
        if (week4.isChecked()) {
            weekDays.add(5);
        }
        if (week5.isChecked()) {
            weekDays.add(6);
        }
        if (week6.isChecked()) {
            weekDays.add(7);
        }

        int[] daysOfWeek = new int[weekDays.size()];
        if (weekDays.size() > 0) {
            for (int i = 0; i < weekDays.size(); i++) {
                daysOfWeek[i] = weekDays.get(i);
            }
        }

        // Updating reuses the loaded schedule's name; the interval passed is open plus close, for
        // example 600 + 3000 = 3600.
        if (timingData != null) {
            mPresenter.updateLooperSchedule(dsn, startTime, endTime,
                    openDuration, openDuration + closeDuration, daysOfWeek, timingData.getSchedule().getName());
        } else {
            mPresenter.createLooperSchedule(dsn, startTime, endTime,
                    openDuration, openDuration + closeDuration, daysOfWeek);
        }
    }
}
