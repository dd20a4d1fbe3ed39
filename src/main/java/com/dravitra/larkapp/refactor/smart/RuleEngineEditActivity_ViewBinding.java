/*
 * Wires the rule edit screen's views into the activity. Seven fields are looked up by id in the
 * source view, and four views get click listeners that call selectBg, handleDelete,
 * jumpAddConditionPage and jumpAddActionPage. The listeners are ButterKnife
 * DebouncingOnClickListener instances, which drop rapid repeat clicks. unbind reverses all of
 * this, nulling the fields and detaching each listener.
 */
package com.dravitra.larkapp.refactor.smart;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

public class RuleEngineEditActivity_ViewBinding implements Unbinder {
    private RuleEngineEditActivity target;
    /**
     * These view references are kept so unbind can detach their listeners after the target's
     * fields have been nulled.
     */
    private View smartBgView;
    private View deleteTvView;
    private View addConditionView;
    private View addActionView;

    public RuleEngineEditActivity_ViewBinding(RuleEngineEditActivity target) {
        // Without an explicit source view, lookups search the window's decor view, so the layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public RuleEngineEditActivity_ViewBinding(final RuleEngineEditActivity target, View source) {
        this.target = target;

        target.mConditionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.linkage_conditions_rv, "field 'mConditionsRecyclerView'", RecyclerView.class);
        target.mActionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.linkage_actions_rv, "field 'mActionsRecyclerView'", RecyclerView.class);
        // smart_bg is both a field and a click target, so it is found once as a plain View and
        // then cast; the same instance gets the listener.
        View view = Utils.findRequiredView(source, R.id.smart_bg, "field 'mBgImageView' and method 'selectBg'");
        target.mBgImageView = Utils.castView(view, R.id.smart_bg, "field 'mBgImageView'", ImageView.class);
        smartBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectBg();
            }
        });

        target.linkage_rule_tv = Utils.findRequiredViewAsType(source, R.id.linkage_rule_tv, "field 'linkage_rule_tv'", TextView.class);
        target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mNameEditText'", EditText.class);

        view = Utils.findRequiredView(source, R.id.delete_tv, "field 'deleteView' and method 'handleDelete'");
        target.deleteView = view;
        deleteTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleDelete();
            }
        });

        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBar.class);

        // add_condition_iv and add_action_iv have no field; only their listeners are bound.
        view = Utils.findRequiredView(source, R.id.add_condition_iv, "method 'jumpAddConditionPage'");
        addConditionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jumpAddConditionPage();
            }
        });

        view = Utils.findRequiredView(source, R.id.add_action_iv, "method 'jumpAddActionPage'");
        addActionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.jumpAddActionPage();
            }
        });
    }

    @Override
    public void unbind() {
        RuleEngineEditActivity target = this.target;
        // target is cleared before the fields, so a repeat unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConditionsRecyclerView = null;
        target.mActionsRecyclerView = null;
        target.mBgImageView = null;
        target.linkage_rule_tv = null;
        target.mNameEditText = null;
        target.deleteView = null;
        target.mAppBar = null;

        // Listeners are removed through the stored view references, since the target's own fields
        // are already null at this point.
        smartBgView.setOnClickListener(null);
        smartBgView = null;
        deleteTvView.setOnClickListener(null);
        deleteTvView = null;
        addConditionView.setOnClickListener(null);
        addConditionView = null;
        addActionView.setOnClickListener(null);
        addActionView = null;
    }
}
