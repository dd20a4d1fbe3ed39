/*
 * Binds CountryBaseActivity's country label and sends clicks on the country row to onCountryClick;
 * unbind clears both.
 */
package com.dravitra.larkapp.refactor.login;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class CountryBaseActivity_ViewBinding implements Unbinder {
  private CountryBaseActivity target;

  private View signinRl01View;

  public CountryBaseActivity_ViewBinding(CountryBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CountryBaseActivity_ViewBinding(final CountryBaseActivity target, View source) {
    this.target = target;

    View view;
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tvCountry'", TextView.class);
    // The row is kept only for its listener; it has no field in the activity, and unbind removes
    // the listener from it.
    view = Utils.findRequiredView(source, R.id.signin_rl_01, "method 'onCountryClick'");
    signinRl01View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCountryClick();
      }
    });
  }

  @Override
  public void unbind() {
    CountryBaseActivity target = this.target;
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountry = null;

    signinRl01View.setOnClickListener(null);
    signinRl01View = null;
  }
}
