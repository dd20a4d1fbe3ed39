/*
 * Binds the views of ZigbeeGatewayStatusActivity's layout to the activity's fields, and sends taps
 * on the unit label and on the add-device icon to jumpUnit and addDevice. Every lookup starts from
 * the source view, so the layout must already be set when the constructor runs. unbind undoes each
 * field assignment and detaches both click listeners. It may run only once per binding.
 */
package com.dravitra.larkapp.refactor.device.add.gateway;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

public class ZigbeeGatewayStatusActivity_ViewBinding implements Unbinder {

    private ZigbeeGatewayStatusActivity target;

    /**
     * These two views are kept only so that unbind can remove their click listeners later.
     */
    private View zigbeeUnitView;
    private View addDeviceView;

    public ZigbeeGatewayStatusActivity_ViewBinding(ZigbeeGatewayStatusActivity target) {
        // With no source view given, the lookup uses the activity window's decor view, which
        // contains the whole content layout.
        this(target, target.getWindow().getDecorView());
    }

    public ZigbeeGatewayStatusActivity_ViewBinding(final ZigbeeGatewayStatusActivity target, View source) {
        this.target = target;

        View view;
        //zigbee_unit
        view = Utils.findRequiredView(source, R.id.zigbee_unit, "field 'zigbee_unit' and method 'jumpUnit'");
        target.zigbee_unit = Utils.castView(view, R.id.zigbee_unit, "field 'zigbee_unit'", TextView.class);
        zigbeeUnitView = view;
        // The debouncing listener ignores a second tap that arrives while the first is still being
        // handled, so jumpUnit does not run twice for one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.jumpUnit();
            }
        });

        target.mAppBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mAppBar'", AppBar.class);
        target.ivZigbeeDevice = Utils.findRequiredViewAsType(source, R.id.iv_zigbee_device, "field 'ivZigbeeDevice'", ImageView.class);
        target.tvGatewayStatus = Utils.findRequiredViewAsType(source, R.id.tv_gateway_status, "field 'tvGatewayStatus'", TextView.class);
        target.listDevices = Utils.findRequiredViewAsType(source, R.id.list_devices, "field 'listDevices'", RecyclerView.class);
        target.tvDeviceCount = Utils.findRequiredViewAsType(source, R.id.tv_device_count, "field 'tvDeviceCount'", TextView.class);

        //add_device
        view = Utils.findRequiredView(source, R.id.iv_add_device, "field 'ivAddDevice' and method 'addDevice'");
        target.ivAddDevice = Utils.castView(view, R.id.iv_add_device, "field 'ivAddDevice'", ImageView.class);
        addDeviceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.addDevice();
            }
        });
    }

    @Override
    public void unbind() {
        ZigbeeGatewayStatusActivity target = this.target;
        // A null target means unbind has already run. A second call is rejected rather than
        // silently repeating the clean-up.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.zigbee_unit = null;

        target.mAppBar = null;
        target.ivZigbeeDevice = null;
        target.tvGatewayStatus = null;
        target.listDevices = null;
        target.tvDeviceCount = null;
        target.ivAddDevice = null;

        // Removing the listener lets the view drop its anonymous listener, which holds the
        // activity through the captured target.
        this.zigbeeUnitView.setOnClickListener(null);
        this.zigbeeUnitView = null;

        this.addDeviceView.setOnClickListener(null);
        this.addDeviceView = null;
    }
}
