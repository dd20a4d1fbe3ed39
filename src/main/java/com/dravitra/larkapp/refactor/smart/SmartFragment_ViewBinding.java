/*
 * Binds the fragment's root content view, refresh layout, view pager and title indicator from the
 * source view by id. Each view is required, and all but the root are checked against their
 * expected type. unbind sets all four fields to null.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.dravitra.larkapp.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SmartFragment_ViewBinding implements Unbinder {
  private SmartFragment target;

  @UiThread
  public SmartFragment_ViewBinding(SmartFragment target, View source) {
    this.target = target;

    target.contentRootView = Utils.findRequiredView(source, R.id.content_root, "field 'contentRootView'");
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.trl, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'magicIndicator'", MagicIndicator.class);
  }

  @Override
  public void unbind() {
    SmartFragment target = this.target;
    // Throws on a second unbind, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentRootView = null;
    target.refreshLayout = null;
    target.mViewPager = null;
    target.magicIndicator = null;
  }
}
