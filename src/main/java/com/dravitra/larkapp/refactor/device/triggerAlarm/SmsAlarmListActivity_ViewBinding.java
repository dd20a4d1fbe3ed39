/*
 * Wires an SmsAlarmListActivity to its layout: three views are looked up by id and stored in the
 * activity's fields, and a click on add_constant_ll calls handleJumpAdd through a debouncing
 * listener. unbind reverses this and may run only once per binding.
 */
package com.dravitra.larkapp.refactor.device.triggerAlarm;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class SmsAlarmListActivity_ViewBinding implements Unbinder {
    private SmsAlarmListActivity target;

    private View view7f090050;

    /**
     * Uses the window's decor view as the search root, so the content view must already be set or
     * the required-view lookups fail.
     */
    public SmsAlarmListActivity_ViewBinding(SmsAlarmListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SmsAlarmListActivity_ViewBinding(final SmsAlarmListActivity target, View source) {
        this.target = target;

        View view;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTextView'", TextView.class);
        target.mHintTextView = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mHintTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.add_constant_ll, "method 'handleJumpAdd'");
        view7f090050 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleJumpAdd();
            }
        });
    }

    @Override
    public void unbind() {
        SmsAlarmListActivity target = this.target;
        // A second unbind throws here, since target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mTitleTextView = null;
        target.mHintTextView = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        view7f090050.setOnClickListener(null);
        view7f090050 = null;
    }
}
