/*
 * Wires DeviceInfoActivity's @BindView fields and its @OnClick handler to views found under a root
 * view, and undoes that wiring in unbind. The one-argument constructor uses the activity's window
 * decor view as the root. Every lookup is required, so a layout missing any of these IDs fails at
 * bind time. The DSN row forwards clicks to copyDSN through a listener that debounces rapid repeat
 * taps.
 */
package com.dravitra.larkapp.refactor.device.more;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  private DeviceInfoActivity target;

  /**
   * Kept so unbind can detach the click listener from the DSN row.
   */
  private View rlDsnView;

  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    target.tvDsn = Utils.findRequiredViewAsType(source, R.id.tv_dsn, "field 'tvDsn'", TextView.class);
    target.tvMacAddress = Utils.findRequiredViewAsType(source, R.id.tv_mac_address, "field 'tvMacAddress'", TextView.class);
    target.tvFirmwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_firmware_version, "field 'tvFirmwareVersion'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
    target.tvH5Version = Utils.findRequiredViewAsType(source, R.id.tv_h5_version, "field 'tvH5Version'", TextView.class);
    rlDsnView = Utils.findRequiredView(source, R.id.rl_dsn, "method 'copyDSN'");
    rlDsnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyDSN();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceInfoActivity target = this.target;
    // A second unbind finds target already null and throws, so unbind may run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDsn = null;
    target.tvMacAddress = null;
    target.tvFirmwareVersion = null;
    target.tvPosition = null;
    target.tvH5Version = null;

    rlDsnView.setOnClickListener(null);
    rlDsnView = null;
  }
}
