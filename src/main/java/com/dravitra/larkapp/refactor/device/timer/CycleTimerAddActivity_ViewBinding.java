/*
 * Attaches the views of a cycle-timer editing screen to its activity's fields, routes four
 * clickable views to activity methods, and detaches all of it in unbind. The constructor searches
 * the source hierarchy by resource id. Every lookup is required, so a missing view, or one of the
 * wrong type, throws with the quoted field or method name in the message. The four clickable views
 * are also kept in this object's own fields, because unbind must reach them to remove their
 * listeners; two of them have no field in the activity.
 */
package com.dravitra.larkapp.refactor.device.timer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.TimePickerView;

public class CycleTimerAddActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  private CycleTimerAddActivity target;

  private View view7f09018e;

  private View view7f090181;

  private View view7f090223;

  private View view7f090216;

  /**
   * Uses the activity window's decor view as the search root, so the layout must already be set on
   * that window or every required lookup throws.
   */
  public CycleTimerAddActivity_ViewBinding(CycleTimerAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CycleTimerAddActivity_ViewBinding(final CycleTimerAddActivity target, View source) {
    this.target = target;

    View view;
    target.timePickerView = Utils.findRequiredViewAsType(source, R.id.timePickerView, "field 'timePickerView'", TimePickerView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    target.tvOpenDuration = Utils.findRequiredViewAsType(source, R.id.tv_open_duration, "field 'tvOpenDuration'", TextView.class);
    target.tvCloseDuration = Utils.findRequiredViewAsType(source, R.id.tv_close_duration, "field 'tvCloseDuration'", TextView.class);
    target.week1 = Utils.findRequiredViewAsType(source, R.id.week_1, "field 'week1'", CheckBox.class);
    target.week2 = Utils.findRequiredViewAsType(source, R.id.week_2, "field 'week2'", CheckBox.class);
    target.week3 = Utils.findRequiredViewAsType(source, R.id.week_3, "field 'week3'", CheckBox.class);
    target.week4 = Utils.findRequiredViewAsType(source, R.id.week_4, "field 'week4'", CheckBox.class);
    target.week5 = Utils.findRequiredViewAsType(source, R.id.week_5, "field 'week5'", CheckBox.class);
    target.week6 = Utils.findRequiredViewAsType(source, R.id.week_6, "field 'week6'", CheckBox.class);
    target.week7 = Utils.findRequiredViewAsType(source, R.id.week_7, "field 'week7'", CheckBox.class);
    // ll_start_time is both a field and a click target, so it is fetched once untyped, then cast
    // for the field, and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.ll_start_time, "field 'llStartTime' and method 'editStartTime'");
    target.llStartTime = Utils.castView(view, R.id.ll_start_time, "field 'llStartTime'", LinearLayout.class);
    view7f09018e = view;
    // DebouncingOnClickListener forwards to doClick but drops rapid repeat clicks, so a double tap
    // does not call editStartTime twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.editStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end_time, "field 'llEndTime' and method 'editEndTime'");
    target.llEndTime = Utils.castView(view, R.id.ll_end_time, "field 'llEndTime'", LinearLayout.class);
    view7f090181 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.editEndTime();
      }
    });
    target.tvStartTimeTag = Utils.findRequiredViewAsType(source, R.id.tv_start_time_tag, "field 'tvStartTimeTag'", TextView.class);
    target.tvEndTimeTag = Utils.findRequiredViewAsType(source, R.id.tv_end_time_tag, "field 'tvEndTimeTag'", TextView.class);
    // rl_open and rl_close are click-only: no activity field is set, and view7f090223 and
    // view7f090216 are the only references kept for unbinding.
    view = Utils.findRequiredView(source, R.id.rl_open, "method 'setOpenDuration'");
    view7f090223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setOpenDuration();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_close, "method 'setCloseDuration'");
    view7f090216 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.setCloseDuration();
      }
    });
  }

  @Override
  public void unbind() {
    CycleTimerAddActivity target = this.target;
    // Clearing target first means a second unbind hits this check and throws instead of running
    // against fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timePickerView = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvOpenDuration = null;
    target.tvCloseDuration = null;
    target.week1 = null;
    target.week2 = null;
    target.week3 = null;
    target.week4 = null;
    target.week5 = null;
    target.week6 = null;
    target.week7 = null;
    target.llStartTime = null;
    target.llEndTime = null;
    target.tvStartTimeTag = null;
    target.tvEndTimeTag = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which capture
    // the activity.
    view7f09018e.setOnClickListener(null);
    view7f09018e = null;
    view7f090181.setOnClickListener(null);
    view7f090181 = null;
    view7f090223.setOnClickListener(null);
    view7f090223 = null;
    view7f090216.setOnClickListener(null);
    view7f090216 = null;
  }
}
