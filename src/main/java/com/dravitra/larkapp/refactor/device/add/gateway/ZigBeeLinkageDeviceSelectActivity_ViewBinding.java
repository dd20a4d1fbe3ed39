/*
 * Attaches the device list screen's recycler view to the activity's mRecyclerView field and
 * detaches it again. Both constructors search by id under a root view. The kept target is the only
 * state shared between binding and unbinding, so unbind may run only once.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

/**
 * Binds the recycler view of the linkage device screen to its field and clears it again on unbind.
 */
public class ZigBeeLinkageDeviceSelectActivity_ViewBinding implements Unbinder {
  private ZigBeeLinkageDeviceSelectActivity target;

  /**
   * Searches from the window's decor view, so the activity's content must already be set.
   */
  @UiThread
  public ZigBeeLinkageDeviceSelectActivity_ViewBinding(ZigBeeLinkageDeviceSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZigBeeLinkageDeviceSelectActivity_ViewBinding(ZigBeeLinkageDeviceSelectActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZigBeeLinkageDeviceSelectActivity target = this.target;
    // Throws on a second call, because the first call already set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
