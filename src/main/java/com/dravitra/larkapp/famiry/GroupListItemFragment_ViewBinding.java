/*
 * Binds the fragment's recycler view from the inflated layout, which fails through ButterKnife if
 * the view is missing, and clears that reference on unbind.
 */
package com.dravitra.larkapp.famiry;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class GroupListItemFragment_ViewBinding implements Unbinder {
  private GroupListItemFragment target;

  public GroupListItemFragment_ViewBinding(GroupListItemFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupListItemFragment target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
