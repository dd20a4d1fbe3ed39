/*
 * Describes a timer trigger: a time of day in seconds plus seven weekday flags, with year, month
 * and day strings derived from them. If any weekday is set, the date fields become wildcards.
 * Otherwise they name the next date on which the time is still ahead. The two-argument constructor
 * and setTimeSecond derive the date, while the five-argument constructor stores the given strings
 * unchanged.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 联动-触发条件-定时配置
 *
 */

public class ZigBeeLinkageConditionScheduleBean implements ZigBeeLinkageConditionBean, Serializable {
    /**
     * 触发时刻（当天的秒数）
     */
    private int timeSecond;
    /**
     * 周期 一周七天是否生效
     */
    private boolean[] weeks;

    /**
     * 年
     */
    private String year;
    /**
     * 月
     */
    private String month;

    /**
     * 日
     */
    private String monthDay;

    public ZigBeeLinkageConditionScheduleBean(String year, String month, String monthDay, int timeSecond, boolean[] weeks) {
        this.year = year;
        this.month = month;
        this.monthDay = monthDay;
        this.timeSecond = timeSecond;
        this.weeks = weeks;
    }

    public String getMonth() {
        return month;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public int getTimeSecond() {
        return timeSecond;
    }

    public boolean[] getWeeks() {
        return weeks;
    }

    public String getYear() {
        return year;
    }

    public void setTimeSecond(int timeSecond) {
        this.timeSecond = timeSecond;

        updateYearMonthMonthDay();
    }

    public void updateYearMonthMonthDay() {
        Calendar calendar = Calendar.getInstance();
        // Counts only hours and minutes, so the seconds of the current time are ignored in the
        // comparison below.
        int mCurTimeSecond = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60;
        // weeks must hold at least seven entries. Any set day makes the trigger repeating, which
        // gives "*" for year and month, and "*" or "?" for the day.
        if (weeks[0] || weeks[1] || weeks[2] || weeks[3] || weeks[4] || weeks[5] || weeks[6]) {
            year = "*";
            month = "*";
            if (weeks[0] && weeks[1] && weeks[2] && weeks[3] && weeks[4] & weeks[5] && weeks[6]) {
                monthDay = "*";
            } else {
                monthDay = "?";
            }
        } else {
            // Example: timeSecond 28800 (08:00) at 09:30, where mCurTimeSecond is 34200, moves to
            // tomorrow. An equal time also moves, because that moment counts as passed.
            if (timeSecond <= mCurTimeSecond) {
                // 触发时刻已过 => 顺延到下一天
                calendar.add(Calendar.DATE, 1);
            }

            year = String.valueOf(calendar.get(Calendar.YEAR));
            // Calendar months start at zero, so one is added to give 1 to 12.
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            monthDay = String.valueOf(calendar.get(Calendar.DATE));
        }
    }

    public ZigBeeLinkageConditionScheduleBean(int timeSecond, boolean[] weeks) {
        this.timeSecond = timeSecond;
        this.weeks = weeks;

        updateYearMonthMonthDay();
    }

    @Override
    public int getItemType() {
        return ZigBeeLinkageConditionBean.TIMER;
    }
}
