/*
 * ButterKnife binding that assigns the activity's app bar view to mAppBar and clears it again on
 * unbind.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

public class RuleEnginePropertySetActivity_ViewBinding implements Unbinder {
  private RuleEnginePropertySetActivity target;

  public RuleEnginePropertySetActivity_ViewBinding(RuleEnginePropertySetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RuleEnginePropertySetActivity_ViewBinding(RuleEnginePropertySetActivity target,
      View source) {
    this.target = target;

    target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBar.class);
  }

  @Override
  public void unbind() {
    RuleEnginePropertySetActivity target = this.target;
    // A second unbind throws, because the target was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppBar = null;
  }
}
