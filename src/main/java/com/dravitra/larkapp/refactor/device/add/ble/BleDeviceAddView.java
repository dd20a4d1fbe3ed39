/*
 * The presenter drives the configuration screen through this single callback.
 */
package com.dravitra.larkapp.refactor.device.add.ble;

import com.peltebex.base.ui.base.MvpView;

/**
 * Receives the BLE configuration states in order from the presenter.
 */
public interface BleDeviceAddView extends MvpView {
    void onStepCallback(State state);
}
