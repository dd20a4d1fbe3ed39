/*
 * Binds the add-room screen's views to NormalGroupAddActivity. It looks up the name EditText and
 * wires eight clickable views to the activity's save, clean and nameSelect methods. It keeps a
 * reference to each clicked view so that unbind can detach its listener later. The two-argument
 * constructor does every lookup, and the one-argument form roots the search at the activity
 * window's decor view. unbind clears the activity's field, removes every listener and drops the
 * view references, and it may run only once.
 */
package com.dravitra.larkapp.famiry;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class NormalGroupAddActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind call finds null and throws IllegalStateException.
   */
  private NormalGroupAddActivity target;

  private View view7f090096;

  private View view7f090237;

  private View view7f090319;

  private View view7f09022e;

  private View view7f090230;

  private View view7f090233;

  private View view7f090235;

  private View view7f090232;

  public NormalGroupAddActivity_ViewBinding(NormalGroupAddActivity target) {
    // The decor view is the root of the whole window, so each id is searched across the full
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public NormalGroupAddActivity_ViewBinding(final NormalGroupAddActivity target, View source) {
    this.target = target;

    View view;
    // A missing view or a view that is not an EditText fails here with an exception that names the
    // field 'mEditText'.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'mEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'save'");
    view7f090319 = view;
    // The debouncing listener filters out rapid repeat taps, so one burst of taps does not call
    // save more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.clean, "method 'clean'");
    view7f090096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clean();
      }
    });
    // All six room views share nameSelect and pass the tapped view as p0, so the activity can tell
    // which one was chosen.
    view = Utils.findRequiredView(source, R.id.room_1_1, "method 'nameSelect'");
    view7f09022e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nameSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_1_3, "method 'nameSelect'");
    view7f090230 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nameSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_1_5, "method 'nameSelect'");
    view7f090232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nameSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_2_1, "method 'nameSelect'");
    view7f090233 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nameSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_2_3, "method 'nameSelect'");
    view7f090235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nameSelect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_2_5, "method 'nameSelect'");
    view7f090237 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nameSelect(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NormalGroupAddActivity target = this.target;
    // The target is cleared before the views are released, so a repeated or concurrent unbind
    // fails fast instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold the
    // anonymous listeners that point back at the activity.
    view7f090319.setOnClickListener(null);
    view7f090319 = null;
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f09022e.setOnClickListener(null);
    view7f09022e = null;
    view7f090230.setOnClickListener(null);
    view7f090230 = null;
    view7f090232.setOnClickListener(null);
    view7f090232 = null;
    view7f090233.setOnClickListener(null);
    view7f090233 = null;
    view7f090235.setOnClickListener(null);
    view7f090235 = null;
    view7f090237.setOnClickListener(null);
    view7f090237 = null;
  }
}
