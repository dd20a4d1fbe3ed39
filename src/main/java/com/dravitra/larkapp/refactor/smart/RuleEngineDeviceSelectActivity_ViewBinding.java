/*
 * Binds the view with id recycler_view into the device-select activity's mRecyclerView, and clears
 * that field again on unbind. The lookup fails if the view is missing or has the wrong type. The
 * one-argument constructor searches the activity window's decor view.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class RuleEngineDeviceSelectActivity_ViewBinding implements Unbinder {
    private RuleEngineDeviceSelectActivity target;

    public RuleEngineDeviceSelectActivity_ViewBinding(RuleEngineDeviceSelectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RuleEngineDeviceSelectActivity_ViewBinding(RuleEngineDeviceSelectActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        RuleEngineDeviceSelectActivity target = this.target;
        // Clearing target first means a second unbind call throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
