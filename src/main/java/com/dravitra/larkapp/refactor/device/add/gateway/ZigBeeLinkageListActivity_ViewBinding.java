/*
 * Generated view binding for ZigBeeLinkageListActivity. It assigns the RecyclerView and
 * SmartRefreshLayout fields from the layout, throwing if either id is missing, and unbind clears
 * them once.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dravitra.larkapp.R;

public class ZigBeeLinkageListActivity_ViewBinding implements Unbinder {
  private ZigBeeLinkageListActivity target;

  public ZigBeeLinkageListActivity_ViewBinding(ZigBeeLinkageListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ZigBeeLinkageListActivity_ViewBinding(ZigBeeLinkageListActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.trl, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ZigBeeLinkageListActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.refreshLayout = null;
  }
}
