/*
 * Starts airkiss configuration through LarkDeviceManager and forwards every emitted DeviceAddState
 * to the view on the main thread. A stream failure is reported as DeviceAddState.Error, so the
 * view only ever handles states.
 */
package com.dravitra.larkapp.refactor.device.add.airkiss;

import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AirkissDeviceAddPresenter extends MvpPresenter<AirkissDeviceAddView> {
    public void startconf(String ssid, String pwd) {
        // The subscription is handed to addDisposable, and observeOn moves delivery to the main
        // thread because onStepCallback changes views directly.
        addDisposable(LarkDeviceManager.airkissConfigNew(ssid, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LarkDeviceManager.DeviceAddState>() {
                    @Override
                    public void accept(LarkDeviceManager.DeviceAddState deviceAddState) throws Exception {
                        getMvpView().onStepCallback(deviceAddState);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The throwable itself is not passed on; the view sees only the Error
                        // state.
                        getMvpView().onStepCallback(LarkDeviceManager.DeviceAddState.Error);
                    }
                }));
    }
}
