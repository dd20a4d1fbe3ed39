/*
 * Connects DeviceAddGuideActivity's eight view fields and three click handlers to views under a
 * root view, and unbind reverses this. The guide text and the bottom button are each both a field
 * and a click target, so each is looked up once and then cast to TextView. The confirm row is only
 * a click target and has no field. The saved click views let unbind detach the listeners before
 * dropping the references.
 */
package com.dravitra.larkapp.refactor.device.add;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

public class DeviceAddGuideActivity_ViewBinding implements Unbinder {
    private DeviceAddGuideActivity target;

    private View view88f6;
    private View viewf652;
    private View viewad62;

    public DeviceAddGuideActivity_ViewBinding(DeviceAddGuideActivity target) {
        // Uses the activity window's decor view as the root to search.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceAddGuideActivity_ViewBinding(final DeviceAddGuideActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups throw if an id is missing or the view has another type. Layout changes
        // therefore show up when binding instead of later as null fields.
        target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_guide, "field 'textViewGuide' and method 'jump2Guide'");
        // castView checks the view already found against TextView and uses the field description
        // in its error message.
        target.textViewGuide = Utils.castView(view, R.id.tv_guide, "field 'textViewGuide'", TextView.class);
        view88f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.jump2Guide();
            }
        });
        target.textViewConfirmTips = Utils.findRequiredViewAsType(source, R.id.tv_confirm_tips, "field 'textViewConfirmTips'", TextView.class);
        target.imageViewConfirm = Utils.findRequiredViewAsType(source, R.id.ck_how_to_config, "field 'imageViewConfirm'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_bottom, "field 'textViewBottom' and method 'handleNext'");
        target.textViewBottom = Utils.castView(view, R.id.btn_bottom, "field 'textViewBottom'", TextView.class);
        viewf652 = view;
        // The debounce ignores an immediate repeated tap, so a double tap runs handleNext only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.handleNext();
            }
        });
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBar.class);
        target.tvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tvMode'", TextView.class);
        target.tvModeTips = Utils.findRequiredViewAsType(source, R.id.tv_mode_tips, "field 'tvModeTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_confirm_config, "method 'handleConfirm'");
        viewad62 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.handleConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        DeviceAddGuideActivity target = this.target;
        // Calling unbind twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_device = null;
        target.textViewGuide = null;
        target.textViewConfirmTips = null;
        target.imageViewConfirm = null;
        target.textViewBottom = null;
        target.mAppBar = null;
        target.tvMode = null;
        target.tvModeTips = null;

        // Listeners are removed so that a late click cannot call into the activity after its
        // fields are set to null.
        view88f6.setOnClickListener(null);
        view88f6 = null;
        viewf652.setOnClickListener(null);
        viewf652 = null;
        viewad62.setOnClickListener(null);
        viewad62 = null;
    }
}
