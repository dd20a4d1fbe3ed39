/*
 * Callbacks a presenter uses to return a timer list and the outcome of deleting or activating a
 * schedule; a schedule is identified by a String key, and failures carry a message.
 */
package com.dravitra.larkapp.refactor.device.timer;

import com.peltebex.base.ui.base.MvpView;
import com.dravitra.larkapp.device.beans.TimingData;

import java.util.Date;
import java.util.List;

public interface ITimerView extends MvpView {
    void showTimerList(List<TimingData> timingDataList);
    void deleteScheduleSuccess(String key);
    void deleteScheduleActiveFailed(String message);
    void updateScheduleActiveFailed(String message);
    void updateScheduleActiveSuccess(String key, Date date,boolean isActive);

}
