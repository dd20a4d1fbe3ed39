/*
 * Looks up the chooser screen's views in the given root, stores them into the activity's fields,
 * and wires the next button to handleNext. unbind later reverses both. Each lookup is required, so
 * a layout missing any of these ids fails during construction rather than leaving a field null.
 * The view that holds the click listener is also kept here, so unbind can detach it after the
 * activity's fields are cleared.
 */
package com.dravitra.larkapp.refactor.group.device_group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.CustomListView;

public class CreateGroupChooseDeviceActivity_ViewBinding implements Unbinder {
    private CreateGroupChooseDeviceActivity target;

    private View tvRightView;

    /**
     * Uses the window's decor view as the search root, so the activity's content must be set
     * before this runs.
     */
    public CreateGroupChooseDeviceActivity_ViewBinding(CreateGroupChooseDeviceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CreateGroupChooseDeviceActivity_ViewBinding(final CreateGroupChooseDeviceActivity target, View source) {
        this.target = target;
        target.listViewOwned = Utils.findRequiredViewAsType(source, R.id.recycler_view1, "field 'listViewOwned'", CustomListView.class);
        target.listViewShared = Utils.findRequiredViewAsType(source, R.id.recycler_view2, "field 'listViewShared'", CustomListView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view_list, "field 'scrollView'", ScrollView.class);
        target.llGroupNoDevices = Utils.findRequiredViewAsType(source, R.id.ll_goup_no_devices, "field 'llGroupNoDevices'", LinearLayout.class);
        // The view is fetched once as a plain View and cast separately because it serves both as
        // the tvRight field and as the click source. The description string names both for the
        // missing-view error.
        View view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'handleNext'");
        target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
        this.tvRightView = view;
        // ButterKnife's debouncing listener drops taps that follow too closely on an earlier one,
        // so a double tap calls handleNext once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.handleNext();
            }
        });
        target.tvReceivedSharedDevices = Utils.findRequiredViewAsType(source, R.id.tv_received_shared_devices, "field 'tvReceivedSharedDevices'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        CreateGroupChooseDeviceActivity target = this.target;
        // A second call finds target already null and falls through to the exception, so unbind
        // must be called exactly once.
        if (target != null) {
            this.target = null;
            target.listViewOwned = null;
            target.listViewShared = null;
            target.scrollView = null;
            target.llGroupNoDevices = null;
            target.tvRight = null;
            target.tvReceivedSharedDevices = null;
            target.tvTitle = null;
            // Detaching the listener drops the anonymous class's reference to the activity.
            this.tvRightView.setOnClickListener(null);
            this.tvRightView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
