/*
 * Binds BottomDialogFragment's annotated fields and save click to views in the inflated layout,
 * and releases them on unbind.
 */
package com.dravitra.larkapp.refactor.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.TimePickerView;

public class BottomDialogFragment_ViewBinding implements Unbinder {
  private BottomDialogFragment target;

  public BottomDialogFragment_ViewBinding(final BottomDialogFragment target, View source) {
    this.target = target;

    View view;
    // The required lookups fail when an id or type is absent, so the layout must contain all three
    // views.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_countdown_close, "field 'tvTitle'", TextView.class);
    target.timePickerView = Utils.findRequiredViewAsType(source, R.id.timer_picker, "field 'timePickerView'", TimePickerView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'doSave'");
    // The save view is stored so unbind can detach its listener.
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSave();
      }
    });
  }

  @Override
  public void unbind() {
    BottomDialogFragment target = this.target;
    // unbind may run only once; a second call throws. It nulls the fields and removes the click
    // listener.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.timePickerView = null;

    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }

  private View btnSaveView;
}
