/*
 * Starts adding a device through the gateway with the given DSN, and forwards every add state the
 * SDK emits to the view's showProgress.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.presenter;

import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.DefaultErrorConsumer;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.refactor.device.add.gateway.view.AddZigbeeGatewayDeviceView;

import io.reactivex.functions.Consumer;

public class AddZigbeeGatewayDevicePresenter extends MvpPresenter<AddZigbeeGatewayDeviceView> {

    public void sss(String gateDsn) {

                // No loading dialog and no scheduler switch are set here. Errors go to
                // DefaultErrorConsumer, and the subscription is held through addDisposable.
                addDisposable(LarkDeviceManager.gatewayAddDevice(gateDsn)
                        .subscribe(new Consumer<LarkDeviceManager.DeviceAddState>() {
                            @Override
                            public void accept(LarkDeviceManager.DeviceAddState deviceAddState) throws Exception {
                                getMvpView().showProgress(deviceAddState);

                            }
                        }, new DefaultErrorConsumer()));
            }

}
