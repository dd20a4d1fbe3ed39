/*
 * ButterKnife binding that finds the recycler view in the activity's layout and assigns it to
 * mRecyclerView; unbind releases it.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class RuleEnginePropertySelectActivity_ViewBinding implements Unbinder {
  private RuleEnginePropertySelectActivity target;

  public RuleEnginePropertySelectActivity_ViewBinding(
      RuleEnginePropertySelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RuleEnginePropertySelectActivity_ViewBinding(RuleEnginePropertySelectActivity target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RuleEnginePropertySelectActivity target = this.target;
    // A second unbind throws, because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
