/*
 * Binds DeviceMoreActivity's views from its layout, routes each row click to an activity method,
 * and undoes that binding in unbind. The constructor looks up eight clickable rows plus the
 * tvRename text view. It stores five of the rows and the text view into activity fields. It also
 * keeps every clickable row in a private field here so that unbind can detach its listener.
 * Binding needs the activity's layout to be in place already, and unbind may run only once.
 */
package com.dravitra.larkapp.refactor.device.more;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

/**
 * Holds the activity until unbind; each view field below keeps one clicked row so its listener can
 * be removed later.
 */
public class DeviceMoreActivity_ViewBinding implements Unbinder {
    private DeviceMoreActivity target;

    private View view7f090228;
    private View view7f090225;
    private View view7f09021b;
    private View view7f090218;
    private View view7f090222;
    private View view7f090224;
    private View view7f09021a;
    private View view7f09021f;

    /**
     * Uses the window's decor view as the search root, so any view in the activity's content can
     * be found.
     */
    public DeviceMoreActivity_ViewBinding(DeviceMoreActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails at once when the id is absent under source; the quoted text names the
     * field or method for that failure message.
     */
    public DeviceMoreActivity_ViewBinding(final DeviceMoreActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_shared, "field 'shareDeviceView' and method 'shareDevice'");
        target.shareDeviceView = view;
        view7f090228 = view;
        // DebouncingOnClickListener drops a click that follows too quickly after an earlier one,
        // so a fast double tap calls shareDevice once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareDevice();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_reset, "field 'resetDeviceView' and method 'resetDevice'");
        target.resetDeviceView = view;
        view7f090225 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetDevice();
            }
        });
        // tvRename is bound only as a field; it gets no click handler and no holder field.
        target.tvRename = Utils.findRequiredViewAsType(source, R.id.tv_rename, "field 'tvRename'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_device_info, "field 'dsnView' and method 'deviceInfo'");
        target.dsnView = view;
        view7f09021b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.deviceInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_create_group, "field 'rlCreateGroup' and method 'createGroup'");
        target.rlCreateGroup = view;
        view7f090218 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.createGroup();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_node_device_shared, "field 'rl_node_device_shared' and method 'shareNodeDevice'");
        target.rl_node_device_shared = view;
        view7f090222 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareNodeDevice();
            }
        });
        // The rename, delete and feedback rows have no activity field, so the private holder
        // fields are the only references this binding keeps to them.
        view = Utils.findRequiredView(source, R.id.rl_rename, "method 'renameDevice'");
        view7f090224 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.renameDevice();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_delete, "method 'removeDevice'");
        view7f09021a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removeDevice();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_feedback_reply, "method 'feedbackReply'");
        view7f09021f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.feedbackReply();
            }
        });
    }

    @Override
    public void unbind() {
        DeviceMoreActivity target = this.target;
        // A second unbind fails here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Activity fields are cleared first, then listeners are detached; each listener captured
        // target, so detaching them drops this binding's remaining references to the activity.
        target.shareDeviceView = null;
        target.resetDeviceView = null;
        target.tvRename = null;
        target.dsnView = null;
        target.rlCreateGroup = null;
        target.rl_node_device_shared = null;

        view7f090228.setOnClickListener(null);
        view7f090228 = null;
        view7f090225.setOnClickListener(null);
        view7f090225 = null;
        view7f09021b.setOnClickListener(null);
        view7f09021b = null;
        view7f090218.setOnClickListener(null);
        view7f090218 = null;
        view7f090222.setOnClickListener(null);
        view7f090222 = null;
        view7f090224.setOnClickListener(null);
        view7f090224 = null;
        view7f09021a.setOnClickListener(null);
        view7f09021a = null;
        view7f09021f.setOnClickListener(null);
        view7f09021f = null;
    }
}
