/*
 * Edits, deletes and enriches the linkage scenes stored on a ZigBee gateway. saveLinkage and
 * deleteLinkage both read the gateway's full scene list with getLinkageNew and change it in
 * memory. They then wrap it in a LinkageInfoBeanNew with protocol "2.0" and a fresh millisecond
 * version, and write the whole list back as the gateway's "scene" property in JSON; there is no
 * per-scene write. getFunctionInfo is separate: it asks the product service for extra information
 * about each device condition and action of one scene and stores the answers on those beans. Each
 * of the three calls shows a loading indicator while it runs and dismisses it at the end.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larkcore.api.LinkageFunctionInfoRequestBean;
import com.peltebex.larkcore.api.LinkageFunctionInfoResponseBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.device.LinkageInfoBeanNew;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.ZigBeeLinkageCoder;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageActionDeviceBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionBean;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageConditionDeviceBean;
import com.dravitra.larkapp.refactor.device.add.gateway.view.ZigBeeLinkageEditView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ZigBeeLinkageEditPresenter extends MvpPresenter<ZigBeeLinkageEditView> {

    public void saveLinkage(final String gateDsn, final ZigBeeLinkageBean zigBeeLinkageBean) {

                // The scene is encoded inside fromCallable, so the conversion runs on the io
                // scheduler set below. Any exception it throws reaches ErrorConsumer instead of
                // the caller.
                addDisposable(Observable.fromCallable(new Callable<LinkageInfoBeanNew.ConfigBean>() {
                    @Override
                    public LinkageInfoBeanNew.ConfigBean call() throws Exception {
                        return ZigBeeLinkageCoder.encodeNew(zigBeeLinkageBean);
                    }
                }).flatMap(new Function<LinkageInfoBeanNew.ConfigBean, ObservableSource<LinkageInfoBeanNew>>() {
                    @Override
                    public ObservableSource<LinkageInfoBeanNew> apply(final LinkageInfoBeanNew.ConfigBean linkageSceneBean) throws Exception {
                        return LarkDeviceManager.getLinkageNew(gateDsn).flatMap(new Function<List<LinkageInfoBeanNew.ConfigBean>, ObservableSource<LinkageInfoBeanNew>>() {
                            @Override
                            public ObservableSource<LinkageInfoBeanNew> apply(List<LinkageInfoBeanNew.ConfigBean> linkageSceneBeans) throws Exception {
                                // 检测当前创建的名字在所有场景中唯一性
                                String name = linkageSceneBean.getAlias().split("%8899;")[0];
                                // Names are compared by the part of the alias before the first
                                // separator, so any text after it is ignored. A stored scene with
                                // the same scene_id as the edited one is exempt, which lets a
                                // scene keep its own name. Example: the stored scenes are Night
                                // (id 5) and Door (id 7). Saving id 7 as Night fails with
                                // this_name_exist; saving it as Door passes.
                                for (LinkageInfoBeanNew.ConfigBean bean : new ArrayList<>(linkageSceneBeans)) {
                                    String nameExist = bean.getAlias().split("%8899;")[0];
                                    if (!TextUtils.equals(linkageSceneBean.getScene_id(), bean.getScene_id()) && nameExist.equals(name)) {
                                        // This error ends the whole chain before anything is
                                        // written, and carries the localized this_name_exist text
                                        // to ErrorConsumer.
                                        return Observable.error(new ErrorConsumer.CustomMessageError(getString(R.string
                                                .this_name_exist)));
                                    }
                                    // The old copy of the edited scene is dropped so it is not
                                    // stored twice; the loop walks a copy, so the names after it
                                    // are still checked.
                                    if (TextUtils.equals(linkageSceneBean.getScene_id(), bean.getScene_id())) {
                                        linkageSceneBeans.remove(bean);
                                    }
                                }
                                // The new id is set only after the loop, so the check above
                                // matched the scene by its previous id. Each save therefore gives
                                // the scene a new scene_id, and its version is set to the same
                                // current-millisecond string.
                                linkageSceneBean.setScene_id(Long.toString(System.currentTimeMillis()));
                                linkageSceneBean.setVersion(linkageSceneBean.getScene_id());
                                // The saved scene is appended at the end of the list. The list
                                // screen does not use this order, because
                                // ZigBeeLinkageListPresenter sorts by scene id.
                                linkageSceneBeans.add(linkageSceneBean);

                                LinkageInfoBeanNew linkageInfoBean = new LinkageInfoBeanNew();
                                linkageInfoBean.setConfig(linkageSceneBeans);
                                linkageInfoBean.setProtocol("2.0");
                                // This wrapper version is taken from a second clock reading,
                                // separate from the scene's own version.
                                linkageInfoBean.setVersion(Long.toString(System.currentTimeMillis()));
                                return Observable.just(linkageInfoBean);
                            }
                        });
                    }
                }).flatMap(new Function<LinkageInfoBeanNew, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(LinkageInfoBeanNew linkageInfoBean) throws Exception {
                        // The whole list, including the edited scene, is serialized with Gson and
                        // written as the gateway's scene property. The value it emits is ignored
                        // by the success callback.
                        return LarkDeviceManager.updateProperty(gateDsn, "scene", new Gson().toJson(linkageInfoBean));
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                getMvpView().showToast(getString(R.string.save_success));
                                getMvpView().editSuccess();
                            }
                        }, new ErrorConsumer(getMvpView())));

    }

    public void deleteLinkage(String gateDsn, final ZigBeeLinkageBean linkageBean) {

                // Deleting uses the same read-modify-write as saving: the stored list, minus the
                // matching scene, is written back. If no stored scene has linkageBean's id, the
                // list is written back unchanged and deleteSuccess still runs.
                addDisposable(LarkDeviceManager.getLinkageNew(gateDsn)
                        .flatMap(new Function<List<LinkageInfoBeanNew.ConfigBean>, ObservableSource<LinkageInfoBeanNew>>() {
                            @Override
                            public ObservableSource<LinkageInfoBeanNew> apply(List<LinkageInfoBeanNew.ConfigBean> linkageSceneBeans) throws Exception {
                                for (LinkageInfoBeanNew.ConfigBean linkageSceneBean : linkageSceneBeans) {
                                    // linkageBean.getSceneId() must not be null, because equals is
                                    // called on it. Only the first match is removed, and break
                                    // leaves the loop right after the removal, so iteration does
                                    // not go on over the changed list.
                                    if (linkageBean.getSceneId().equals(linkageSceneBean.getScene_id())) {
                                        linkageSceneBeans.remove(linkageSceneBean);
                                        break;
                                    }
                                }

                                LinkageInfoBeanNew linkageInfoBean = new LinkageInfoBeanNew();
                                linkageInfoBean.setConfig(linkageSceneBeans);
                                linkageInfoBean.setProtocol("2.0");
                                linkageInfoBean.setVersion(Long.toString(System.currentTimeMillis()));
                                return Observable.just(linkageInfoBean);
                            }
                        })
                        .flatMap(new Function<LinkageInfoBeanNew, ObservableSource<?>>() {
                            @Override
                            public ObservableSource<?> apply(LinkageInfoBeanNew linkageInfo) throws Exception {
                                return LarkDeviceManager.updateProperty(gateDsn, "scene", new Gson().toJson(linkageInfo));
                            }
                        })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // deleteSuccess gets the scene id that was asked for, taken from
                                // linkageBean.
                                getMvpView().deleteSuccess(linkageBean.getSceneId());
                            }
                        }, new ErrorConsumer(getMvpView())));

    }

    /**
     * Builds two lists in step. temps holds each condition or action bean whose device is found by
     * MainActivity.getDevice. list holds one request entry (product id, property name, value as
     * text) for the same bean at the same index. Conditions are added before actions. Beans that
     * are not device beans, or whose DSN has no known device, are left out of both lists.
     */
    public void getFunctionInfo(final ZigBeeLinkageBean zigBeeLinkageBean) {
        final List<Object> temps = new ArrayList<>();
        List<LinkageFunctionInfoRequestBean.ListBean> list = new ArrayList<>();
        for (ZigBeeLinkageConditionBean conditionBean : zigBeeLinkageBean.getConditions()) {
            if (conditionBean instanceof ZigBeeLinkageConditionDeviceBean) {
                final ZigBeeLinkageConditionDeviceBean conditionDeviceBean = (ZigBeeLinkageConditionDeviceBean) conditionBean;
                LarkDevice device = MainActivity.getDevice(conditionDeviceBean.getDsn());
                if (null != device) {
                    temps.add(conditionBean);
                    LinkageFunctionInfoRequestBean.ListBean bean = new LinkageFunctionInfoRequestBean.ListBean();
                    bean.setPid(device.getPid());
                    bean.setProperty(conditionDeviceBean.getPropertyName());
                    bean.setValue(String.valueOf(conditionDeviceBean.getPropertyValue()));
                    list.add(bean);
                }
            }
        }
        for (ZigBeeLinkageActionBean actionBean : zigBeeLinkageBean.getActions()) {
            if (actionBean instanceof ZigBeeLinkageActionDeviceBean) {
                ZigBeeLinkageActionDeviceBean actionDeviceBean = (ZigBeeLinkageActionDeviceBean) actionBean;
                LarkDevice device = MainActivity.getDevice(actionDeviceBean.getDsn());
                if (null != device) {
                    temps.add(actionBean);
                    LinkageFunctionInfoRequestBean.ListBean bean = new LinkageFunctionInfoRequestBean.ListBean();
                    bean.setPid(device.getPid());
                    bean.setProperty(actionDeviceBean.getPropertyName());
                    bean.setValue(String.valueOf(actionDeviceBean.getPropertyValue()));
                    list.add(bean);
                }
            }
        }

        // With nothing to ask, an empty stream is used, so no request is made and the chain
        // completes at once. Loading is still shown and dismissed, and functionInfoSuccess is
        // still called.
        Observable<LinkageFunctionInfoResponseBean> source = list.isEmpty() ?
                Observable.<LinkageFunctionInfoResponseBean>empty() :
        LarkProductManager.getLinkagePropertyValue(list, Controller.transferServerLanguage());

        addDisposable(source.doFinally(new Action() {
            @Override
            public void run() throws Exception {
                getMvpView().dismissLoading();
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                getMvpView().showLoading(null);
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                getMvpView().functionInfoSuccess();
            }
        }).subscribe(new Consumer<LinkageFunctionInfoResponseBean>() {
            @Override
            public void accept(LinkageFunctionInfoResponseBean linkageFunctionInfoResponseBean) throws Exception {
                // Response item i is attached to temps item i, which relies on the service
                // answering in request order. Example: conditions [device A found, a non-device
                // condition, device B unknown] and actions [device C found] give temps [A, C] and
                // two request entries. result[0] then goes to A and result[1] to C.
                List<LinkageFunctionInfoResponseBean.ListBean> result = linkageFunctionInfoResponseBean.getList();
                for (int i = 0; i < result.size(); i++) {
                    LinkageFunctionInfoResponseBean.ListBean otherInfo = result.get(i);
                    Object device = temps.get(i);
                    if (device instanceof ZigBeeLinkageConditionDeviceBean) {
                        ((ZigBeeLinkageConditionDeviceBean) device).setOtherInfo(otherInfo);
                    } else if (device instanceof ZigBeeLinkageActionDeviceBean) {
                        ((ZigBeeLinkageActionDeviceBean) device).setOtherInfo(otherInfo);
                    }
                }
            }
        }, new ErrorConsumer(getMvpView())));
    }

}
