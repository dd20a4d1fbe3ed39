/*
 * Serializable holder for a schedule and its actions that also turns the schedule's daily times
 * into display labels.
 */
package com.dravitra.larkapp.device.beans;

import android.text.TextUtils;

import com.mitenia.aylasdk.AylaSchedule;
import com.mitenia.aylasdk.AylaScheduleAction;

import java.io.Serializable;

public class TimingData implements Serializable {
    private AylaSchedule schedule;
    private AylaScheduleAction[] actions;

    public AylaScheduleAction[] getActions() {
        return actions;
    }

    public AylaSchedule getSchedule() {
        return schedule;
    }

    /**
     * Keeps the first five characters, so a start time like 08:30:00 becomes 08:30; a null
     * schedule gives an empty string.
     */
    public String getScheduleStartTimeLabel() {
        if (schedule == null) {
            return "";
        }
        return schedule.getStartTimeEachDay().substring(0, 5);
    }

    public String getScheduleTimeLabel() {
        if (schedule == null) {
            return "";
        }
        // With an end time the label becomes, for example, "08:30  -  22:00"; with an empty or
        // null end time it is the start time alone.
        if (!TextUtils.isEmpty(schedule.getEndTimeEachDay())) {
            return schedule.getStartTimeEachDay().substring(0, 5) + "  -  " +
                    schedule.getEndTimeEachDay().substring(0, 5);
        } else {
            return schedule.getStartTimeEachDay().substring(0, 5);
        }
    }

    public void setActions(AylaScheduleAction[] actions) {
        this.actions = actions;
    }

    public void setSchedule(AylaSchedule schedule) {
        this.schedule = schedule;
    }
}
