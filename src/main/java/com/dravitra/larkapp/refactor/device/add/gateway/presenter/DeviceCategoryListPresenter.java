/*
 * Loads one level of product categories for the app and hands the result to the view. The request
 * uses the configured application id, the server language code from Controller and the caller's
 * lastCategoryId. It delivers on the main thread and is wrapped in show and dismiss loading calls.
 * On failure the view first gets the usual ErrorConsumer handling and then a null list.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.presenter;

import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larkcore.api.ProductTypesBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.view.DeviceCategoryListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

public class DeviceCategoryListPresenter extends MvpPresenter<DeviceCategoryListView> {

    public void getProductCategoryList(String lastCategoryId) {
        String serverLanguage = Controller.transferServerLanguage();
        addDisposable(LarkProductManager.getProductCategoryList(LarkLoader.larkAppConfig.getApplicationId(),
                serverLanguage, lastCategoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading(null);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getMvpView().dismissLoading();
                    }
                })
                .subscribe(new Consumer<List<ProductTypesBean>>() {
                    @Override
                    public void accept(List<ProductTypesBean> productTypesBeans) throws Exception {
                        getMvpView().showList(productTypesBeans);
                    }
                }, new ErrorConsumer(getMvpView()) {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        super.accept(throwable);
                        // After the standard error handling, showList(null) still gives the view a
                        // list call, so it is not left waiting for one. The outer-class qualifier
                        // sends the call to the presenter even if ErrorConsumer has a member with
                        // the same name.
                        DeviceCategoryListPresenter.this.getMvpView().showList(null);
                    }
                }));
    }

}
