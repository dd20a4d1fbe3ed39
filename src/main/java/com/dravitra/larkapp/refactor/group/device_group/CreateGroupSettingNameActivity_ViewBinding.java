/*
 * Binds the naming screen's name field, title and next button into CreateGroupSettingNameActivity,
 * routes button clicks to handleNext through a debouncing listener, and clears all of these in
 * unbind. A layout lacking any of the three ids fails at construction.
 */
package com.dravitra.larkapp.refactor.group.device_group;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.ClearEditText;

public class CreateGroupSettingNameActivity_ViewBinding implements Unbinder {
    private CreateGroupSettingNameActivity target;

    private View tvRightView;

    public CreateGroupSettingNameActivity_ViewBinding(CreateGroupSettingNameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CreateGroupSettingNameActivity_ViewBinding(final CreateGroupSettingNameActivity target, View source) {
        this.target = target;
        target.etDevicesGroupName = Utils.findRequiredViewAsType(source, R.id.et_devices_group_name, "field 'etDevicesGroupName'", ClearEditText.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Looked up once as a View so the same object fills tvRight and carries the click listener
        // kept in tvRightView.
        View view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'handleNext'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        this.tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleNext();
            }
        });
    }

    @Override
    public void unbind() {
        CreateGroupSettingNameActivity target = this.target;
        // target doubles as the bound flag: the first unbind clears it, and any later call throws.
        if (target != null) {
            this.target = null;
            target.etDevicesGroupName = null;
            target.tvTitle = null;
            target.tvRight = null;
            // Removing the listener stops the view from keeping the activity reachable after
            // unbind.
            this.tvRightView.setOnClickListener(null);
            this.tvRightView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
