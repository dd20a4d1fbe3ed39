/*
 * Edits a timed cleaning schedule for one device, or creates a new one when no schedule is named.
 * When launched with both a device id and a schedule name, it asks the presenter to load the
 * schedule. The result comes back through showTimerList, which copies the suction and water-flow
 * values out of the loaded actions, builds the two bottom popups, and fills the time picker and
 * weekday boxes. The popups change suctionValue and flowValue. The save button turns the picker,
 * the boxes and those two values into four schedule actions and calls create or update, and the
 * presenter answers through optionSuccess or optionFailed.
 */
package com.dravitra.larkapp.refactor.device.timer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.peltebex.larksdkcommon.device.LarkDeviceUtils;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Utils;
import com.dravitra.larkapp.device.beans.TimingData;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;
import com.dravitra.larkapp.refactor.device.timer.adapter.SuctionChooseAdapter;
import com.dravitra.larkapp.refactor.device.timer.beans.SuctionEntity;
import com.dravitra.larkapp.refactor.widget.CommonPopupWindow;
import com.dravitra.larkapp.widget.TimePickerView;

import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.jessyan.autosize.utils.ScreenUtils;

/**
 * Acts as its own TimerAddView, so the presenter's callbacks land on showTimerList, optionSuccess
 * and optionFailed below.
 */
public class ReserveCleanDetailActivity extends DeviceRelevantActivity<ReserveCleanDetailPresenter> implements TimerAddView {


    @BindView(R.id.timePickerView)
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

    @BindView(R.id.tv_suction)
    TextView tvSuction;
    @BindView(R.id.tv_flow)
    TextView tvFlow;

    /**
     * Device id and schedule name from the launch intent; when either is empty, the screen starts
     * in create mode.
     */
    String dsn;
    String scheduleName;
    /**
     * Start time as read from the loaded schedule, kept in its stored colon-separated form.
     */
    String startTime;

    /**
     * Row models behind the two popup lists, in value order, so row index equals value minus one.
     */
    List<SuctionEntity> suctionDatas = new ArrayList<>();
    List<SuctionEntity> flowDatas = new ArrayList<>();

    PopupWindow suctionWindow, flowWindow;

    /**
     * One-based picks from the popup lists; 0 means no pending pick, so confirming without a tap
     * keeps the current value.
     */
    int suctionPos, flowPos;
    /**
     * Committed selections as strings; "1", "2" and "3" map to the three rows and labels, and "1"
     * is used until a loaded schedule or a confirmed pick changes it.
     */
    String suctionValue = "1";
    String flowValue = "1";

    /**
     * Loaded schedule and its actions; null means a new schedule, and that decides both create
     * versus update on save and which failure toast is shown.
     */
    TimingData timingData;

    /**
     * Device property names, used both to find the current values in loaded actions and to build
     * the actions sent on save.
     */
    public static final String SUCTION_NAME = "Suction_Mode";
    public static final String FLOW_NAME = "Water_Flow";

