/*
 * Connects a DeviceCategoryListFragment to the views of its layout, and releases them again later.
 * The constructor looks up each view in the given root and stores it in one of the fragment's
 * fields. unbind nulls those fields, so after that call the fragment holds no views.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class DeviceCategoryListFragment_ViewBinding implements Unbinder {
  private DeviceCategoryListFragment target;

  public DeviceCategoryListFragment_ViewBinding(DeviceCategoryListFragment target, View source) {
    this.target = target;

    target.mCategoryLayout = Utils.findRequiredView(source, R.id.ll_category, "field 'mCategoryLayout'");
    target.mLeftRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_left, "field 'mLeftRecyclerView'", RecyclerView.class);
    target.mRightRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_right, "field 'mRightRecyclerView'", RecyclerView.class);
    target.mDeviceListView = Utils.findRequiredViewAsType(source, R.id.lv_devices, "field 'mDeviceListView'", ListView.class);
  }

  @Override
  public void unbind() {
    DeviceCategoryListFragment target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategoryLayout = null;
    target.mLeftRecyclerView = null;
    target.mRightRecyclerView = null;
    target.mDeviceListView = null;
  }
}
