/*
 * Wires SmartAddActivity's annotated fields and click handlers to views in its layout, and clears
 * them again on unbind. The constructor looks up each required view by id and assigns the edit
 * text, switch, text view and image. It also attaches click listeners that call selectBg and
 * onSave, and the smart_bg view serves as both a field and a click target. unbind nulls the target
 * and every field, detaches both listeners, and may run only once.
 */
package com.dravitra.larkapp.refactor.smart.add;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.dravitra.larkapp.R;

public class SmartAddActivity_ViewBinding implements Unbinder {
  private SmartAddActivity target;

  private View selectBgView;

  private View tvRightView;

  public SmartAddActivity_ViewBinding(SmartAddActivity target) {
    // Binds against the activity's whole window, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SmartAddActivity_ViewBinding(final SmartAddActivity target, View source) {
    this.target = target;

    target.mEditText = Utils.findRequiredViewAsType(source, R.id.smart_add_name_et, "field 'mEditText'", EditText.class);
    target.mSwitchButton = Utils.findRequiredViewAsType(source, R.id.smart_add_state_sb, "field 'mSwitchButton'", SwitchButton.class);
    target.mActionTextView = Utils.findRequiredViewAsType(source, R.id.smart_action_tv, "field 'mActionTextView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.smart_bg, "field 'mBgImageView' and method 'selectBg'");
    target.mBgImageView = Utils.castView(view, R.id.smart_bg, "field 'mBgImageView'", ImageView.class);
    selectBgView = view;
    // Butter Knife's debouncing listener drops a click that follows another too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectBg();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onSave'");
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave();
      }
    });
  }

  @Override
  public void unbind() {
    SmartAddActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText = null;
    target.mSwitchButton = null;
    target.mActionTextView = null;
    target.mBgImageView = null;

    selectBgView.setOnClickListener(null);
    selectBgView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
