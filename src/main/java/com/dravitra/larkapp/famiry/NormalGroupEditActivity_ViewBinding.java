/*
 * Adds the tvEditTips binding for NormalGroupEditActivity on top of GroupEditActivity_ViewBinding.
 * The parent constructor runs first and binds the shared fields. unbind clears this class's field
 * before it delegates to the parent's unbind.
 */
package com.dravitra.larkapp.famiry;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.GroupEditActivity_ViewBinding;

public class NormalGroupEditActivity_ViewBinding extends GroupEditActivity_ViewBinding {
  private NormalGroupEditActivity target;

  public NormalGroupEditActivity_ViewBinding(NormalGroupEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NormalGroupEditActivity_ViewBinding(NormalGroupEditActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails with an exception naming 'tvEditTips' if the layout has no TextView with this id.
    target.tvEditTips = Utils.findRequiredViewAsType(source, R.id.tv_edit_tips, "field 'tvEditTips'", TextView.class);
  }

  @Override
  public void unbind() {
    NormalGroupEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This guard applies only to this subclass; the parent's unbind keeps its own target and
    // check.
    this.target = null;

    target.tvEditTips = null;

    super.unbind();
  }
}
