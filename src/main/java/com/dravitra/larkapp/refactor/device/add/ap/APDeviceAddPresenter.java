/*
 * Runs access-point configuration through LarkDeviceManager and relays every DeviceAddState to the
 * view on the main thread. Any stream failure becomes DeviceAddState.Error, so the view deals with
 * states alone.
 */
package com.dravitra.larkapp.refactor.device.add.ap;

import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class APDeviceAddPresenter extends MvpPresenter<APDeviceAddView> {
    public void startAPConfig(String targetAP, String ssid, String pwd) {
        // addDisposable holds the subscription, and observeOn is needed because onStepCallback
        // updates views.
        addDisposable(LarkDeviceManager.apConfigNew(targetAP, ssid, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LarkDeviceManager.DeviceAddState>() {
                    @Override
                    public void accept(LarkDeviceManager.DeviceAddState deviceAddState) throws Exception {
                        getMvpView().onStepCallback(deviceAddState);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the Error state reaches the view; the throwable's details are not
                        // forwarded.
                        getMvpView().onStepCallback(LarkDeviceManager.DeviceAddState.Error);
                    }
                }));
    }
}
