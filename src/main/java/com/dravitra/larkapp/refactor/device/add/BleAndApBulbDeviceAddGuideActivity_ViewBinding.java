/*
 * Binds BleAndApBulbDeviceAddGuideActivity's views and two click handlers, and undoes this in
 * unbind. btn_bottom is both the textViewBottom field and the handleNext click target, so one
 * lookup serves both. ll_confirm_config only triggers handleConfirm. The two clickable views are
 * kept in fields so unbind can detach their listeners.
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

public class BleAndApBulbDeviceAddGuideActivity_ViewBinding implements Unbinder {
    private BleAndApBulbDeviceAddGuideActivity target;

    private View view7f09007a;
    private View view7f09017e;

    public BleAndApBulbDeviceAddGuideActivity_ViewBinding(BleAndApBulbDeviceAddGuideActivity target) {
        // Looks up every view under the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BleAndApBulbDeviceAddGuideActivity_ViewBinding(final BleAndApBulbDeviceAddGuideActivity target, View source) {
        this.target = target;

        View view;
        target.iv_device = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'iv_device'", ImageView.class);
        target.textViewConfirmTips = Utils.findRequiredViewAsType(source, R.id.tv_confirm_tips, "field 'textViewConfirmTips'", TextView.class);
        target.imageViewConfirm = Utils.findRequiredViewAsType(source, R.id.ck_how_to_config, "field 'imageViewConfirm'", ImageView.class);
        // The description names both the field and the method, so a missing view reports both uses
        // in its error.
        view = Utils.findRequiredView(source, R.id.btn_bottom, "field 'textViewBottom' and method 'handleNext'");
        // Casts the already found view, throwing if btn_bottom is not a TextView.
        target.textViewBottom = Utils.castView(view, R.id.btn_bottom, "field 'textViewBottom'", TextView.class);
        view7f09007a = view;
        // Debounced, so a quick double tap on the button does not start the permission request
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleNext();
            }
        });
        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBar.class);
        target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_confirm_config, "method 'handleConfirm'");
        view7f09017e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        BleAndApBulbDeviceAddGuideActivity target = this.target;
        // Unbinding twice throws instead of clearing already-null fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields keeps the activity from holding its views after unbinding.
        target.iv_device = null;
        target.textViewConfirmTips = null;
        target.imageViewConfirm = null;
        target.textViewBottom = null;
        target.mAppBar = null;
        target.tv_mode = null;

        // Both listeners are removed so neither view keeps a reference to the activity.
        view7f09007a.setOnClickListener(null);
        view7f09007a = null;
        view7f09017e.setOnClickListener(null);
        view7f09017e = null;
    }
}
