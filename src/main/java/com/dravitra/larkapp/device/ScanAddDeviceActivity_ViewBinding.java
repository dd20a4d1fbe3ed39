/*
 * Adds this subclass's click wiring on top of the base binding: ll_input_dsn calls inputDsn and
 * ll_ap_mode calls apMode, each through a debouncing listener. unbind detaches these two
 * listeners, then delegates to the base unbind, which clears the shared fields.
 */
package com.dravitra.larkapp.device;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class ScanAddDeviceActivity_ViewBinding extends ScanActivity_ViewBinding {
  /**
   * Separate from the base binding's target field; each level checks and clears its own.
   */
  private ScanAddDeviceActivity target;

  private View view7f090186;

  private View view7f09017c;

  public ScanAddDeviceActivity_ViewBinding(ScanAddDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanAddDeviceActivity_ViewBinding(final ScanAddDeviceActivity target, View source) {
    // The base constructor binds the scanner and flash views first, so those fields are set before
    // the click handlers here can run.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_input_dsn, "method 'inputDsn'");
    view7f090186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inputDsn();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_ap_mode, "method 'apMode'");
    view7f09017c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.apMode();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws before anything is detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f090186.setOnClickListener(null);
    view7f090186 = null;
    view7f09017c.setOnClickListener(null);
    view7f09017c = null;

    // The base unbind nulls the scanner and flash fields and detaches the flash listener, with its
    // own one-shot check.
    super.unbind();
  }
}
