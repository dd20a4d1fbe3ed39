/*
 * Reads, sorts and toggles the linkage scenes stored on a ZigBee gateway. loadData reads the older
 * scene format through getLinkage, and loadDataNew reads the newer one through getLinkageNew. Both
 * decode each stored scene with ZigBeeLinkageCoder into a ZigBeeLinkageBean and hand the list to
 * showLinkageData on the main thread. changeEnable re-encodes one scene with a new enable flag and
 * version, and replaces the stored copy with the same scene_id in the full list. It then writes
 * that list back as the gateway's JSON scene property, in the same way as the edit presenter.
 */
package com.dravitra.larkapp.refactor.device.add.gateway.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.device.LinkageInfoBeanNew;
import com.peltebex.larksdkcommon.device.LinkageSceneBean;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.ZigBeeLinkageCoder;
import com.dravitra.larkapp.refactor.device.add.gateway.beans.ZigBeeLinkageBean;
import com.dravitra.larkapp.refactor.device.add.gateway.view.ZigBeeLinkageListView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class ZigBeeLinkageListPresenter extends MvpPresenter<ZigBeeLinkageListView> {

    public void loadData(String gateDsn) {

                // Decoding runs in map on the io scheduler. The result keeps the order the gateway
                // returned, unlike loadDataNew, and an empty stored list gives an empty result.
                addDisposable(LarkDeviceManager.getLinkage(gateDsn).map(new Function<List<LinkageSceneBean>, List<ZigBeeLinkageBean>>() {
                    @Override
                    public List<ZigBeeLinkageBean> apply(List<LinkageSceneBean> bean) throws Exception {
                        List<ZigBeeLinkageBean> result = new ArrayList<>();
                        for (LinkageSceneBean linkage : bean) {
                            result.add(ZigBeeLinkageCoder.decode(linkage));
                        }
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                getMvpView().showLoading(null);
                            }
                        }).doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                getMvpView().dismissLoading();
                            }
                        }).subscribe(new Consumer<List<ZigBeeLinkageBean>>() {
                            @Override
                            public void accept(List<ZigBeeLinkageBean> zigBeeLinkageBeans) throws Exception {
                                getMvpView().showLinkageData(zigBeeLinkageBeans);
                            }
                        }, new ErrorConsumer(getMvpView())));
    }

    /**
     * This method shows no loading indicator of its own, but it calls dismissLoading when the
     * stream ends, whether it succeeds or fails.
     */
    public void loadDataNew(String gateDsn) {

                addDisposable(LarkDeviceManager.getLinkageNew(gateDsn).map(new Function<List<LinkageInfoBeanNew.ConfigBean>, List<ZigBeeLinkageBean>>() {
                    @Override
                    public List<ZigBeeLinkageBean> apply(List<LinkageInfoBeanNew.ConfigBean> bean) throws Exception {
                        List<ZigBeeLinkageBean> result = new ArrayList<>();
                        for (LinkageInfoBeanNew.ConfigBean linkage : bean) {
                            result.add(ZigBeeLinkageCoder.decode(linkage));
                        }
                        // Sorts by scene id in descending order, ignoring case, and compares
                        // characters rather than numbers. Same-length digit ids, such as the
                        // millisecond stamps saveLinkage writes, come out largest first, so later
                        // saves lead. With mixed lengths, "200" lands ahead of "1000" because '2'
                        // is greater than '1'. getSceneId() must not be null for any scene, or the
                        // comparison throws and the error path runs.
                        Collections.sort(result, new Comparator<ZigBeeLinkageBean>() {
                            @Override
                            public int compare(ZigBeeLinkageBean o1, ZigBeeLinkageBean o2) {
                                return o2.getSceneId().compareToIgnoreCase(o1.getSceneId());
                            }
                        });
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .doFinally(new Action() {
                            @Override
                            public void run() throws Exception {
                                getMvpView().dismissLoading();
                            }
                        }).subscribe(new Consumer<List<ZigBeeLinkageBean>>() {
                            @Override
                            public void accept(List<ZigBeeLinkageBean> zigBeeLinkageBeans) throws Exception {
                                getMvpView().showLinkageData(zigBeeLinkageBeans);
                            }
                        }, new ErrorConsumer(getMvpView())));
    }

    public void changeEnable(final String gateDsn, final ZigBeeLinkageBean linkageBean, final boolean isOpen) {

                // The encode, flag change and version stamp happen in fromCallable, so they run on
                // io and any exception goes to the error path. isOpen true stores enable 1 and
                // false stores 0. Unlike saveLinkage, the scene_id is kept, so the scene keeps its
                // id and its place in the sorted list; only the version becomes a fresh
                // millisecond string.
                addDisposable(Observable.fromCallable(new Callable<LinkageInfoBeanNew.ConfigBean>() {
                    @Override
                    public LinkageInfoBeanNew.ConfigBean call() throws Exception {
                        LinkageInfoBeanNew.ConfigBean bean = ZigBeeLinkageCoder.encodeNew(linkageBean);
                        bean.setEnable(isOpen ? 1 : 0);
                        bean.setVersion(Long.toString(System.currentTimeMillis()));
                        return bean;
                    }
                }).flatMap(new Function<LinkageInfoBeanNew.ConfigBean, ObservableSource<LinkageInfoBeanNew>>() {
                    @Override
                    public ObservableSource<LinkageInfoBeanNew> apply(final LinkageInfoBeanNew.ConfigBean linkageSceneBean) throws Exception {
                        return LarkDeviceManager.getLinkageNew(gateDsn).flatMap(new Function<List<LinkageInfoBeanNew.ConfigBean>, ObservableSource<LinkageInfoBeanNew>>() {
                            @Override
                            public ObservableSource<LinkageInfoBeanNew> apply(List<LinkageInfoBeanNew.ConfigBean> linkageSceneBeans) throws Exception {
                                // Only the first stored scene with the same scene_id is removed,
                                // and break follows right after the removal. The updated scene is
                                // then appended at the end; if none matched, it is simply added.
                                for (LinkageInfoBeanNew.ConfigBean bean : linkageSceneBeans) {
                                    if (TextUtils.equals(linkageSceneBean.getScene_id(), bean.getScene_id())) {
                                        linkageSceneBeans.remove(bean);
                                        break;
                                    }
                                }
                                linkageSceneBeans.add(linkageSceneBean);

                                LinkageInfoBeanNew linkageInfoBean = new LinkageInfoBeanNew();
                                linkageInfoBean.setConfig(linkageSceneBeans);
                                linkageInfoBean.setProtocol("2.0");
                                linkageInfoBean.setVersion(Long.toString(System.currentTimeMillis()));
                                return Observable.just(linkageInfoBean);
                            }
                        });
                    }
                }).flatMap(new Function<LinkageInfoBeanNew, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(LinkageInfoBeanNew linkageInfoBean) throws Exception {
                        // The entire list is written back; the value emitted by updateProperty is
                        // not used.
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
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getMvpView().enableUpdateFailed();
                            }
                        })
                        .subscribe(new Consumer<Object>() {
                            @Override
                            public void accept(Object o) throws Exception {
                                // On success the toast is shown first, and then the view is told
                                // which scene id now has the new state.
                                getMvpView().showToast(R.string.updated_success);
                                getMvpView().enableUpdateSuccess(linkageBean.getSceneId());
                            }
                        }, new ErrorConsumer(getMvpView())));

    }

}
