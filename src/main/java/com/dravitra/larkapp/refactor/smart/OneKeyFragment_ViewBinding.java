/*
 * Binds OneKeyFragment's empty view, content container and recycler view from the given source
 * view, and sends debounced add-button clicks to handleAdd. unbind nulls those fields and removes
 * the listener. It may run only once, because the target is cleared first and a second call
 * throws.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class OneKeyFragment_ViewBinding implements Unbinder {
    private OneKeyFragment target;

    private View smartAddView;

    public OneKeyFragment_ViewBinding(OneKeyFragment target, View source) {
        this.target = target;

        View view;
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        target.containerView = Utils.findRequiredView(source, R.id.content, "field 'containerView'");
        // Also casts the found view to RecyclerView, failing with the field name if the layout has
        // another type there.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.smart_add, "method 'handleAdd'");
        // Kept only so unbind can remove the click listener.
        smartAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleAdd();
            }
        });
    }

    @Override
    public void unbind() {
        OneKeyFragment target = this.target;
        // A second unbind fails here instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyView = null;
        target.containerView = null;
        target.mRecyclerView = null;

        smartAddView.setOnClickListener(null);
        smartAddView = null;
    }
}
