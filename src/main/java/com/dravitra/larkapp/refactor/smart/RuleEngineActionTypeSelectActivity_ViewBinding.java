/*
 * Binds the RecyclerView with id recycler_view into the activity's mRecyclerView and clears it
 * again on unbind.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class RuleEngineActionTypeSelectActivity_ViewBinding implements Unbinder {
  private RuleEngineActionTypeSelectActivity target;

  @UiThread
  public RuleEngineActionTypeSelectActivity_ViewBinding(RuleEngineActionTypeSelectActivity target) {
    // Without an explicit root, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuleEngineActionTypeSelectActivity_ViewBinding(RuleEngineActionTypeSelectActivity target,
      View source) {
    this.target = target;

    // Throws if the layout lacks recycler_view or if that view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RuleEngineActionTypeSelectActivity target = this.target;
    // A second unbind call fails here, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
