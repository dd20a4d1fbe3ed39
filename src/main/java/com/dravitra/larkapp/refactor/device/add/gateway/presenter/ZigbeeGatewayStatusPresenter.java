/*
 * Removes a device by its DSN and tells the view whether it worked. Loading is shown from
 * subscription until either result arrives.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.presenter;

import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.refactor.device.add.gateway.view.ZigbeeGatewayStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ZigbeeGatewayStatusPresenter extends MvpPresenter<ZigbeeGatewayStatusView> {

    public void removeDevice(String mDsn) {
        // The removal runs on io, and both results come back on the main thread.
        addDisposable(LarkDeviceManager.removeDevice(mDsn)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                getMvpView().showLoading(null);
                            }
                        })
                        .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getMvpView().dismissLoading();
                        getMvpView().removeSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getMvpView().dismissLoading();
                        getMvpView().deleteDeviceFailed();
                    }
                }));
    }

}
