/*
 * Binds ChangePasswordActivity's three password fields and the complete button. The constructor
 * looks each view up in the given root, stores the button, and routes its clicks to
 * onChangePasswordClicked. unbind nulls the fields and removes the click listener. Because target
 * is nulled on the first unbind, a second call throws.
 */
package com.dravitra.larkapp.me;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.PasswordEditText;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View viewTvComplete;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._oldPassword = null;
    target._password = null;
    target._confirmPassword = null;

    // Removing the listener drops the button's reference to the activity.
    viewTvComplete.setOnClickListener(null);
    viewTvComplete = null;
  }

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target._oldPassword = Utils.findRequiredViewAsType(source, R.id.etCurrentPassword, "field '_oldPassword'", EditText.class);
    target._password = Utils.findRequiredViewAsType(source, R.id.etNewPassword, "field '_password'", PasswordEditText.class);
    target._confirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field '_confirmPassword'", PasswordEditText.class);
    // A required view: the lookup throws if R.id.tv_complete is absent, and the message names the
    // method it serves.
    view = Utils.findRequiredView(source, R.id.tv_complete, "method 'onChangePasswordClicked'");
    viewTvComplete = view;
    // DebouncingOnClickListener ignores rapid repeated taps, so one burst of clicks triggers a
    // single password change rather than several chains.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onChangePasswordClicked();
      }
    });
  }
}
