/*
 * Binds GuideActivity's pager, indicator row and start button, and forwards debounced clicks on
 * the start button to onClick; unbind clears the fields and the listener.
 */
package com.dravitra.larkapp.refactor.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View btnStartView;

  public GuideActivity_ViewBinding(GuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
    // One view serves as both the tvStart field and the click target, so it is looked up once and
    // then cast; the cast throws if the view is not a TextView.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'tvStart' and method 'onClick'");
    target.tvStart = Utils.castView(view, R.id.btn_start, "field 'tvStart'", TextView.class);
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    GuideActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.llIndicator = null;
    target.tvStart = null;

    // Removing the listener stops the button from calling back into the activity after unbind.
    btnStartView.setOnClickListener(null);
    btnStartView = null;
  }
}
