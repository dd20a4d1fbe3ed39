/*
 * Looks up the recycler view and the right-hand app bar text by id in the activity's layout,
 * assigns them to the activity's fields, and clears them again on unbind.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class ZigBeeLinkageNotifySelectActivity_ViewBinding implements Unbinder {
    private ZigBeeLinkageNotifySelectActivity target;

    public ZigBeeLinkageNotifySelectActivity_ViewBinding(ZigBeeLinkageNotifySelectActivity target) {
        // With no explicit root, the window's decor view is searched, so the layout must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    public ZigBeeLinkageNotifySelectActivity_ViewBinding(ZigBeeLinkageNotifySelectActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSaveTextView = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mSaveTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        ZigBeeLinkageNotifySelectActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target reference is dropped before its fields are cleared, so later unbind calls hit
        // the check above.
        this.target = null;

        target.mRecyclerView = null;
        target.mSaveTextView = null;
    }
}
