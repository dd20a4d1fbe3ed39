/*
 * Binds ForgotPassword3Activity's password field and forwards debounced taps on the confirm button
 * to onNext; unbind reverses both.
 */
package com.dravitra.larkapp.refactor.login;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.PasswordEditText;

public class ForgotPassword3Activity_ViewBinding implements Unbinder {
  private ForgotPassword3Activity target;

  private View buttonSignInView;

  public ForgotPassword3Activity_ViewBinding(ForgotPassword3Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPassword3Activity_ViewBinding(final ForgotPassword3Activity target, View source) {
    this.target = target;

    View view;
    // The lookup is strict: a missing id, or a view that is not a PasswordEditText, throws during
    // binding.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'etPassword'", PasswordEditText.class);
    view = Utils.findRequiredView(source, R.id.buttonSignIn, "method 'onNext'");
    buttonSignInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNext();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPassword3Activity target = this.target;
    // unbind may run only once; target is nulled, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPassword = null;

    buttonSignInView.setOnClickListener(null);
    buttonSignInView = null;
  }
}
