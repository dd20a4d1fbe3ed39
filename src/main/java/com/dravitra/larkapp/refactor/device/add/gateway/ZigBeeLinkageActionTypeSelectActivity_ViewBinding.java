/*
 * Finds the recycler view in the activity's decor view, or in a given root, and stores it in
 * mRecyclerView. A missing recycler_view id, or a view of another type, makes construction throw.
 * unbind sets the field back to null and forgets the activity.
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
 * Binds the recycler view of the linkage action type screen to its field and clears it again on unbind.
 */
public class ZigBeeLinkageActionTypeSelectActivity_ViewBinding implements Unbinder {
  private ZigBeeLinkageActionTypeSelectActivity target;

  @UiThread
  public ZigBeeLinkageActionTypeSelectActivity_ViewBinding(ZigBeeLinkageActionTypeSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZigBeeLinkageActionTypeSelectActivity_ViewBinding(ZigBeeLinkageActionTypeSelectActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ZigBeeLinkageActionTypeSelectActivity target = this.target;
    // Calling unbind a second time throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
