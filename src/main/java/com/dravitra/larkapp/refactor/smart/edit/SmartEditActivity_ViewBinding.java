/*
 * Builds on the shared binder. The base constructor binds the common views first, then this one
 * binds the background image, action text and switch, and sends background and delete taps to
 * selectBg and handleDelete through debouncing listeners. unbind undoes this and calls the base
 * unbind last.
 */
package com.dravitra.larkapp.refactor.smart.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.GroupEditActivity_ViewBinding;

/**
 * Adds the background, action switch and delete views on top of the shared edit-screen bindings.
 */
public class SmartEditActivity_ViewBinding extends GroupEditActivity_ViewBinding {
  private SmartEditActivity target;

  private View bgView;

  private View deleteView;

  public SmartEditActivity_ViewBinding(SmartEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SmartEditActivity_ViewBinding(final SmartEditActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.smart_bg, "field 'mBgImageView' and method 'selectBg'");
    target.mBgImageView = Utils.castView(view, R.id.smart_bg, "field 'mBgImageView'", ImageView.class);
    // The clickable views are kept so unbind can detach their listeners, which hold the activity.
    bgView = view;
    // DebouncingOnClickListener ignores a repeat tap that comes right after the first, so a double
    // tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBg();
      }
    });
    target.mActionTextView = Utils.findRequiredViewAsType(source, R.id.smart_action_tv, "field 'mActionTextView'", TextView.class);
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.smart_edit_state_sb, "field 'mSwitchButton'", SwitchButton.class);
    // The delete view has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.delete_tv, "method 'handleDelete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleDelete();
      }
    });
  }

  @Override
  public void unbind() {
    SmartEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBgImageView = null;
    target.mActionTextView = null;
    target.mSwitchButton = null;

    bgView.setOnClickListener(null);
    bgView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;

    // Base bindings are cleared last, after this class's own.
    super.unbind();
  }
}
