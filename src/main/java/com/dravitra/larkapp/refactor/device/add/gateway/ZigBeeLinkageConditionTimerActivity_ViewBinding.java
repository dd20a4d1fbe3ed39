/*
 * Fills the timer activity's time picker and its seven weekday check boxes from the layout. Each
 * is required and must have the expected type, so a missing id or a wrong class throws at binding
 * time. The one-argument constructor takes the window's decor view as the root. unbind can run
 * only once: it clears target first, then nulls every bound field, so the activity sees null in
 * them afterwards.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.TimePickerView;

/**
 * Binds the schedule condition screen's time picker and weekday boxes, and releases them in
 * unbind.
 */
public class ZigBeeLinkageConditionTimerActivity_ViewBinding implements Unbinder {
  private ZigBeeLinkageConditionTimerActivity target;

  public ZigBeeLinkageConditionTimerActivity_ViewBinding(ZigBeeLinkageConditionTimerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZigBeeLinkageConditionTimerActivity_ViewBinding(ZigBeeLinkageConditionTimerActivity target,
      View source) {
    this.target = target;

    // The fields follow the layout ids in order: week_1 to week_7 go to week1 to week7.
    target.mTimePickerView = Utils.findRequiredViewAsType(source, R.id.time_picker, "field 'mTimePickerView'", TimePickerView.class);
    target.week1 = Utils.findRequiredViewAsType(source, R.id.week_1, "field 'week1'", CheckBox.class);
    target.week2 = Utils.findRequiredViewAsType(source, R.id.week_2, "field 'week2'", CheckBox.class);
    target.week3 = Utils.findRequiredViewAsType(source, R.id.week_3, "field 'week3'", CheckBox.class);
    target.week4 = Utils.findRequiredViewAsType(source, R.id.week_4, "field 'week4'", CheckBox.class);
    target.week5 = Utils.findRequiredViewAsType(source, R.id.week_5, "field 'week5'", CheckBox.class);
    target.week6 = Utils.findRequiredViewAsType(source, R.id.week_6, "field 'week6'", CheckBox.class);
    target.week7 = Utils.findRequiredViewAsType(source, R.id.week_7, "field 'week7'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ZigBeeLinkageConditionTimerActivity target = this.target;
    // A repeated call throws IllegalStateException instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimePickerView = null;
    target.week1 = null;
    target.week2 = null;
    target.week3 = null;
    target.week4 = null;
    target.week5 = null;
    target.week6 = null;
    target.week7 = null;
  }
}
