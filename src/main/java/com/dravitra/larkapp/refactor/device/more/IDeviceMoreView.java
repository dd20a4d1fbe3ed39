/*
 * Callbacks DeviceMorePresenter invokes when a factory reset or device removal succeeds or fails.
 */
package com.dravitra.larkapp.refactor.device.more;

import com.peltebex.base.ui.base.MvpView;

/**
 * 更多界面View
 */
public interface IDeviceMoreView extends MvpView {

    void factorySuccess();

    void factoryFailed();

    void deleteDeviceFailed();

    void removeSuccess();

}
