// Stand-in for the device-cloud SDK's schedule of a device and its actions, kept per device in
// the in-memory cloud (StandInCloud).
package com.mitenia.aylasdk;

import com.android.volley.Response;
import com.mitenia.aylasdk.error.ErrorListener;
import com.mitenia.aylasdk.error.PreconditionError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AylaSchedule {
    private Number key;
    private String name;
    private String displayName;
    private String direction;
    private Date startDate;
    private Date endDate;
    private String startTimeEachDay;
    private String endTimeEachDay;
    private boolean active;
    private boolean utc;
    private int[] daysOfWeek;
    private int[] daysOfMonth;
    private int[] monthsOfYear;
    private int[] dayOccurOfMonth;
    private int duration;
    private int interval;

    /** Set on the copies the cloud hands out: the device they belong to, seen from a session. */
    AylaDevice device;
    /** On the cloud's own copy: its actions. */
    final List<AylaScheduleAction> actions = new ArrayList<>();

    /** A copy of this schedule's settings (not its key, device or actions). */
    void copySettingsFrom(AylaSchedule other) {
        name = other.name;
        displayName = other.displayName;
        direction = other.direction;
        startDate = other.startDate;
        endDate = other.endDate;
        startTimeEachDay = other.startTimeEachDay;
        endTimeEachDay = other.endTimeEachDay;
        active = other.active;
        utc = other.utc;
        daysOfWeek = other.daysOfWeek;
        daysOfMonth = other.daysOfMonth;
        monthsOfYear = other.monthsOfYear;
        dayOccurOfMonth = other.dayOccurOfMonth;
        duration = other.duration;
        interval = other.interval;
    }

    /** The copy of a stored schedule that the cloud hands to a device of a session. */
    AylaSchedule handOut(AylaDevice device) {
        AylaSchedule copy = new AylaSchedule();
        copy.copySettingsFrom(this);
        copy.key = key;
        copy.device = device;
        return copy;
    }

    void setKey(Number key) {
        this.key = key;
    }

    public Number getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getStartTimeEachDay() {
        return startTimeEachDay;
    }

    public void setStartTimeEachDay(String startTimeEachDay) {
        this.startTimeEachDay = startTimeEachDay;
    }

    public String getEndTimeEachDay() {
        return endTimeEachDay;
    }

    public void setEndTimeEachDay(String endTimeEachDay) {
        this.endTimeEachDay = endTimeEachDay;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isUtc() {
        return utc;
    }

    public void setUtc(boolean utc) {
        this.utc = utc;
    }

    public int[] getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(int[] daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public int[] getDaysOfMonth() {
        return daysOfMonth;
    }

    public void setDaysOfMonth(int[] daysOfMonth) {
        this.daysOfMonth = daysOfMonth;
    }

    public int[] getMonthsOfYear() {
        return monthsOfYear;
    }

    public void setMonthsOfYear(int[] monthsOfYear) {
        this.monthsOfYear = monthsOfYear;
    }

    public int[] getDayOccurOfMonth() {
        return dayOccurOfMonth;
    }

    public void setDayOccurOfMonth(int[] dayOccurOfMonth) {
        this.dayOccurOfMonth = dayOccurOfMonth;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /** The cloud's copy of this schedule, or the error of a schedule never created or since deleted. */
    private AylaSchedule stored() throws com.mitenia.aylasdk.error.AylaError {
        if (device == null || key == null) {
            throw new PreconditionError("The schedule has not been created on a device");
        }
        return StandInCloud.storedSchedule(StandInCloud.reachable(device.session(), device.getDsn()), this);
    }

    public AylaAPIRequest fetchActions(Response.Listener<AylaScheduleAction[]> successListener, ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            List<AylaScheduleAction> copies = new ArrayList<>();
            for (AylaScheduleAction action : stored().actions) {
                copies.add(action.copy());
            }
            return copies.toArray(new AylaScheduleAction[0]);
        });
    }

    public AylaAPIRequest createAction(final AylaScheduleAction action, Response.Listener<AylaScheduleAction> successListener,
                                       ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            AylaScheduleAction created = action.copy();
            created.setKey(StandInCloud.nextId());
            stored().actions.add(created);
            return created.copy();
        });
    }

    public AylaAPIRequest deleteAllActions(Response.Listener<AylaAPIRequest.EmptyResponse> successListener,
                                           ErrorListener errorListener) {
        return StandInCloud.answer(successListener, errorListener, () -> {
            stored().actions.clear();
            return new AylaAPIRequest.EmptyResponse();
        });
    }

    @Override
    public String toString() {
        return "AylaSchedule{" + key + " " + name + (active ? " active" : "") + "}";
    }
}
