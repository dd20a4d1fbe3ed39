/*
 * Butter Knife binding that assigns the fragment's RecyclerView from the inflated view by id and
 * clears it on unbind. A second unbind throws.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class ZigBeeLinkagePropertySetSingleFragment_ViewBinding implements Unbinder {
  private ZigBeeLinkagePropertySetSingleFragment target;

  public ZigBeeLinkagePropertySetSingleFragment_ViewBinding(ZigBeeLinkagePropertySetSingleFragment target,
      View source) {
    this.target = target;

    // Throws if recycler_view is missing from the layout or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ZigBeeLinkagePropertySetSingleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
