/*
 * Binds ConnectDeviceWifiActivity's SSID text and app bar, and routes tv_goto_setup clicks to
 * wifiSetting. unbind clears these fields and keeps the clickable view only until its listener is
 * detached.
 */
package com.dravitra.larkapp.refactor.device;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

public class ConnectDeviceWifiActivity_ViewBinding implements Unbinder {
    private ConnectDeviceWifiActivity target;

    private View view7f0902fd;

    public ConnectDeviceWifiActivity_ViewBinding(ConnectDeviceWifiActivity target) {
        // Uses the activity window's decor view as the root for all view lookups.
        this(target, target.getWindow().getDecorView());
    }

    public ConnectDeviceWifiActivity_ViewBinding(final ConnectDeviceWifiActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the view is missing or has another type; the description
        // string names the field in that error.
        target.tvCurrentConnectWifi = Utils.findRequiredViewAsType(source, R.id.tv_current_connect_wifi, "field 'tvCurrentConnectWifi'", TextView.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBar.class);
        view = Utils.findRequiredView(source, R.id.tv_goto_setup, "method 'wifiSetting'");
        view7f0902fd = view;
        // The debouncing listener drops clicks that arrive in quick succession, so the Wi-Fi
        // picker is not opened twice by one tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.wifiSetting();
            }
        });
    }

    @Override
    public void unbind() {
        ConnectDeviceWifiActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCurrentConnectWifi = null;
        target.appBar = null;

        // Detaching the listener stops the view from keeping a reference to the activity after
        // unbinding.
        view7f0902fd.setOnClickListener(null);
        view7f0902fd = null;
    }
}
