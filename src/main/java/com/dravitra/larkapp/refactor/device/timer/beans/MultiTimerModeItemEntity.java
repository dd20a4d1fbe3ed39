/*
 * Wraps one config timer mode as a row of a multi-type list and adds a selection flag that lives
 * beside the mode, not in it.
 */
package com.dravitra.larkapp.refactor.device.timer.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peltebex.larksdkcommon.config.TimerModeBean;

/**
 * A timer mode from the product config, as an item of the mode list with its own selected flag,
 * which starts false.
 */
public class MultiTimerModeItemEntity implements MultiItemEntity {
    /**
     * getItemType returns this for every instance, so all items of this class share one view type.
     */
    public static final int MODE = 1;

    private TimerModeBean timerModeBean;
    private boolean selected;

    public MultiTimerModeItemEntity(TimerModeBean timerModeBean) {
        this.timerModeBean = timerModeBean;
    }

    public int getId() {
        // Delegates to the wrapped mode, so a null mode given to the constructor fails here.
        return timerModeBean.getId();
    }

    public TimerModeBean getTimerModeBean() {
        return timerModeBean;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getItemType() {
        return MODE;
    }
}
