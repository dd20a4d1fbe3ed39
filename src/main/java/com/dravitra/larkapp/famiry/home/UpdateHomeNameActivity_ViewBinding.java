/*
 * Binds UpdateHomeNameActivity's name field by id and routes clicks on the clear icon to
 * clearContent through a debouncing listener. The clear icon's view is kept in view7f090141 so
 * unbind can detach its listener. unbind also nulls the field and the target, so a second call
 * throws IllegalStateException.
 */
package com.dravitra.larkapp.famiry.home;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class UpdateHomeNameActivity_ViewBinding implements Unbinder {
  private UpdateHomeNameActivity target;

  private View view7f090141;

  @UiThread
  public UpdateHomeNameActivity_ViewBinding(UpdateHomeNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateHomeNameActivity_ViewBinding(final UpdateHomeNameActivity target, View source) {
    this.target = target;

    target.etHomeName = Utils.findRequiredViewAsType(source, R.id.et_homename, "field 'etHomeName'", EditText.class);
    View view;
    // The message string names the bound method in the error raised when the id is missing from
    // the layout.
    view = Utils.findRequiredView(source, R.id.iv_clear, "method 'clearContent'");
    view7f090141 = view;
    // The debouncing listener drops further clicks that arrive before the current one has been
    // handled, so rapid taps do not run clearContent repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearContent();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateHomeNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etHomeName = null;

    // Detaching the listener drops its reference to the activity, so the view no longer calls into
    // it after unbinding.
    view7f090141.setOnClickListener(null);
    view7f090141 = null;
  }
}
