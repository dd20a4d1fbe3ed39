/*
 * Binds DeviceRenameActivity's name field and title-bar right text view, looking them up under the
 * given root, and clears them on unbind.
 */
package com.dravitra.larkapp.refactor.device.more;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;

public class DeviceRenameActivity_ViewBinding implements Unbinder {
    private DeviceRenameActivity target;

    /**
     * Searches from the window's decor view.
     */
    public DeviceRenameActivity_ViewBinding(DeviceRenameActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceRenameActivity_ViewBinding(DeviceRenameActivity target, View source) {
        this.target = target;

        // Either lookup fails at once if the id is missing or the view has another type.
        target.etDeviceName = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'etDeviceName'", EditText.class);
        target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceRenameActivity target = this.target;
        // Calling unbind twice fails because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etDeviceName = null;
        target.tvRight = null;
    }
}
