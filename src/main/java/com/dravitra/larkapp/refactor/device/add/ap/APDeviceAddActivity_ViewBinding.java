/*
 * Locates the four views of APDeviceAddActivity by id and fills the matching fields, then nulls
 * them on unbind. The single-argument constructor searches from the window's decor view. Each
 * lookup demands the view exist with the stated type, so a missing id fails when binding.
 */
package com.dravitra.larkapp.refactor.device.add.ap;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AddOutletView;
import com.dravitra.larkapp.widget.CircleProgressView;

public class APDeviceAddActivity_ViewBinding implements Unbinder {
  private APDeviceAddActivity target;

  public APDeviceAddActivity_ViewBinding(APDeviceAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public APDeviceAddActivity_ViewBinding(APDeviceAddActivity target, View source) {
    this.target = target;

    target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
    target.addOutletView = Utils.findRequiredViewAsType(source, R.id.outlet_view, "field 'addOutletView'", AddOutletView.class);
    target.pb_progress = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'pb_progress'", CircleProgressView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_loading_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    APDeviceAddActivity target = this.target;
    // unbind may run only once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's fields are null, which is why its progress listener checks
    // tvProgress first.
    target.iv_device = null;
    target.addOutletView = null;
    target.pb_progress = null;
    target.tvProgress = null;
  }
}
