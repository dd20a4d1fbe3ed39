/*
 * Connects RuleEngineFragment to its layout with ButterKnife. The constructor finds the empty
 * view, content container and recycler view by id, stores them in the fragment's fields and fails
 * if any is missing. It also wires the add button to handleAdd through a debounced click listener.
 * unbind reverses all of this and may be called only once.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class RuleEngineFragment_ViewBinding implements Unbinder {
  private RuleEngineFragment target;

  private View smartAddView;

  public RuleEngineFragment_ViewBinding(final RuleEngineFragment target, View source) {
    this.target = target;

    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.containerView = Utils.findRequiredView(source, R.id.content, "field 'containerView'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.smart_add, "method 'handleAdd'");
    smartAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleAdd();
      }
    });
  }

  @Override
  public void unbind() {
    RuleEngineFragment target = this.target;
    // target is cleared right after this check, so a second unbind throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyView = null;
    target.containerView = null;
    target.mRecyclerView = null;

    smartAddView.setOnClickListener(null);
    smartAddView = null;
  }
}
