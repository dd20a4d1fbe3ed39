/*
 * Looks up the recycler view by id in the activity's layout, assigns it to the activity's field,
 * and clears it on unbind.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class ZigBeeLinkagePropertySelectActivity_ViewBinding implements Unbinder {
    private ZigBeeLinkagePropertySelectActivity target;

    public ZigBeeLinkagePropertySelectActivity_ViewBinding(ZigBeeLinkagePropertySelectActivity target) {
        // Searches the window's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public ZigBeeLinkagePropertySelectActivity_ViewBinding(ZigBeeLinkagePropertySelectActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ZigBeeLinkagePropertySelectActivity target = this.target;
        // A repeated unbind throws, and the target is dropped before the field is cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
    }
}
