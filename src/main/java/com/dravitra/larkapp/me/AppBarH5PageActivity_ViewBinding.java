/*
 * Binds the app bar view of AppBarH5PageActivity. The constructor lets the parent binding run
 * first and then looks up R.id.appBar in the given root. unbind clears that field before handing
 * over to the parent's unbind.
 */
package com.dravitra.larkapp.me;

import android.view.View;

import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.H5PageActivity_ViewBinding;
import com.dravitra.larkapp.widget.AppBar;

public class AppBarH5PageActivity_ViewBinding extends H5PageActivity_ViewBinding {
  private AppBarH5PageActivity target;

  public AppBarH5PageActivity_ViewBinding(AppBarH5PageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    AppBarH5PageActivity target = this.target;
    // target is nulled on the first call, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBar = null;

    super.unbind();
  }

  public AppBarH5PageActivity_ViewBinding(AppBarH5PageActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBar.class);
  }
}
