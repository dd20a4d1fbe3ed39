/*
 * Contract through which the presenter reports each device-add state, Error included, to the
 * screen.
 */
package com.dravitra.larkapp.refactor.device.add.airkiss;

import com.peltebex.base.ui.base.MvpView;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

public interface AirkissDeviceAddView extends MvpView {
    void onStepCallback(LarkDeviceManager.DeviceAddState deviceAddState);
}
