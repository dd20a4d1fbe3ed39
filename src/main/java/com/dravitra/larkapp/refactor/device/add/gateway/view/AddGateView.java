/*
 * MVP view contract: the presenter reports each device-add state through showProgress and signals
 * cancellation through addProgressCanceled.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.view;

import com.peltebex.base.ui.base.MvpView;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

public interface AddGateView extends MvpView {
    void addProgressCanceled();

    void showProgress(LarkDeviceManager.DeviceAddState state);
}
