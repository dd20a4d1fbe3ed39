/*
 * Attaches eleven views of the normal-timer screen to fields of NormalTimerAddActivity and clears
 * them again in unbind. It sets no click listeners, so unbind has nothing else to release.
 */
package com.dravitra.larkapp.refactor.device.timer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.TimePickerView;

public class NormalTimerAddActivity_ViewBinding implements Unbinder {
  private NormalTimerAddActivity target;

  /**
   * Searches the activity window's decor view, so the layout must be in place first or the
   * required lookups throw.
   */
  public NormalTimerAddActivity_ViewBinding(NormalTimerAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NormalTimerAddActivity_ViewBinding(NormalTimerAddActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another type, throws with the quoted
    // field name.
    target.timePickerView = Utils.findRequiredViewAsType(source, R.id.timePickerView, "field 'timePickerView'", TimePickerView.class);
    target.week1 = Utils.findRequiredViewAsType(source, R.id.week_1, "field 'week1'", CheckBox.class);
    target.week2 = Utils.findRequiredViewAsType(source, R.id.week_2, "field 'week2'", CheckBox.class);
    target.week3 = Utils.findRequiredViewAsType(source, R.id.week_3, "field 'week3'", CheckBox.class);
    target.week4 = Utils.findRequiredViewAsType(source, R.id.week_4, "field 'week4'", CheckBox.class);
    target.week5 = Utils.findRequiredViewAsType(source, R.id.week_5, "field 'week5'", CheckBox.class);
    target.week6 = Utils.findRequiredViewAsType(source, R.id.week_6, "field 'week6'", CheckBox.class);
    target.week7 = Utils.findRequiredViewAsType(source, R.id.week_7, "field 'week7'", CheckBox.class);
    target.onOff = Utils.findRequiredViewAsType(source, R.id.on_off, "field 'onOff'", SwitchCompat.class);
    target.llTimerMode = Utils.findRequiredViewAsType(source, R.id.ll_timmer_mode, "field 'llTimerMode'", LinearLayout.class);
    target.rvTimmingMode = Utils.findRequiredViewAsType(source, R.id.rv_timming_mode, "field 'rvTimmingMode'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NormalTimerAddActivity target = this.target;
    // target is set to null before the fields, so a second unbind throws here and does not clear
    // the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePickerView = null;
    target.week1 = null;
    target.week2 = null;
    target.week3 = null;
    target.week4 = null;
    target.week5 = null;
    target.week6 = null;
    target.week7 = null;
    target.onOff = null;
    target.llTimerMode = null;
    target.rvTimmingMode = null;
  }
}
