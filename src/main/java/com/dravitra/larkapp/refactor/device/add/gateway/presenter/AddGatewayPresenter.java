/*
 * Registers a gateway device by its DSN and reports each add-state step to the view while a
 * cancellable loading dialog is shown. The one method builds a single stream from
 * LarkDeviceManager.registerGatewayDevice. It raises the loading dialog on subscribe, drops it
 * when the stream ends in any way, and passes errors to DefaultErrorConsumer.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.presenter;

import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.base.ui.base.MvpView;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.refactor.device.add.gateway.view.AddGateView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class AddGatewayPresenter extends MvpPresenter<AddGateView> {

    public void addGateWay(String mDsn) {
        // No subscribeOn or observeOn is set, so the callbacks run on whatever thread the SDK
        // stream emits on. The subscription is held through addDisposable.
        addDisposable(LarkDeviceManager.registerGatewayDevice(mDsn)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Cancelling the dialog only notifies the view through
                        // addProgressCanceled.
                        getMvpView().showLoading(null, new MvpView.IDisposable() {
                            @Override
                            public void dispose() {
                                getMvpView().addProgressCanceled();
                            }
                        });
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getMvpView().dismissLoading();
                    }
                })
                .subscribe(new Consumer<LarkDeviceManager.DeviceAddState>() {
                    @Override
                    public void accept(LarkDeviceManager.DeviceAddState deviceAddState) throws Exception {
                        getMvpView().showProgress(deviceAddState);
                    }
                }, new DefaultErrorConsumer()));
    }

}
