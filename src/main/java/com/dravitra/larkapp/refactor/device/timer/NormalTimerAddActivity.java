/*
 * Edits one device schedule that fires at a chosen time on chosen weekdays, setting an on/off
 * property and optionally a scene mode. initDefault reads the device and schedule identifiers from
 * the intent. onCreate then either asks the presenter for the existing schedule, which comes back
 * through showTimerList into initShow, or fills an empty form directly. refreshUI builds the mode
 * list from the product's stored config, and getActionsValue selects an entry in that list, so the
 * list must be built before a loaded schedule is shown. Saving turns the form into day numbers and
 * an action array and calls update or create on the presenter, which reports back through
 * optionSuccess or optionFailed.
 */
package com.dravitra.larkapp.refactor.device.timer;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaProperty;
import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.blankj.utilcode.util.PathUtils;
import com.peltebex.larksdkcommon.config.LarkH5DeviceConfig;
import com.peltebex.larksdkcommon.config.LarkH5DeviceInfo;
import com.peltebex.larksdkcommon.config.TimerModeBean;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.device.LarkDeviceUtils;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Utils;
import com.dravitra.larkapp.device.beans.TimingData;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;
import com.dravitra.larkapp.refactor.device.timer.adapter.TimerModeAdapter;
import com.dravitra.larkapp.refactor.device.timer.beans.MultiTimerModeItemEntity;
import com.dravitra.larkapp.widget.TimePickerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NormalTimerAddActivity extends DeviceRelevantActivity<TimerAddPresenter> implements TimerAddView {
    private String dsn;
    private String scheduleName;
    /**
     * Name of the boolean property that the on/off action writes; it is also passed to
     * createNormalSchedule.
     */
    private String actionName;
    private String schPredicate;

    private String pid;

    /**
     * Null while creating a new schedule and set by showTimerList when editing; this choice picks
     * update over create on save and selects the failure message.
     */
    private TimingData timingData;
    @BindView(R.id.timePickerView)
    TimePickerView timePickerView;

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

    @BindView(R.id.on_off)
    SwitchCompat onOff;

    @BindView(R.id.ll_timmer_mode)
    LinearLayout llTimerMode;
    @BindView(R.id.rv_timming_mode)
    RecyclerView rvTimmingMode;
    TimerModeAdapter timerModeAdapter;
    List<MultiTimerModeItemEntity> list = new ArrayList<>();
    /**
     * Selected mode as strings: fixed_Scene holds the mode id and working_Mode holds that id plus
     * 2. An empty or null fixed_Scene keeps the mode actions out of the save.
     */
    String fixed_Scene;
    String working_Mode;
    String customizePropertyName;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_timing_setting;
    }

    @Override
    protected void initDefault() {
        dsn = getIntent().getStringExtra("dsn");
        scheduleName = getIntent().getStringExtra("scheduleName");
        actionName = getIntent().getStringExtra("actionName");
        schPredicate = getIntent().getStringExtra("schPredicate");
        pid = getIntent().getStringExtra("pid");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dsn and scheduleName must already be read from the intent here. When both are present,
        // the form stays unfilled until the presenter answers through showTimerList.
        if (!TextUtils.isEmpty(dsn) && !TextUtils.isEmpty(scheduleName)) {
            mPresenter.getSchedule(dsn, scheduleName);
        } else {
            initShow();
        }
    }

    @Override
    protected void appBarRightTvClicked() {
        super.appBarRightTvClicked();
        String timeStr = Utils.transferTimeFormat(timePickerView.getHour(), timePickerView.getMinute());
        ArrayList<Integer> daysBooleanList = new ArrayList<>();
        // Weekday boxes map to numbers with week7 as 1 and week1 through week6 as 2 through 7, the
        // reverse of initShow. For example, week1 and week7 checked give [1, 2], always in
        // ascending order.
        if (week7.isChecked()) {
            daysBooleanList.add(1);
        }
        if (week1.isChecked()) {
            daysBooleanList.add(2);
        }
        if (week2.isChecked()) {
            daysBooleanList.add(3);
        }
        if (week3.isChecked()) {
            daysBooleanList.add(4);
        }
        if (week4.isChecked()) {
            daysBooleanList.add(5);
        }
        if (week5.isChecked()) {
            daysBooleanList.add(6);
        }
        if (week6.isChecked()) {
            daysBooleanList.add(7);
        }
        // With no box checked the array is empty, and it is still sent.
        int[] dayToConfig = new int[daysBooleanList.size()];

        if (daysBooleanList.size() > 0) {
            for (int i = 0; i < daysBooleanList.size(); i++) {
                dayToConfig[i] = daysBooleanList.get(i);
            }
        }
        // The on/off action carries "1" when the switch is on and "0" when it is off.
        AylaScheduleAction onoffAction = LarkDeviceUtils.getAction("boolean", actionName, onOff.isChecked() ? "1" : "0");
        AylaScheduleAction[] aylaScheduleActions;
        // Mode actions are added only when the switch is on and a mode is chosen. With mode id 5,
        // the array is on/off "1", Working_Mode "7", Fixed_Scene "5".
        if (onOff.isChecked() && !TextUtils.isEmpty(fixed_Scene)) {
            aylaScheduleActions = new AylaScheduleAction[]{onoffAction, LarkDeviceUtils.getAction("integer", "Working_Mode", working_Mode), LarkDeviceUtils.getAction("integer", "Fixed_Scene", fixed_Scene)};
        } else {
            aylaScheduleActions = new AylaScheduleAction[]{onoffAction};
        }
        // Editing passes the loaded schedule's name, and does not pass schPredicate or actionName.
        if (timingData != null) {
            mPresenter.updateNormalSchedule(dsn, timeStr, dayToConfig, timingData.getSchedule().getName(), aylaScheduleActions);
        } else {
            mPresenter.createNormalSchedule(dsn, schPredicate, aylaScheduleActions, actionName, timeStr, dayToConfig, onOff.isChecked());
        }

    }

    @Override
    public void optionSuccess() {
        showToast(getString(R.string.save_success));
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The failure message depends on whether a schedule was being added or an existing one saved.
     */
    @Override
    public void optionFailed() {
        if (timingData == null) {
            showToast(getString(R.string.add_timer_failed));
        } else {
            showToast(getString(R.string.save_failed));
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        initRecycleView();
    }

    /**
     * Builds the horizontal mode list from the product config loaded for pid; a missing config or
     * missing timer_bind_model_def leaves the list empty, which keeps the mode row hidden. Entries
     * are appended to list, and the adapter is given the folder products/<pid>/ under the app's
     * internal files path.
     */
    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTimmingMode.setLayoutManager(linearLayoutManager);
        // The constructor takes right then left, so items get 11 on the left and 16 on the right.
        rvTimmingMode.addItemDecoration(new SpacesItemDecoration(16, 11));

        LarkH5DeviceInfo larkH5DeviceInfo = LarkH5DeviceConfig.loadDeviceJson(pid);
        String filePath = new File(PathUtils.getInternalAppFilesPath() + File.separator + "products").getAbsolutePath();

        if (larkH5DeviceInfo != null && larkH5DeviceInfo.getTimer_bind_model_def() != null) {
            List<TimerModeBean> list1 = larkH5DeviceInfo.getTimer_bind_model_def();
            for (int i = 0; i < list1.size(); i++) {
                MultiTimerModeItemEntity itemTimerModeBean = new MultiTimerModeItemEntity(list1.get(i));
                list.add(itemTimerModeBean);
            }
        }

        timerModeAdapter = new TimerModeAdapter(list, filePath + "/" + pid + "/");
        timerModeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: tapping the selected item clears it and empties the mode
                // fields, while tapping another item selects it and clears the rest. Mode id 6
                // gives fixed_Scene "6", working_Mode "8" (the integer addition happens before the
                // string concatenation) and customizePropertyName "Jump_Scene".
                for (int i = 0; i < list.size(); i++) {
                    MultiTimerModeItemEntity entity = list.get(i);
                    if (position == i) {
                        entity.setSelected(!entity.isSelected());
                        if (entity.isSelected()) {
                            fixed_Scene = entity.getId() + "";
                            working_Mode = entity.getId() + 2 + "";
                            //定制属性
                            customizePropertyName = getCustomizePropertyName(entity.getId());

                        } else {
                            fixed_Scene = "";
                            working_Mode = "";
                            customizePropertyName = "";
                        }
                    } else {
                        entity.setSelected(false);
                    }
                }
                timerModeAdapter.notifyDataSetChanged();
            }
        });
        rvTimmingMode.setAdapter(timerModeAdapter);
    }

    /**
     * Ids 5 to 8 have a property name; 4 and any other id give an empty string.
     */
    private String getCustomizePropertyName(int id) {
        switch (id) {
            case 4:
                return "";
            case 5:
                return "Breath_Scene";
            case 6:
                return "Jump_Scene";
            case 7:
                return "Flash_Scene";
            case 8:
                return "Grad_Scene";
        }
        return "";
    }


    /**
     * Presenter callback with the loaded schedule; storing it first makes initShow take the edit
     * path and turns a save into an update.
     */
    @Override
    public void showTimerList(TimingData data) {
        this.timingData = data;
        initShow();
    }

    /**
     * The checked-change listener is attached only after the initial values are set, so filling
     * the form does not toggle the mode row through it.
     */
    private void initShow() {
        if (this.timingData != null) {
            AylaSchedule aylaSchedule = timingData.getSchedule();
            String startTime = aylaSchedule.getStartTimeEachDay();
            if (startTime != null) {
                // Expects at least an hour and a minute separated by a colon: "07:30" or
                // "07:30:00" sets 7 and 30. A value without a colon, or with non-numeric parts,
                // throws.
                String[] timeStr = startTime.split(":");
                timePickerView.setHour(Integer.parseInt(timeStr[0]));
                timePickerView.setMinute(Integer.parseInt(timeStr[1]));
            }
            int[] daysOfWeek = aylaSchedule.getDaysOfWeek();
            if (daysOfWeek != null && daysOfWeek.length > 0) {
                for (int i = 0; i < daysOfWeek.length; i++) {
                    // Reverses the save mapping: 1 checks week7, and 2 to 7 check week1 to week6.
                    // Other values are ignored, and boxes are only checked here, never cleared.
                    switch (daysOfWeek[i]) {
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
                        default:
                            break;
                    }
                }
            }
            getActionsValue(timingData.getActions());
        } else {
            // A new timer starts switched off.
            onOff.setChecked(false);
            //当定时未开启时，定时模式隐藏
            llTimerMode.setVisibility(View.INVISIBLE);

        }
        onOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The mode row is shown only while the switch is on and at least one mode exists.
                if (list != null && list.size() > 0) {
                    llTimerMode.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                } else {
                    llTimerMode.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Restores the switch and mode from saved actions, with later actions overriding earlier ones:
     * a Fixed_Scene turns the switch on, but a later Switch_Control of "0" turns it off again.
     * Fixed_Scene is parsed with Integer.valueOf, so a non-numeric value throws. Working_Mode is
     * kept as stored and is not recomputed from the scene id. A present Fixed_Scene value needs
     * timerModeAdapter, which only initRecycleView sets.
     */
    private void getActionsValue(AylaScheduleAction[] actions) {
        if (actions != null && actions.length > 0) {
            for (AylaScheduleAction aylaScheduleAction : actions) {
                if (aylaScheduleAction.getName().equals("Switch_Control")) {
                    if (aylaScheduleAction.getValue() != null && aylaScheduleAction.getValue().equals("1")) {
                        onOff.setChecked(true);
                    } else {
                        onOff.setChecked(false);
                    }
                } else if (aylaScheduleAction.getName().equals("Fixed_Scene")) {
                    onOff.setChecked(true);
                    if (aylaScheduleAction.getValue() != null) {
                        fixed_Scene = aylaScheduleAction.getValue();
                        for (int i = 0; i < list.size(); i++) {
                            MultiTimerModeItemEntity entity = list.get(i);
                            if (entity.getId() == (Integer.valueOf(fixed_Scene))) {
                                entity.setSelected(true);
                                //定制属性名
                                customizePropertyName = getCustomizePropertyName(entity.getId());
                                // position remembers the restored item so the list can scroll to
                                // it.
                                position = i;
                                rvTimmingMode.scrollToPosition(position);
                            } else {
                                entity.setSelected(false);
                            }
                        }
                        timerModeAdapter.notifyDataSetChanged();
                    }
                } else if (aylaScheduleAction.getName().equals("Working_Mode")) {
                    if (aylaScheduleAction.getValue() != null) {
                        working_Mode = aylaScheduleAction.getValue();
                    }
                }
            }
            // This only ever shows the row; it does not hide the row when the switch ends up off.
            if (onOff.isChecked() && list != null && list.size() > 0) {
                llTimerMode.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 获取设备当前定制属性的值
     */
    private String getCustomizeMode() {
        // Returns null when LarkDeviceManager has no such device or the device has no property
        // named customizePropertyName. The value is cast to String, so a non-String value throws
        // ClassCastException.
        AylaDevice mDevice = LarkDeviceManager.getDevice(dsn);
        if (mDevice != null) {
            AylaProperty aylaProperty = mDevice.getProperty(customizePropertyName);
            if (aylaProperty != null) {
                return (String) aylaProperty.getValue();
            }
        }
        return null;
    }

    /**
     * Index of the mode selected from a loaded Fixed_Scene; it stays 0 until then.
     */
    int position;

    /**
     * Gives each item fixed left and right gaps and a zero bottom; only the child at position 0
     * also has its top set to 0.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int leftSpace;
        private int rightSpace;

        public SpacesItemDecoration(int rightSpace, int leftSpace) {
            this.rightSpace = rightSpace;
            this.leftSpace = leftSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = leftSpace;
            outRect.right = rightSpace;
            outRect.bottom = 0;
            if (parent.getChildPosition(view) == 0) {
                outRect.top = 0;
            }
        }
    }

}
