/*
 * Connects ForgotPassword1Activity's account field and click handler to its views, and releases
 * them again. The constructor first lets the parent class bind its own views, then looks up the
 * account field and the sign-in button, failing if either id is missing. unbind reverses this,
 * clearing its own references before the parent's, and it may run only once.
 */
package com.dravitra.larkapp.login;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.login.CountryBaseActivity_ViewBinding;

public class ForgotPassword1Activity_ViewBinding extends CountryBaseActivity_ViewBinding {
  private ForgotPassword1Activity target;

  private View buttonSignIn;

  public ForgotPassword1Activity_ViewBinding(ForgotPassword1Activity target) {
    // When no view is given, the activity's whole window decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ForgotPassword1Activity_ViewBinding(final ForgotPassword1Activity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.userNameEditText, "field 'etAccount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.buttonSignIn, "method 'handleForgot'");
    buttonSignIn = view;
    // DebouncingOnClickListener drops clicks that follow too closely, on top of the activity's own
    // repeat-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleForgot();
      }
    });
  }

  @Override
  public void unbind() {
    ForgotPassword1Activity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;

    buttonSignIn.setOnClickListener(null);
    buttonSignIn = null;

    super.unbind();
  }
}
