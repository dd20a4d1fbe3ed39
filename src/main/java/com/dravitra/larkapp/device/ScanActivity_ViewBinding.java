/*
 * Connects a ScanActivity to its layout. It finds the scanner view, flash icon and flash label by
 * id and stores them in the activity's fields, and makes the flash_light view call onFlashLight
 * through a debouncing click listener. unbind reverses this once, and a second call throws
 * IllegalStateException.
 */
package com.dravitra.larkapp.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.dravitra.larkapp.R;

public class ScanActivity_ViewBinding implements Unbinder {
  private ScanActivity target;

  /**
   * Keeps the clickable view so unbind can detach its listener.
   */
  private View view7f090101;

  public ScanActivity_ViewBinding(ScanActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ScanActivity_ViewBinding(final ScanActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails, naming the quoted field, if the id is missing or the view has
    // another type.
    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mZXingView'", ZBarView.class);
    target.mFlightLightStateImageView = Utils.findRequiredViewAsType(source, R.id.iv_flash_light, "field 'mFlightLightStateImageView'", ImageView.class);
    target.mFlashLightTextView = Utils.findRequiredViewAsType(source, R.id.tv_flash_light, "field 'mFlashLightTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.flash_light, "method 'onFlashLight'");
    view7f090101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFlashLight();
      }
    });
  }

  @Override
  public void unbind() {
    ScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZXingView = null;
    target.mFlightLightStateImageView = null;
    target.mFlashLightTextView = null;

    view7f090101.setOnClickListener(null);
    view7f090101 = null;
  }
}
