/*
 * Runs one BLE configuration and reports its progress as a fixed order of States. Initialized and
 * Scanning are sent at once, and the SDK callback then moves on to StarConnect, Connected and
 * Register, and finally Finish. The last State sent is kept so that error() can tell a
 * registration failure from a connect failure.
 */
package com.dravitra.larkapp.refactor.device.add.ble;

import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.others.BTCallback;

import io.reactivex.functions.Consumer;

/**
 * Sends the Wi-Fi network to a BLE device and turns the callback's stages into State steps for
 * the view.
 */
public class BleDeviceAddPresenter extends MvpPresenter<BleDeviceAddView> {

    /**
     * The last State passed to the view. Only error() reads it.
     */
    private State state;

    public void startBleConfig(String ssid, String pwd, String address, String security) {
        // Both states are sent before the SDK call, so the view resets and shows the search step
        // at once.
        changeState(State.Initialized);
        // startBleConfig2 scans again to find the device by its address before connecting.
        changeState(State.Scanning);
        addDisposable(LarkDeviceManager.startBleConfig2(ssid, pwd, address, security, new BTCallback() {
            @Override
            public void searched() {
                changeState(State.StarConnect);
            }

            @Override
            public void connected() {
                changeState(State.Connected);
                // A connection leads straight into registration, so the view sees Connected and
                // Register one after the other.
                changeState(State.Register);
            }

            @Override
            public void registered() {
                changeState(State.Finish);
            }

            // The callback's finish stage does not change the state; registered() already sends
            // Finish.
            @Override
            public void finish() {
            }

            @Override
            public void error() {
                // An error after connected() finds state Register and becomes RegisterFail. An
                // error earlier, while Scanning or StarConnect, becomes ConnectFail.
                changeState(state == State.Register ? State.RegisterFail : State.ConnectFail);
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
            }
        }, new DefaultErrorConsumer()));
    }

    private void changeState(State state) {
        this.state = state;
        getMvpView().onStepCallback(state);
    }
}
