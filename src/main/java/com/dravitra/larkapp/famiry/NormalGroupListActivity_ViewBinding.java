/*
 * Binds NormalGroupListActivity's list view and its add button. A click on the add button goes
 * through a debouncing listener to add(). unbind clears the list field, detaches the click
 * listener, drops the button reference and throws if it is called a second time.
 */
package com.dravitra.larkapp.famiry;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.CustomListView;

public class NormalGroupListActivity_ViewBinding implements Unbinder {
  private NormalGroupListActivity target;

  private View view7f090054;

  public NormalGroupListActivity_ViewBinding(NormalGroupListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NormalGroupListActivity_ViewBinding(final NormalGroupListActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming 'mRecyclerView' if the id is missing or the view is not a
    // CustomListView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", CustomListView.class);
    view = Utils.findRequiredView(source, R.id.add_onekey, "method 'add'");
    view7f090054 = view;
    // The debouncing listener filters out rapid repeat taps, so one burst does not start the add
    // screen more than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
  }

  @Override
  public void unbind() {
    NormalGroupListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // The listener is removed first, so the button stops referring back to the activity through
    // the anonymous listener.
    view7f090054.setOnClickListener(null);
    view7f090054 = null;
  }
}
