/*
 * Binds four views of the BLE add-device activity into its fields by finding each id under a root
 * view, and clears them again in unbind. The one-argument constructor uses the window's decor view
 * as that root, so it needs the content view to be set first. A missing id or a view of the wrong
 * type fails while binding.
 */
package com.dravitra.larkapp.refactor.device.add.ble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AddOutletView;
import com.dravitra.larkapp.widget.CircleProgressView;

public class BleDeviceAddActivity_ViewBinding implements Unbinder {
  private BleDeviceAddActivity target;

  public BleDeviceAddActivity_ViewBinding(BleDeviceAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BleDeviceAddActivity_ViewBinding(BleDeviceAddActivity target, View source) {
    this.target = target;

    target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
    target.addSmartConfigDeviceView = Utils.findRequiredViewAsType(source, R.id.device_view, "field 'addSmartConfigDeviceView'", AddOutletView.class);
    target.pb_progress = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'pb_progress'", CircleProgressView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_loading_progress, "field 'tvProgress'", TextView.class);
  }

  @Override
  public void unbind() {
    BleDeviceAddActivity target = this.target;
    // Unbind works once: it drops the target first, so a second call finds null and throws instead
    // of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_device = null;
    target.addSmartConfigDeviceView = null;
    target.pb_progress = null;
    target.tvProgress = null;
  }
}
