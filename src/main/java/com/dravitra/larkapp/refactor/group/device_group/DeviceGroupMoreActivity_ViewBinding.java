/*
 * Binds the group options screen: the name label goes into tvGroupName, and clicks on three rows
 * call handleRenameGroup, handleManageGroup and handleDeleteGroup. Each row is kept only for its
 * listener, so unbind can detach all three after clearing the label field. A second unbind throws.
 * Every id is required, so a layout lacking one fails at construction.
 */
package com.dravitra.larkapp.refactor.group.device_group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class DeviceGroupMoreActivity_ViewBinding implements Unbinder {
    private DeviceGroupMoreActivity target;
    private View rlDeleteView;
    private View rlManageGroupView;
    private View rlRenameView;

    public DeviceGroupMoreActivity_ViewBinding(DeviceGroupMoreActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceGroupMoreActivity_ViewBinding(final DeviceGroupMoreActivity target, View source) {
        this.target = target;
        // The group name is shown in the view with the tv_rename id.
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.tv_rename, "field 'tvGroupName'", TextView.class);
        // Rows are found as plain Views because only their clicks are used; the descriptions name
        // just the method.
        View view = Utils.findRequiredView(source, R.id.rl_rename, "method 'handleRenameGroup'");
        this.rlRenameView = view;
        // Debouncing listener, so rapid repeat taps on a row act once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleRenameGroup();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.rl_manage_group, "method 'handleManageGroup'");
        this.rlManageGroupView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleManageGroup();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.rl_delete, "method 'handleDeleteGroup'");
        this.rlDeleteView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleDeleteGroup();
            }
        });
    }

    @Override
    public void unbind() {
        DeviceGroupMoreActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.tvGroupName = null;
            // Each listener is removed before the reference is dropped, so no row keeps the
            // activity reachable.
            this.rlRenameView.setOnClickListener(null);
            this.rlRenameView = null;
            this.rlManageGroupView.setOnClickListener(null);
            this.rlManageGroupView = null;
            this.rlDeleteView.setOnClickListener(null);
            this.rlDeleteView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
