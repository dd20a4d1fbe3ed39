/*
 * Binds the four views of TimerListActivity by id, from the window's decor view or from a given
 * root. Each lookup is required, so a missing id fails at construction. unbind nulls the fields
 * and can run only once.
 */
package com.dravitra.larkapp.refactor.device.timer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public
class TimerListActivity_ViewBinding implements Unbinder {
    private TimerListActivity target;

    public TimerListActivity_ViewBinding(TimerListActivity target) {
        // The decor view is the root of the whole window, so ids anywhere in the activity layout
        // are found.
        this(target, target.getWindow().getDecorView());
    }

    public TimerListActivity_ViewBinding(TimerListActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mEmptyViewView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyViewView'");
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
        target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'mNoDataView'", TextView.class);
    }

    @Override
    public void unbind() {
        TimerListActivity target = this.target;
        // A second unbind throws, because target was nulled on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mEmptyViewView = null;
        target.mTitleTextView = null;
        target.mNoDataView = null;
    }
}
