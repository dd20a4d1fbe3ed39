/*
 * Wires ChooseDeviceWifiActivity's four view fields and its two click handlers to views found
 * under a root view, and unbind undoes that wiring. The one-argument constructor uses the activity
 * window's decor view as the root. The click views are kept in fields so unbind can detach their
 * listeners.
 */
package com.dravitra.larkapp.refactor.device.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravitra.larkapp.R;
import com.dravitra.larkapp.widget.AppBar;

public class ChooseDeviceWifiActivity_ViewBinding implements Unbinder {
    private ChooseDeviceWifiActivity target;

    private View view52f6;
    private View view5b45;

    public ChooseDeviceWifiActivity_ViewBinding(ChooseDeviceWifiActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChooseDeviceWifiActivity_ViewBinding(final ChooseDeviceWifiActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing from the layout or the view has the
        // wrong type. A layout that loses one of these ids therefore fails when binding.
        target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBar.class);
        target.tvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_ssid, "field 'tvWifiName'", TextView.class);
        target.etWifiPwd = Utils.findRequiredViewAsType(source, R.id.et_wifi_password, "field 'etWifiPwd'", TextView.class);
        target.tvWarnning = Utils.findRequiredViewAsType(source, R.id.tv_warnning, "field 'tvWarnning'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_change_network, "method 'changeWifi'");
        view52f6 = view;
        // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
        // double tap starts the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.changeWifi();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_next, "method 'doNext'");
        view5b45 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.doNext();
            }
        });
    }

    @Override
    public void unbind() {
        ChooseDeviceWifiActivity target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.appBar = null;
        target.tvWifiName = null;
        target.etWifiPwd = null;
        target.tvWarnning = null;

        // Detaching the listeners stops clicks from reaching an activity whose view fields are
        // already null.
        view52f6.setOnClickListener(null);
        view52f6 = null;
        view5b45.setOnClickListener(null);
        view5b45 = null;
    }
}
