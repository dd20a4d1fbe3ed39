/*
 * Shows a device's schedules as list rows whose content depends on the type given at construction.
 * Type 0 shows a start time, the switch state and an optional mode. Type 1 shows an on/off cycle
 * with durations. Any other type shows suction and water-flow settings, and type 2 also hides the
 * action and mode views. The constructor resolves the device's pid and loads its H5 config, which
 * getMode reads to name timer modes, and setPid reloads it. String lookups in binding use the
 * Context saved by onCreateViewHolder. Clicks, long clicks, switch toggles and delete taps go to
 * OnItemTouchListener with the bound position.
 */
package com.dravitra.larkapp.device.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;
import com.peltebex.larksdkcommon.config.LarkH5DeviceConfig;
import com.peltebex.larksdkcommon.config.LarkH5DeviceInfo;
import com.peltebex.larksdkcommon.config.TimerModeBean;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.device.beans.TimingData;
import com.dravitra.larkapp.refactor.Controller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TimingListAdapter extends RecyclerView.Adapter<TimingListAdapter.TimingListHolder> {
    /**
     * Kept as passed, not copied, so the row count and row contents follow whatever the caller
     * puts in this list, and the caller must notify after changing it.
     */
    private List<TimingData> dataSource;
    /**
     * Taken from the parent in onCreateViewHolder, and used afterwards for every string lookup in
     * binding and parseTime.
     */
    private Context context;
    private OnItemTouchListener listener;
    /**
     * Selects the row layout: 0 switch plus mode, 1 on/off cycle, anything else suction and flow,
     * and 2 also hides the action and mode views.
     */
    private int type;
    private String pid;
    /**
     * Config for the current pid. It may be null, in which case getMode yields an empty string and
     * no mode line is shown.
     */
    private LarkH5DeviceInfo h5DeviceInfo;

    public TimingListAdapter(List<TimingData> dataSource, OnItemTouchListener listener, int type, String deviceId) {
        this.dataSource = dataSource;
        this.listener = listener;
        this.type = type;
        // The pid comes from wrapping the device found for deviceId in LarkDevice, and the config
        // is then loaded for that pid.
        pid = new LarkDevice(LarkDeviceManager.getDevice(deviceId)).getPid();
        h5DeviceInfo = LarkH5DeviceConfig.loadDeviceJson(pid);
    }

    // Looks up the localized name of the timer mode with the given id
    private String getMode(String value) {
        // Stays empty when no mode id matches or when the language code has no case below.
        String ttttttt = "";
        if (h5DeviceInfo == null)
            return "";
        if (h5DeviceInfo.getTimer_bind_model_def() == null)
            return "";
        for (TimerModeBean timerMode : h5DeviceInfo.getTimer_bind_model_def()) {
            // The mode id is turned into a string before comparing, so a numeric id 3 matches the
            // action value "3".
            if (("" + timerMode.getId()).equals(value)) {
                // Codes 1 and 2 fall back to the generic Chinese name when the regional variant is
                // empty. Codes 3 to 6 fall back to English.
                switch ("" + Controller.getCurrentLanguage()) {
                    case "0":
                        ttttttt = timerMode.getName().getEn();
                        break;
                    case "1":
                        ttttttt = TextUtils.isEmpty(timerMode.getName().getZh_CN()) ? timerMode.getName().getCn() : timerMode.getName().getZh_CN();
                        break;
                    case "2":
                        ttttttt = TextUtils.isEmpty(timerMode.getName().getZh_TW()) ? timerMode.getName().getCn() : timerMode.getName().getZh_TW();
                        break;
                    case "5":
                        ttttttt = TextUtils.isEmpty(timerMode.getName().getDe()) ? timerMode.getName().getEn() : timerMode.getName().getDe();
                        break;
                    case "3":
                        ttttttt = TextUtils.isEmpty(timerMode.getName().getEs()) ? timerMode.getName().getEn() : timerMode.getName().getEs();
                        break;
                    case "6":
                        ttttttt = TextUtils.isEmpty(timerMode.getName().getFr()) ? timerMode.getName().getEn() : timerMode.getName().getFr();
                        break;
                    case "4":
                        ttttttt = TextUtils.isEmpty(timerMode.getName().getIt()) ? timerMode.getName().getEn() : timerMode.getName().getIt();
                        break;
                }
                // Stops at the first matching mode, so a duplicate id later in the list is never
                // read.
                break;
            }
        }

        return ttttttt;
    }

    // Formats a duration in seconds as hours and minutes
    private String parseTime(int time) {

        // Seconds left over after whole minutes are dropped. For example, 5400 gives hour 1 and
        // min 30, which shows as "1" hour " 30" minute, while 59 shows as 0 minutes.
        int hour = time / 3600;
        int min = (time - (hour * 3600)) / 60;
        StringBuilder sb = new StringBuilder();
        // The hours part is left out when it is zero, but minutes are always shown, so 3600
        // becomes 1 hour 0 minute.
        if (hour != 0) {
            sb.append(hour);
            sb.append(context.getResources().getString(R.string.hour));
            sb.append(" ");
        }
        sb.append(min);
        sb.append(context.getResources().getString(R.string.minute));

        return sb.toString();
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share the one default view type.
        return super.getItemViewType(position);
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
        // The config is reloaded so that mode names follow the new pid, and every row is redrawn
        // with it.
        h5DeviceInfo = LarkH5DeviceConfig.loadDeviceJson(pid);
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final TimingListHolder holder, final int position) {
        TimingData data = dataSource.get(position);
        AylaSchedule schedule = data.getSchedule();
        // Types 0 and 2 show the start-time label, while the others show the general time label.
        if (type == 0 || type == 2) {
            holder.tvTime.setText(data.getScheduleStartTimeLabel());
        } else {
            holder.tvTime.setText(data.getScheduleTimeLabel());
        }
        if (data.getActions() != null && data.getActions().length > 0) {
            if (type == 0) {
                // Cleared first because rows are recycled and a mode is only written when a
                // Fixed_Scene action resolves to a non-empty name.
                holder.tvMode.setText("");
                for (AylaScheduleAction action : data.getActions()) {
                    // Switch_Control value "1" means opened and any other value means closed. If
                    // several of these actions appear, the last one wins.
                    if (action.getName().equals("Switch_Control")) {
                        if (action.getValue().equals("1")) {
                            holder.tvAction.setText(context.getResources().getString(R.string.outlet_was_opened));
                        } else {
                            holder.tvAction.setText(context.getResources().getString(R.string.outlet_was_closed));
                        }
                    } else if (action.getName().equals("Fixed_Scene")) {
                        if (!TextUtils.isEmpty(getMode(action.getValue())))
                            holder.tvMode.setText(context.getResources().getString(R.string.mode_title) + getMode(action.getValue()));
                    }
                }
            } else if (type == 1) {
                // The first action is the on phase, lasting the schedule's duration. An optional
                // second action fills the rest of the interval. For example, a duration of 1800
                // and an interval of 5400 show opened:30 minute, then two spaces, then closed:1
                // hour 0 minute.
                AylaScheduleAction openAction = data.getActions()[0];
                StringBuilder sbAction = new StringBuilder();
                if (openAction.getValue().equals("1")) {
                    sbAction.append(context.getResources().getString(R.string.outlet_was_opened));
                } else {
                    sbAction.append(context.getResources().getString(R.string.outlet_was_closed));
                }
                sbAction.append(":");
                sbAction.append(parseTime(schedule.getDuration()));
                if (data.getActions().length >= 2) {
                    sbAction.append("  ");
                    if (data.getActions()[1].getValue().equals("1")) {
                        sbAction.append(context.getResources().getString(R.string.outlet_was_opened));
                    } else {
                        sbAction.append(context.getResources().getString(R.string.outlet_was_closed));
                    }
                    sbAction.append(":");
                    sbAction.append(parseTime(schedule.getInterval() - schedule.getDuration()));
                } else {
                    sbAction.append("");
                }
                holder.tvAction.setText(sbAction.toString());
            } else {
                // Only Suction_Mode and Water_Flow actions are shown. Values 1 and 2 pick the
                // lower two levels, and any other value picks the highest.
                for (AylaScheduleAction action : data.getActions()) {
                    if ("Suction_Mode".equals(action.getName())) {
                        StringBuilder sbAction = new StringBuilder();
                        sbAction.append(context.getResources().getString(R.string.suction));
                        sbAction.append(":");
                        if ("1".equals(action.getValue())) {
                            sbAction.append(context.getResources().getString(R.string.quiet));
                        } else if ("2".equals(action.getValue())) {
                            sbAction.append(context.getResources().getString(R.string.normal));
                        } else {
                            sbAction.append(context.getResources().getString(R.string.strong));
                        }
                        holder.tvSuction.setText(sbAction);
                    } else if ("Water_Flow".equals(action.getName())) {
                        StringBuilder sbAction = new StringBuilder();
                        sbAction.append(context.getResources().getString(R.string.water_flow));
                        sbAction.append(":");
                        if ("1".equals(action.getValue())) {
                            sbAction.append(context.getResources().getString(R.string.slow_speed));
                        } else if ("2".equals(action.getValue())) {
                            sbAction.append(context.getResources().getString(R.string.medium_speed));
                        } else {
                            sbAction.append(context.getResources().getString(R.string.fast_speed));
                        }
                        holder.tvFlow.setText(sbAction);
                    }
                }
            }
        } else {
            holder.tvAction.setText("--");
        }

        // The days are copied into a list of Integer so that contains and size can classify them.
        // Days run from 1 (Sunday) to 7 (Saturday).
        List<Integer> daysOfWeeks = new ArrayList<>();
        if (schedule != null && schedule.getDaysOfWeek() != null) {
            for (int i = 0; i < schedule.getDaysOfWeek().length; i++) {
                daysOfWeeks.add(schedule.getDaysOfWeek()[i]);
            }
        }

        String week = "";
        // No repeat days means a one-off schedule, shown as its start date in yyyy-MM-dd form, or
        // blank when there is no date.
        if (daysOfWeeks.size() == 0) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            if (schedule.getStartDate() != null) {
                week = format.format(schedule.getStartDate());
            } else {
                week = "";
            }
        } else if (daysOfWeeks.size() == 2 && daysOfWeeks.contains(1) && daysOfWeeks.contains(7)) {
            week = context.getResources().getString(R.string.weekend);
        } else if (daysOfWeeks.size() == 5 && daysOfWeeks.contains(2) && daysOfWeeks.contains(3) && daysOfWeeks.contains(4)
                && daysOfWeeks.contains(5) && daysOfWeeks.contains(6)) {
            week = context.getResources().getString(R.string.weekday);
        } else if (daysOfWeeks.size() == 7) {
            week = context.getResources().getString(R.string.everyday);
        } else {
            // Otherwise the day names are joined in the array's order, each followed by the
            // separator, so {2,4} gives Mon, separator, Wed, separator.
            StringBuilder sb = new StringBuilder();
            String s = context.getResources().getString(R.string.Separator_mark);
            for (Integer setWeek : daysOfWeeks) {
                switch (setWeek) {
                    case 1:
                        sb.append(context.getString(R.string.week_sun) + s);
                        break;
                    case 2:
                        sb.append(context.getString(R.string.week_mon) + s);
                        break;
                    case 3:
                        sb.append(context.getString(R.string.week_tue) + s);
                        break;
                    case 4:
                        sb.append(context.getString(R.string.week_wed) + s);
                        break;
                    case 5:
                        sb.append(context.getString(R.string.week_thu) + s);
                        break;
                    case 6:
                        sb.append(context.getString(R.string.week_fri) + s);
                        break;
                    case 7:
                        sb.append(context.getString(R.string.week_sat) + s);
                        break;
                }
            }
            // Drop the trailing separator
            int index = sb.lastIndexOf(context.getResources().getString(R.string.Separator_mark));
            // Cutting at the last separator keeps every day name except the final separator.
            week = sb.substring(0, index);
        }
        holder.tvWeek.setText(week);
        // Visibility is set in both branches because recycled holders may arrive hidden or shown
        // from an earlier type.
        if (type == 2) {
            holder.tvAction.setVisibility(View.GONE);
            holder.tvMode.setVisibility(View.GONE);
        } else {
            holder.tvAction.setVisibility(View.VISIBLE);
            holder.tvMode.setVisibility(View.VISIBLE);
        }
        // The old listener is removed before setChecked, so putting in the stored active state is
        // not reported back as a user toggle.
        holder.switchTiming.setOnCheckedChangeListener(null);
        holder.switchTiming.setChecked(schedule.isActive());
        holder.rlRootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position reported is the one captured when the row was bound.
                listener.onLongClick(position);
                // Returning true consumes the long press, so a plain click is not also sent for
                // it.
                return true;
            }
        });
        holder.rlRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
        holder.switchTiming.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(buttonView, position, isChecked);
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSwipeDel(position);
            }
        });
    }

    @Override
    public TimingListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This saves the Context that later binding calls depend on.
        context = parent.getContext();
        // Inflated without a parent, so the layout_ attributes on the item root are not applied
        // against the RecyclerView.
        TimingListHolder holder = new TimingListHolder(LayoutInflater.from(context).inflate(R.layout.item_timing_list, null));
        return holder;
    }

    /**
     * Caches the views of item_timing_list by id, so binding can set them without searching again.
     */
    public static class TimingListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlRootView;
        public TextView tvTime;
        public TextView tvAction;
        public TextView tvWeek;
        public SwitchCompat switchTiming;
        public TextView tvMode;
        public TextView tvDelete;
        public TextView tvSuction;
        public TextView tvFlow;

        public TimingListHolder(View itemView) {
            super(itemView);
            rlRootView = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvAction = (TextView) itemView.findViewById(R.id.tv_action);
            tvWeek = (TextView) itemView.findViewById(R.id.tv_week);
            switchTiming = (SwitchCompat) itemView.findViewById(R.id.switch_timing);
            tvMode = (TextView) itemView.findViewById(R.id.tv_mode);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
            tvSuction = (TextView) itemView.findViewById(R.id.tv_suction);
            tvFlow = (TextView) itemView.findViewById(R.id.tv_flow);
        }
    }

    /**
     * Receives row events with the adapter position that was captured at binding time.
     */
    public interface OnItemTouchListener {
        void onClick(int position);

        void onLongClick(int position);

        void onCheckedChanged(CompoundButton buttonView, int position, boolean isChecked);

        void onSwipeDel(int position);
    }
}
