/*
 * Finds the four views of AirkissDeviceAddActivity by id, assigns them to the activity's fields
 * and sets those fields back to null on unbind. The one-argument constructor uses the window's
 * decor view as the search root. Each lookup requires the view to exist with the given type, so a
 * layout without one of these ids fails at bind time.
 */
package com.dravitra.larkapp.refactor.device.add.airkiss;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AddOutletView;
import com.dravitra.larkapp.widget.CircleProgressView;

public class AirkissDeviceAddActivity_ViewBinding implements Unbinder {
  private AirkissDeviceAddActivity target;

  public AirkissDeviceAddActivity_ViewBinding(AirkissDeviceAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AirkissDeviceAddActivity_ViewBinding(AirkissDeviceAddActivity target, View source) {
    this.target = target;

    target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
    target.addSmartConfigDeviceView = Utils.findRequiredViewAsType(source, R.id.device_view, "field 'addSmartConfigDeviceView'", AddOutletView.class);
    target.pb_progress = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'pb_progress'", CircleProgressView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_loading_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    AirkissDeviceAddActivity target = this.target;
    // unbind works once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, code that still touches them must check first, as the activity's
    // progress listener does for tvProgress.
    target.iv_device = null;
    target.addSmartConfigDeviceView = null;
    target.pb_progress = null;
    target.tvProgress = null;
  }
}
