/*
 * MVP view contract that tells the view whether a device removal succeeded or failed.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.view;

import com.peltebex.base.ui.base.MvpView;

public interface ZigbeeGatewayStatusView extends MvpView {
    void removeSuccess();
    void deleteDeviceFailed();
}
