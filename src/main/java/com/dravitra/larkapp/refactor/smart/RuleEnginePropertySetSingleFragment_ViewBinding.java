/*
 * Binds the fragment's RecyclerView field to the view with id recycler_view on construction, and
 * fails if that view is missing or has another type; unbind clears the field.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class RuleEnginePropertySetSingleFragment_ViewBinding implements Unbinder {
  private RuleEnginePropertySetSingleFragment target;

  @UiThread
  public RuleEnginePropertySetSingleFragment_ViewBinding(RuleEnginePropertySetSingleFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    RuleEnginePropertySetSingleFragment target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
