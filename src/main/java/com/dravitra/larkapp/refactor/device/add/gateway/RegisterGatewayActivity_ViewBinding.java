/*
 * Binds RegisterGatewayActivity's status image and step view from its layout, and clears them on
 * unbind. The one-argument constructor uses the window's decor view as the root, so the content
 * view must already be set. Any missing id, or a view of the wrong type, makes the lookup throw.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AddOutletView;

public class RegisterGatewayActivity_ViewBinding implements Unbinder {
  private RegisterGatewayActivity target;

  public RegisterGatewayActivity_ViewBinding(RegisterGatewayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterGatewayActivity_ViewBinding(RegisterGatewayActivity target, View source) {
    this.target = target;

    target.ivAddDeviceStatus = Utils.findRequiredViewAsType(source, R.id.iv_add_device_status, "field 'ivAddDeviceStatus'", ImageView.class);
    target.addOutletView = Utils.findRequiredViewAsType(source, R.id.device_view, "field 'addOutletView'", AddOutletView.class);
  }

  @Override
  public void unbind() {
    RegisterGatewayActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddDeviceStatus = null;
    target.addOutletView = null;
  }
}
