/*
 * Adds the tvEditTips binding for SceneEditActivity on top of GroupEditActivity_ViewBinding. The
 * parent binds the shared fields first, and unbind clears this field before it calls the parent's
 * unbind.
 */
package com.dravitra.larkapp.famiry;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.GroupEditActivity_ViewBinding;

public class SceneEditActivity_ViewBinding extends GroupEditActivity_ViewBinding {
  private SceneEditActivity target;

  public SceneEditActivity_ViewBinding(SceneEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SceneEditActivity_ViewBinding(SceneEditActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails with an exception naming 'tvEditTips' if the scene layout lacks this TextView.
    target.tvEditTips = Utils.findRequiredViewAsType(source, R.id.tv_edit_tips, "field 'tvEditTips'", TextView.class);
  }

  @Override
  public void unbind() {
    SceneEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws here, before the parent's unbind is reached.
    this.target = null;

    target.tvEditTips = null;

    super.unbind();
  }
}
