/*
 * Describes when a linkage is active: seven weekday flags, either an all-day switch or a start and
 * end time in seconds of the day, and year, month and day strings derived from them. Any set
 * weekday turns the date fields into wildcards. With no weekday set, they name today, or tomorrow
 * once today's window is over. The first two constructors and the three time setters recompute the
 * date.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.beans;

import java.io.Serializable;
import java.util.Calendar;

public class ZigBeeLinkagePeriodBean implements Serializable {
    /**
     * 周期 一周七天是否生效
     */
    private boolean[] weeks;

    /**
     * 是否全天
     */
    private boolean isAllDay;
    /**
     * 周期 起始时刻（当天的秒数）
     */
    private int startTimeSecond;
    /**
     * 周期 结束时刻（当天的秒数）
     */
    private int endTimeSecond;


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

    public ZigBeeLinkagePeriodBean(int startTimeSecond, int endTimeSecond, boolean[] weeks) {
        this.startTimeSecond = startTimeSecond;
        this.endTimeSecond = endTimeSecond;
        this.weeks = weeks;

        updateYearMonthMonthDay();
    }

    /**
     * Marks the period as all day and leaves both times at zero. With all seven flags set, as in
     * ZigBeeLinkageBean's default, year, month and day all become "*".
     */
    public ZigBeeLinkagePeriodBean(boolean[] weeks) {
        this.weeks = weeks;
        isAllDay = true;

        updateYearMonthMonthDay();
    }

    /**
     * Restores every field directly without calling updateYearMonthMonthDay, so the stored strings
     * are kept even if they no longer match the flags or times.
     */
    public ZigBeeLinkagePeriodBean(String year, String month, String monthDay, int startTimeSecond, int endTimeSecond, boolean[] weeks, boolean isAllDay) {
        this.year = year;
        this.month = month;
        this.monthDay = monthDay;
        this.startTimeSecond = startTimeSecond;
        this.endTimeSecond = endTimeSecond;
        this.weeks = weeks;
        this.isAllDay = isAllDay;
    }

    public int getEndTimeSecond() {
        return endTimeSecond;
    }

    public String getMonth() {
        return month;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public int getStartTimeSecond() {
        return startTimeSecond;
    }

    public boolean[] getWeeks() {
        return weeks;
    }

    public String getYear() {
        return year;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public void setAllDay(boolean allDay) {
        isAllDay = allDay;

        updateYearMonthMonthDay();
    }

    public void setEndTimeSecond(int endTimeSecond) {
        this.endTimeSecond = endTimeSecond;

        updateYearMonthMonthDay();
    }

    public void setStartTimeSecond(int startTimeSecond) {
        this.startTimeSecond = startTimeSecond;

        updateYearMonthMonthDay();
    }

    public void updateYearMonthMonthDay() {
        Calendar calendar = Calendar.getInstance();
        int mCurTimeSecond = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60;
        if (weeks[0] || weeks[1] || weeks[2] || weeks[3] || weeks[4] || weeks[5] || weeks[6]) {
            year = "*";
            month = "*";
            if (weeks[0] && weeks[1] && weeks[2] && weeks[3] && weeks[4] & weeks[5] && weeks[6]) {
                monthDay = "*";
            } else {
                monthDay = "?";
            }
        } else {
            // With no weekday set and all day on, the date stays today whatever the time.
            if (isAllDay) {
                // 全天
            } else if (startTimeSecond < endTimeSecond) {
                // 起始时间小于结束时间
                // => 结束时间 < 当前时间
                // => 下一轮
                if (endTimeSecond < mCurTimeSecond) {
                    // Same-day window, e.g. 32400 to 64800 (09:00 to 18:00): at 19:00, which is
                    // 68400, the window has ended, so the date becomes tomorrow. At exactly 18:00
                    // it stays today.
                    calendar.add(Calendar.DATE, 1);
                }
            } else {
                // 起始时间不小于结束时间（跨天）
                // => 当前时间处于结束时间与起始时间之间
                // => 下一轮
                if (endTimeSecond < mCurTimeSecond && mCurTimeSecond < startTimeSecond) {
                    // Overnight window, e.g. start 79200 and end 21600 (22:00 to 06:00): at 12:00,
                    // 43200 lies between end and start, so the next run is tomorrow. At 23:00 it
                    // stays today.
                    calendar.add(Calendar.DATE, 1);
                }
            }

            year = String.valueOf(calendar.get(Calendar.YEAR));
            month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            monthDay = String.valueOf(calendar.get(Calendar.DATE));
        }
    }
}
