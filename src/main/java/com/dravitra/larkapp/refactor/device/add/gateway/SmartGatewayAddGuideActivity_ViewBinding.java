/*
 * Binds the guide screen's views and wires its two click handlers. The constructor looks up each
 * view in the root and keeps the two clickable views in fields. Each gets a
 * DebouncingOnClickListener that calls handleNext or handleConfirm. unbind clears the activity's
 * fields, detaches both listeners and drops the views, so no listener still points at the
 * activity.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class SmartGatewayAddGuideActivity_ViewBinding implements Unbinder {
  private SmartGatewayAddGuideActivity target;

  /**
   * Kept only so that unbind can remove the listener that refers to the activity.
   */
  private View btnBottomView;

  private View llConfirmConfigView;

  public SmartGatewayAddGuideActivity_ViewBinding(SmartGatewayAddGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SmartGatewayAddGuideActivity_ViewBinding(final SmartGatewayAddGuideActivity target,
      View source) {
    this.target = target;

    View view;
    target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
    target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
    target.tvModeTips = Utils.findRequiredViewAsType(source, R.id.tv_mode_tips, "field 'tvModeTips'", TextView.class);
    target.textViewConfirmTips = Utils.findRequiredViewAsType(source, R.id.tv_confirm_tips, "field 'textViewConfirmTips'", TextView.class);
    target.imageViewConfirm = Utils.findRequiredViewAsType(source, R.id.ck_how_to_config, "field 'imageViewConfirm'", ImageView.class);
    // btn_bottom is both a field and a click target. It is found once as a plain view, then cast
    // to TextView and given the listener.
    view = Utils.findRequiredView(source, R.id.btn_bottom, "field 'textViewBottom' and method 'handleNext'");
    target.textViewBottom = Utils.castView(view, R.id.btn_bottom, "field 'textViewBottom'", TextView.class);
    btnBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleNext();
      }
    });
    // ll_confirm_config has no field; only its listener and the reference used by unbind are kept.
    view = Utils.findRequiredView(source, R.id.ll_confirm_config, "method 'handleConfirm'");
    llConfirmConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.handleConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    SmartGatewayAddGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_device = null;
    target.tvMode = null;
    target.tvModeTips = null;
    target.textViewConfirmTips = null;
    target.imageViewConfirm = null;
    target.textViewBottom = null;

    // The listeners must be removed while the view references still exist; once these lines run,
    // nothing reaches those views.
    btnBottomView.setOnClickListener(null);
    btnBottomView = null;
    llConfirmConfigView.setOnClickListener(null);
    llConfirmConfigView = null;
  }
}
