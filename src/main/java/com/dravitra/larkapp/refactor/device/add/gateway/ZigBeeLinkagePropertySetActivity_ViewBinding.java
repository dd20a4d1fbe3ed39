package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

/**
 * Looks up the app bar by id in the activity's layout, assigns it to the activity's field, and
 * clears it on unbind; a second unbind throws.
 */
public class ZigBeeLinkagePropertySetActivity_ViewBinding implements Unbinder {
    private ZigBeeLinkagePropertySetActivity target;

    public ZigBeeLinkagePropertySetActivity_ViewBinding(ZigBeeLinkagePropertySetActivity target) {
        // Uses the window's decor view as the search root.
        this(target, target.getWindow().getDecorView());
    }

    public ZigBeeLinkagePropertySetActivity_ViewBinding(ZigBeeLinkagePropertySetActivity target, View source) {
        this.target = target;

        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBar.class);
    }

    @Override
    public void unbind() {
        ZigBeeLinkagePropertySetActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAppBar = null;
    }
}
