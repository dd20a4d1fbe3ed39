/*
 * Binds the pager, tab indicator and scan button into the category list activity and wires two
 * click handlers. The right image both fills ivScanDsnCode and calls scanDsnCode; the left image
 * only calls back. The clicked views are kept in fields, so unbind can remove their listeners as
 * well as null the activity's fields.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class DeviceCategoryListActivity_ViewBinding implements Unbinder {
  private DeviceCategoryListActivity target;

  /**
   * Kept only so unbind can detach the listener. The left view has no field on the activity, so
   * ivLeftView holds the only reference to it.
   */
  private View ivRightView;

  private View ivLeftView;

  public DeviceCategoryListActivity_ViewBinding(DeviceCategoryListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceCategoryListActivity_ViewBinding(final DeviceCategoryListActivity target,
      View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'magicIndicator'", MagicIndicator.class);
    // A single lookup serves both the field cast and the click method. The description names both,
    // so a missing view is reported against each use.
    view = Utils.findRequiredView(source, R.id.iv_right, "field 'ivScanDsnCode' and method 'scanDsnCode'");
    target.ivScanDsnCode = Utils.castView(view, R.id.iv_right, "field 'ivScanDsnCode'", ImageView.class);
    ivRightView = view;
    // DebouncingOnClickListener passes a click to doClick only when it is not one of several rapid
    // repeats, so scanDsnCode does not open the scanner twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.scanDsnCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'back'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is set to null before the fields and listeners are
    // cleared.
    DeviceCategoryListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.magicIndicator = null;
    target.ivScanDsnCode = null;

    // Removing the listeners drops the views' references to the listener objects, which hold the
    // activity as target.
    ivRightView.setOnClickListener(null);
    ivRightView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
  }
}
