/*
 * Connects the tv_add view in a DeviceShareActivity's layout to its addShare method and removes
 * that link again on unbind.
 */
package com.dravitra.larkapp.device;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class DeviceShareActivity_ViewBinding implements Unbinder {
  private DeviceShareActivity target;

  private View tvAddView;

  /**
   * Uses the window's decor view as the root in which tv_add is looked up.
   */
  public DeviceShareActivity_ViewBinding(DeviceShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceShareActivity_ViewBinding(final DeviceShareActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_add, "method 'addShare'");
    tvAddView = view;
    // The debouncing listener drops clicks that arrive in quick succession, on top of the
    // activity's own repeat-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addShare();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceShareActivity target = this.target;
    // A second unbind throws because target is cleared on the first call. Detaching the listener
    // stops the view from calling into the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    tvAddView.setOnClickListener(null);
    tvAddView = null;
  }
}
