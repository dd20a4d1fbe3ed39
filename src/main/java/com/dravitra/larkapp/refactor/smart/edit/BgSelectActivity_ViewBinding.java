/*
 * Binder for BgSelectActivity. The constructor looks up the required recycler view under the given
 * root, which defaults to the decor view, and assigns it to the activity field; unbind clears the
 * field once.
 */
package com.dravitra.larkapp.refactor.smart.edit;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

/**
 * Binds the recycler view of the background picker to its field and clears it again on unbind.
 */
public class BgSelectActivity_ViewBinding implements Unbinder {
  private BgSelectActivity target;

  @UiThread
  public BgSelectActivity_ViewBinding(BgSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BgSelectActivity_ViewBinding(BgSelectActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BgSelectActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
