/*
 * ButterKnife binding for MainActivity: the constructor finds the bottom bar and the ViewPager in
 * the given view and assigns them to the activity's fields, and unbind clears them.
 */
package com.dravitra.larkapp.refactor;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dravitra.larkapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // With no explicit view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception when the id is missing or the view has another type.
    target.mBottomNavigationBar = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigationBar'", BottomNavigationBar.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call to unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomNavigationBar = null;
    target.mViewPager = null;
  }
}
