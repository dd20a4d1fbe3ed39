/*
 * Generated view binding for ZigBeeLinkageEnableTimeActivity: it fills the activity's view fields
 * from the layout and routes clicks on the start and end time rows to handleStartTime and
 * handleEndTime. The rest, the switch and the seven weekday checkboxes, are bound as typed fields
 * with no listener. unbind clears all fields and the two listeners, and may run only once.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class ZigBeeLinkageEnableTimeActivity_ViewBinding implements Unbinder {
  private ZigBeeLinkageEnableTimeActivity target;

  /**
   * Kept so that unbind can detach the click listeners it installed on these two rows.
   */
  private View endTimeView;

  private View startTimeView;

  /**
   * Searches the window's decor view, so this must run after the activity's content view is set.
   */
  public ZigBeeLinkageEnableTimeActivity_ViewBinding(ZigBeeLinkageEnableTimeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZigBeeLinkageEnableTimeActivity_ViewBinding(final ZigBeeLinkageEnableTimeActivity target,
      View source) {
    this.target = target;

    View view;
    // The time rows are bound as plain View fields and as click targets in one lookup. That lookup
    // throws if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.rl_end_time, "field 'rl_end_time' and method 'handleEndTime'");
    target.rl_end_time = view;
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_start_time, "field 'rl_start_time' and method 'handleStartTime'");
    target.rl_start_time = view;
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleStartTime();
      }
    });
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tv_end_time'", TextView.class);
    // The all-day switch is found under id on_off.
    target.switchCompat = Utils.findRequiredViewAsType(source, R.id.on_off, "field 'switchCompat'", SwitchCompat.class);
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
    ZigBeeLinkageEnableTimeActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_end_time = null;
    target.rl_start_time = null;
    target.tv_start_time = null;
    target.tv_end_time = null;
    target.switchCompat = null;
    target.week1 = null;
    target.week2 = null;
    target.week3 = null;
    target.week4 = null;
    target.week5 = null;
    target.week6 = null;
    target.week7 = null;

    // Removes the debouncing listeners, which hold the activity, so clicks no longer reach the
    // unbound target.
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
  }
}