    @Override
    protected void initDefault() {
        super.initDefault();
        // The check in onCreate reads these fields after super.onCreate returns, so they are
        // expected to be filled by then.
        dsn = getIntent().getStringExtra("dsn");
        scheduleName = getIntent().getStringExtra("scheduleName");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popups are only built after the schedule loads (through showTimerList), so taps on
        // the suction or flow row before that are ignored.
        if (!TextUtils.isEmpty(dsn) && !TextUtils.isEmpty(scheduleName)) {
            mPresenter.getSchedule(dsn, scheduleName);
        } else {
            // Create mode: nothing is loaded, so the popups are built straight away from the
            // default values.
            initShow();
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();
        if (timingData != null) {
            AylaSchedule schedule = timingData.getSchedule();
            if (!TextUtils.isEmpty(schedule.getStartTimeEachDay())) {
                startTime = schedule.getStartTimeEachDay();
                // The start time is expected as hour:minute; "08:30" gives hour 8 and minute 30,
                // since parseInt accepts the leading zero.
                String[] timeValues = startTime.split(":");
                mTimePickerView.setHour(Integer.parseInt(timeValues[0]));
                mTimePickerView.setMinute(Integer.parseInt(timeValues[1]));
            }

            // Days use Calendar numbering (1 = Sunday through 7 = Saturday) while week1..week7 run
            // Monday to Sunday, so 1 maps to week7 and n maps to week(n-1); for example, {1, 2}
            // checks week7 and week1. Boxes are only ever checked here, never cleared.
            int[] dayOfWeeks = schedule.getDaysOfWeek();
            if (dayOfWeeks != null && dayOfWeeks.length > 0) {
                for (int i = 0; i < dayOfWeeks.length; i++) {
                    switch (dayOfWeeks[i]) {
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
        }

        tvSuction.setText(getSuctionText(suctionValue));
        tvFlow.setText(getFlowText(flowValue));
    }

    /**
     * Maps a stored suction value to its label; any value other than "1", "2" or "3" gives null.
     */
    private String getSuctionText(String position) {
        switch (position) {
            case "1":
                return getResources().getString(R.string.quiet);
            case "2":
                return getResources().getString(R.string.normal);
            case "3":
                return getResources().getString(R.string.strong);
        }
        return null;
    }

    /**
     * Same mapping for water-flow labels, slow to fast for "1" to "3".
     */
    private String getFlowText(String position) {
        switch (position) {
            case "1":
                return getResources().getString(R.string.slow_speed);
            case "2":
                return getResources().getString(R.string.medium_speed);
            case "3":
                return getResources().getString(R.string.fast_speed);
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve_clean_detail;
    }

    /**
     * Opens the suction popup at the bottom of the screen and dims the window behind it; the
     * popup's dismiss listener undoes the dimming.
     */
    @OnClick(R.id.rl_suction)
    public void chooseSuction() {
        if (suctionWindow == null) {
            return;
        }
        setBackgroundAlpha(0.5f);
        suctionWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Flow counterpart of chooseSuction, with the same null guard and dimming.
     */
    @OnClick(R.id.rl_flow)
    public void chooseFlow() {
        if (flowWindow == null) {
            return;
        }
        setBackgroundAlpha(0.5f);
        flowWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void appBarRightTvClicked() {
        super.appBarRightIvClicked();
        String time = Utils.transferTimeFormat(mTimePickerView.getHour(), mTimePickerView.getMinute());
        // Days are gathered Sunday first in Calendar numbering, the inverse of the mapping in
        // refreshUI; checking Monday and Friday gives {2, 6}. With no box checked, the array is
        // empty.
        List<Integer> dayList = new ArrayList<>();
        if (week7.isChecked()) {
            dayList.add(Calendar.SUNDAY);
        }
        if (week1.isChecked()) {
            dayList.add(Calendar.MONDAY);
        }
        if (week2.isChecked()) {
            dayList.add(Calendar.TUESDAY);
        }
        if (week3.isChecked()) {
            dayList.add(Calendar.WEDNESDAY);
        }
        if (week4.isChecked()) {
            dayList.add(Calendar.THURSDAY);
        }
        if (week5.isChecked()) {
            dayList.add(Calendar.FRIDAY);
        }
        if (week6.isChecked()) {
            dayList.add(Calendar.SATURDAY);
        }
        int[] dayOfWeeks = new int[dayList.size()];
        if (dayList.size() > 0) {
            for (int i = 0; i < dayList.size(); i++) {
                dayOfWeeks[i] = dayList.get(i);
            }
        }
        // Each action is sent as an integer property of this device with a string value; the fixed
        // "Switch_Control" and "Work_Mode" values of "1" go out with every save.
        AylaScheduleAction action1 = LarkDeviceUtils.getAction(dsn, "integer", SUCTION_NAME, suctionValue);
        AylaScheduleAction action2 = LarkDeviceUtils.getAction(dsn, "integer", FLOW_NAME, flowValue);
        AylaScheduleAction action3 = LarkDeviceUtils.getAction(dsn, "integer", "Switch_Control", "1");
        AylaScheduleAction action4 = LarkDeviceUtils.getAction(dsn, "integer", "Work_Mode", "1");
        // Actions are sent in this order: switch, work mode, suction, flow.
        AylaScheduleAction[] actions = new AylaScheduleAction[]{action3, action4, action1, action2};
        if (timingData == null) {
            // A new schedule is created with an empty cron string and enabled set to false.
            mPresenter.createNormalSchedule(dsn, "sch", actions, "", time, dayOfWeeks, false);
        } else {
            // An edit targets the loaded schedule by its own name.
            mPresenter.updateNormalSchedule(dsn, time, dayOfWeeks, timingData.getSchedule().getName(), actions);
        }
    }

    @Override
    public void showTimerList(TimingData data) {
        // Order matters: timingData must be stored before initShow reads its actions and refreshUI
        // reads its schedule.
        timingData = data;
        initShow();
        refreshUI();
    }

    @Override
    public void optionSuccess() {
        showToast(getString(R.string.save_success));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void optionFailed() {
        // The toast wording follows the mode: add failure for a new schedule, save failure for an
        // edit; the screen stays open either way.
        if (timingData == null) {
            showToast(getString(R.string.add_timer_failed));
        } else {
            showToast(getString(R.string.save_failed));
        }
    }

    /**
     * Reads suction and flow from the loaded actions before building the popups, because each
     * popup's first highlighted row is computed from those values. Actions with other names are
     * ignored, and if a name is absent, the value stays at its default "1".
     */
    private void initShow() {
        if (timingData != null) {
            AylaScheduleAction[] actions = timingData.getActions();
            if (actions != null && actions.length > 0) {
                for (AylaScheduleAction action : actions) {
                    if (SUCTION_NAME.equals(action.getName())) {
                        suctionValue = action.getValue();
                    } else if (FLOW_NAME.equals(action.getName())) {
                        flowValue = action.getValue();
                    }
                }
            }
        }
        createSuctionWindow();
        createFlowWindow();
    }

    /**
     * Builds the water-flow popup; rows are added in value order, so row index plus one equals the
     * value.
     */
    private void createFlowWindow() {

        flowDatas.add(new SuctionEntity(getResources().getString(R.string.slow_speed), "1".equals(flowValue)));
        flowDatas.add(new SuctionEntity(getResources().getString(R.string.medium_speed), "2".equals(flowValue)));
        flowDatas.add(new SuctionEntity(getResources().getString(R.string.fast_speed), "3".equals(flowValue)));
        View view = createPopupView(flowDatas, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and confirm share this listener. Confirm commits a pending pick (flowPos
                // > 0) and updates the label; both buttons then clear the pick and re-highlight
                // the committed row, so cancel undoes a tap. Example: with flowValue "2", tapping
                // row 0 then cancel returns the highlight to index 1, while confirm sets flowValue
                // to "1".
                if (v.getId() == R.id.tv_confirm) {
                    if (flowPos > 0) {
                        flowValue = String.valueOf(flowPos);
                    }
                    tvFlow.setText(getFlowText(flowValue));
                }
                flowPos = 0;
                try {
                    updateSuctionDataOrFlowData(flowDatas, Integer.parseInt(flowValue) - 1, flowWindow);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    updateSuctionDataOrFlowData(flowDatas, -1, flowWindow);
                }
                flowWindow.dismiss();
            }
        }, new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                // Highlights the tapped row at once but only records it as the one-based flowPos;
                // the value itself changes on confirm.
                updateSuctionDataOrFlowData(flowDatas, position, flowWindow);
                flowPos = position + 1;
            }
        });
        flowWindow = new CommonPopupWindow.Builer().setContentView(view).setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).create();
        // Restores full window opacity however the popup closes, including through the buttons
        // above.
        flowWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Suction counterpart of createFlowWindow: same row order and the same pending-pick and revert
     * behaviour, writing suctionValue and tvSuction instead.
     */
    private void createSuctionWindow() {

        suctionDatas.add(new SuctionEntity(getResources().getString(R.string.quiet), "1".equals(suctionValue)));
        suctionDatas.add(new SuctionEntity(getResources().getString(R.string.normal), "2".equals(suctionValue)));
        suctionDatas.add(new SuctionEntity(getResources().getString(R.string.strong), "3".equals(suctionValue)));
        View view = createPopupView(suctionDatas, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_confirm) {
                    if (suctionPos > 0) {
                        suctionValue = String.valueOf(suctionPos);
                    }
                    tvSuction.setText(getSuctionText(suctionValue));
                }
                suctionPos = 0;
                try {
                    updateSuctionDataOrFlowData(suctionDatas, Integer.parseInt(suctionValue) - 1, suctionWindow);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    updateSuctionDataOrFlowData(suctionDatas, -1, suctionWindow);
                }
                suctionWindow.dismiss();
            }
        }, new OnItemClickListener() {
            @Override
            public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                updateSuctionDataOrFlowData(suctionDatas, position, suctionWindow);
                suctionPos = position + 1;
            }
        });
        suctionWindow = new CommonPopupWindow.Builer().setContentView(view).setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).create();
        suctionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Inflates the shared chooser layout; one listener serves both buttons and tells them apart by
     * view id, while row taps go to the separate item listener. The divider constant 1 is the
     * vertical orientation, matching the vertical list.
     */
    private View createPopupView(List<SuctionEntity> datas, View.OnClickListener clickListener, OnItemClickListener itemClickListener) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_suction_choose, null);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        tvCancel.setOnClickListener(clickListener);
        tvConfirm.setOnClickListener(clickListener);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        SuctionChooseAdapter adapter = new SuctionChooseAdapter(R.layout.item_suction_choose, datas);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(this, 1));
        return view;
    }

    /**
     * Raw screen height minus the navigation bar height; for example, 2340 - 126 gives 2214.
     */
    private int getPopupWinowHeight() {
        int h;
        int[] rawScreenSize = ScreenUtils.getRawScreenSize(this);
        h = rawScreenSize[1];
        h -= ScreenUtils.getHeightOfNavigationBar(this);
        return h;
    }

    /**
     * Marks only the row at the zero-based position as selected; an out-of-range position such as
     * -1 leaves none selected. It then finds the list inside the popup's content and redraws it,
     * so the popup must already exist, which holds because row and button taps only come after the
     * window field is assigned.
     */
    private void updateSuctionDataOrFlowData(List<SuctionEntity> datas, int position, PopupWindow popupWindow) {
        for (int i = 0; i < datas.size(); i++) {
            if (i == position) {
                datas.get(i).setSelect(true);
            } else {
                datas.get(i).setSelect(false);
            }
        }
        RecyclerView recyclerView = popupWindow.getContentView().findViewById(R.id.recyclerView);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Sets the activity window's alpha: 0.5 dims it while a popup is open, and 1 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

}
