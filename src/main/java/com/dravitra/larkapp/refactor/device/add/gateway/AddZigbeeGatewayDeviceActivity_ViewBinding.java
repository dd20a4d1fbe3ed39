/*
 * Binds the gateway add screen's status image and step view into the activity's fields by id under
 * a root view. It nulls them in unbind, which may run only once. The one-argument constructor
 * takes the window's decor view as root, and a missing or wrongly typed view throws while binding.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AddOutletView;

public class AddZigbeeGatewayDeviceActivity_ViewBinding implements Unbinder {
  private AddZigbeeGatewayDeviceActivity target;

  public AddZigbeeGatewayDeviceActivity_ViewBinding(AddZigbeeGatewayDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddZigbeeGatewayDeviceActivity_ViewBinding(AddZigbeeGatewayDeviceActivity target,
      View source) {
    this.target = target;

    target.ivAddDeviceStatus = Utils.findRequiredViewAsType(source, R.id.iv_add_device_status, "field 'ivAddDeviceStatus'", ImageView.class);
    target.addSmartConfigDeviceView = Utils.findRequiredViewAsType(source, R.id.device_view, "field 'addSmartConfigDeviceView'", AddOutletView.class);
  }

  @Override
  public void unbind() {
    AddZigbeeGatewayDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAddDeviceStatus = null;
    target.addSmartConfigDeviceView = null;
  }
}
