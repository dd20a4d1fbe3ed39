/*
 * Binds the recycler_view RecyclerView into the activity's mRecyclerView field and nulls it again
 * on unbind.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class RuleEngineConditionTypeSelectActivity_ViewBinding implements Unbinder {
  private RuleEngineConditionTypeSelectActivity target;

  @UiThread
  public RuleEngineConditionTypeSelectActivity_ViewBinding(RuleEngineConditionTypeSelectActivity target) {
    // The activity window's decor view is the root searched for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RuleEngineConditionTypeSelectActivity_ViewBinding(
      RuleEngineConditionTypeSelectActivity target, View source) {
    this.target = target;

    // Throws when recycler_view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RuleEngineConditionTypeSelectActivity target = this.target;
    // target doubles as the bound flag, so unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
