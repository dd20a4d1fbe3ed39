/*
 * Connects the activity's annotated fields to views found under a root view, and wires the suction
 * and flow rows to chooseSuction and chooseFlow. Construction does all the lookups, and unbind
 * undoes them: it nulls each field, detaches both row listeners and may run only once.
 */
package com.dravitra.larkapp.refactor.device.timer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.TimePickerView;

public class ReserveCleanDetailActivity_ViewBinding implements Unbinder {
    private ReserveCleanDetailActivity target;

    /**
     * The row views are held only so unbind can remove their click listeners.
     */
    private View rlSuction;
    private View rlFlow;

    /**
     * Uses the activity window's decor view as the search root, so the content view must already
     * be set.
     */
    public ReserveCleanDetailActivity_ViewBinding(ReserveCleanDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ReserveCleanDetailActivity_ViewBinding(final ReserveCleanDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type; the quoted text
        // names the field in that error.
        target.mTimePickerView = Utils.findRequiredViewAsType(source, R.id.timePickerView, "field 'mTimePickerView'", TimePickerView.class);
        target.week1 = Utils.findRequiredViewAsType(source, R.id.week_1, "field 'week1'", CheckBox.class);
        target.week2 = Utils.findRequiredViewAsType(source, R.id.week_2, "field 'week2'", CheckBox.class);
        target.week3 = Utils.findRequiredViewAsType(source, R.id.week_3, "field 'week3'", CheckBox.class);
        target.week4 = Utils.findRequiredViewAsType(source, R.id.week_4, "field 'week4'", CheckBox.class);
        target.week5 = Utils.findRequiredViewAsType(source, R.id.week_5, "field 'week5'", CheckBox.class);
        target.week6 = Utils.findRequiredViewAsType(source, R.id.week_6, "field 'week6'", CheckBox.class);
        target.week7 = Utils.findRequiredViewAsType(source, R.id.week_7, "field 'week7'", CheckBox.class);
        target.tvSuction = Utils.findRequiredViewAsType(source, R.id.tv_suction, "field 'tvSuction'", TextView.class);
        target.tvFlow = Utils.findRequiredViewAsType(source, R.id.tv_flow, "field 'tvFlow'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.rl_suction, "method 'chooseSuction'");
        rlSuction = view;
        // The debouncing listener drops a second tap that arrives before the first is handled, so
        // a quick double tap opens the popup once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseSuction();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_flow, "method 'chooseFlow'");
        rlFlow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.chooseFlow();
            }
        });
    }

    @Override
    public void unbind() {
        ReserveCleanDetailActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTimePickerView = null;
        target.week1 = null;
        target.week2 = null;
        target.week3 = null;
        target.week4 = null;
        target.week5 = null;
        target.week6 = null;
        target.week7 = null;
        target.tvSuction = null;
        target.tvFlow = null;

        rlSuction.setOnClickListener(null);
        rlSuction = null;
        rlFlow.setOnClickListener(null);
        rlFlow = null;

    }
}
