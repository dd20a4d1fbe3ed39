/*
 * Runs device removal and factory reset through LarkDeviceManager and reports the outcome to the
 * attached IDeviceMoreView. Both methods build the same chain. Work runs on the io scheduler,
 * results arrive on the main thread, loading is shown on subscribe, and the subscription is handed
 * to addDisposable.
 */
package com.dravitra.larkapp.refactor.device.more;

import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 更多界面Presenter
 */
public class DeviceMorePresenter extends MvpPresenter<IDeviceMoreView> {

    /**
     * 设备删除
     *
     * @param dsn dsn
     */
    public void removeDevice(String dsn) {
        // On failure, deleteDeviceFailed runs first in doOnError, and then ErrorConsumer receives
        // the same error. On success, loading is dismissed before removeSuccess is called.
        addDisposable(LarkDeviceManager.removeDevice(dsn).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                getMvpView().showLoading(null);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                getMvpView().deleteDeviceFailed();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                getMvpView().dismissLoading();
                getMvpView().removeSuccess();
            }
        }, new ErrorConsumer(getMvpView())));
    }

    /**
     * 设备出厂设置
     *
     * @param dsn dsn
     */
    public void resetDevice(String dsn) {
        // Same flow as removeDevice, with factoryFailed on error and factorySuccess after loading
        // is dismissed.
        addDisposable(LarkDeviceManager.resetDevice(dsn).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                getMvpView().showLoading(null);
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                getMvpView().factoryFailed();
            }
        }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                getMvpView().dismissLoading();
                getMvpView().factorySuccess();
            }
        }, new ErrorConsumer(getMvpView())));
    }


}
