/*
 * Binds the appBar field in addition to everything the base binding sets up. unbind nulls appBar,
 * then runs the base unbind, and throws if called twice.
 */
package com.dravitra.larkapp.device;

import android.view.View;

import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

public class ScanShareActivity_ViewBinding extends ScanActivity_ViewBinding {
  private ScanShareActivity target;

  public ScanShareActivity_ViewBinding(ScanShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ScanShareActivity_ViewBinding(ScanShareActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails if the layout has no appBar view of type AppBar.
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBar.class);
  }

  @Override
  public void unbind() {
    ScanShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;

    super.unbind();
  }
}
