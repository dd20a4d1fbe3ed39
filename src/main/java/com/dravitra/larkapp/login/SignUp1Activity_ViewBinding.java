/*
 * Created with the activity, it fills etAccount and etPassword and routes clicks on the next
 * button to handleNext; unbind undoes this in reverse order, then lets the superclass release its
 * own views.
 */
package com.dravitra.larkapp.login;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.login.CountryBaseActivity_ViewBinding;
import com.dravitra.larkapp.widget.PasswordEditText;

/**
 * Binds the account and password fields and the next button; the country row is bound by the
 * superclass binding.
 */
public class SignUp1Activity_ViewBinding extends CountryBaseActivity_ViewBinding {
  private SignUp1Activity target;

  private View buttonSignIn;

  public SignUp1Activity_ViewBinding(SignUp1Activity target) {
    // The one-argument form searches the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SignUp1Activity_ViewBinding(final SignUp1Activity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A view that is absent or of the wrong type fails here, with the quoted field name in the
    // message.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.userNameEditText, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'etPassword'", PasswordEditText.class);
    view = Utils.findRequiredView(source, R.id.buttonSignIn, "method 'handleNext'");
    buttonSignIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleNext();
      }
    });
  }

  @Override
  public void unbind() {
    SignUp1Activity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etPassword = null;

    // Removing the listener drops the button's reference to the activity.
    buttonSignIn.setOnClickListener(null);
    buttonSignIn = null;

    super.unbind();
  }
}
