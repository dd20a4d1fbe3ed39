/*
 * Binds the sign-in screen's views into fields of SignInActivity and routes clicks on six views to
 * its handler methods, after CountryBaseActivity_ViewBinding has made its own bindings. The
 * constructor looks up each required view, casts the ones kept as fields, and installs a
 * debouncing click listener that calls the matching activity method. unbind must be called once:
 * it nulls the activity's fields, detaches every listener this class installed, then lets the
 * superclass release its bindings.
 */
package com.dravitra.larkapp.refactor.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.widget.AssetsSourceImageView;
import com.dravitra.larkapp.widget.PasswordEditText;

public class SignInActivity_ViewBinding extends CountryBaseActivity_ViewBinding {
  /**
   * Held until unbind; null means the bindings are already cleared, so a second unbind throws.
   */
  private SignInActivity target;

  /**
   * This and the five view fields below are kept only so unbind can remove the click listeners it
   * installed.
   */
  private View wechatView;

  private View googleView;

  private View facebookView;

  private View signInButtonView;

  private View signUpView;

  private View forgotPasswordView;

  public SignInActivity_ViewBinding(SignInActivity target) {
    // Binds against the whole window, so the layout must already be set on the activity or the
    // required-view lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public SignInActivity_ViewBinding(final SignInActivity target, View source) {
    // The base class binds first, so its fields are in place before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.etAccount = Utils.findRequiredViewAsType(source, R.id.userNameEditText, "field 'etAccount'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'etPassword'", PasswordEditText.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    // The WeChat view is both stored as ivWechat and given a click handler, so the lookup text
    // names the field and the method.
    view = Utils.findRequiredView(source, R.id.iv_wechat, "field 'ivWechat' and method 'wechatSignIn'");
    target.ivWechat = Utils.castView(view, R.id.iv_wechat, "field 'ivWechat'", ImageButton.class);
    wechatView = view;
    // Debouncing ignores a second click that arrives before the first has been handled, so a
    // double tap does not start two sign-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wechatSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.google_login, "field 'ivGoogle' and method 'googleSignIn'");
    target.ivGoogle = Utils.castView(view, R.id.google_login, "field 'ivGoogle'", ImageButton.class);
    googleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.googleSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebook_login, "field 'ivFacebook' and method 'faceBookOAuthSignIn'");
    target.ivFacebook = Utils.castView(view, R.id.facebook_login, "field 'ivFacebook'", ImageButton.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.faceBookOAuthSignIn();
      }
    });
    target.oAuthView = Utils.findRequiredView(source, R.id.o_auth_ll, "field 'oAuthView'");
    target.bgImageView = Utils.findRequiredViewAsType(source, R.id.bg_imageview, "field 'bgImageView'", AssetsSourceImageView.class);
    // The sign-in button has only a method binding and no activity field, so signInButtonView is
    // its only reference.
    view = Utils.findRequiredView(source, R.id.buttonSignIn, "method 'handleSignIn'");
    signInButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSignIn();
      }
    });
    view = Utils.findRequiredView(source, R.id.signUpTextView, "method 'handleSignUp'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgot_password, "method 'forgotPassword'");
    forgotPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgotPassword();
      }
    });
  }

  @Override
  public void unbind() {
    SignInActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAccount = null;
    target.etPassword = null;
    target.webView = null;
    target.ivWechat = null;
    target.ivGoogle = null;
    target.ivFacebook = null;
    target.oAuthView = null;
    target.bgImageView = null;

    // Removing each listener drops the anonymous class that holds the activity, so the views no
    // longer reach the unbound target.
    wechatView.setOnClickListener(null);
    wechatView = null;
    googleView.setOnClickListener(null);
    googleView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    forgotPasswordView.setOnClickListener(null);
    forgotPasswordView = null;

    // The superclass is released last, after this class's own bindings.
    super.unbind();
  }
}
