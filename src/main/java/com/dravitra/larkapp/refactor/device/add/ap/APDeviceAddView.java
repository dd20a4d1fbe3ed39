/*
 * Contract through which the presenter delivers each device-add state, Error included, to the
 * screen.
 */
package com.dravitra.larkapp.refactor.device.add.ap;

import com.peltebex.base.ui.base.MvpView;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

public interface APDeviceAddView extends MvpView {
    void onStepCallback(LarkDeviceManager.DeviceAddState deviceAddState);
}
