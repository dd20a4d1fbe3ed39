/*
 * MVP view contract with a single callback, through which the presenter pushes the current
 * device-add state to the view.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.view;

import com.peltebex.base.ui.base.MvpView;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

public interface AddZigbeeGatewayDeviceView extends MvpView {

    void showProgress(LarkDeviceManager.DeviceAddState state);


}
