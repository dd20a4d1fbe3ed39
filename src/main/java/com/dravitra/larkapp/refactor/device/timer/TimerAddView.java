/*
 * Callbacks a presenter uses to hand over a loaded schedule and to report whether a save
 * succeeded.
 */
package com.dravitra.larkapp.refactor.device.timer;

import com.peltebex.base.ui.base.MvpView;
import com.dravitra.larkapp.device.beans.TimingData;

public interface TimerAddView extends MvpView {

    void showTimerList(TimingData data);

    void optionSuccess();

    void optionFailed();

}
