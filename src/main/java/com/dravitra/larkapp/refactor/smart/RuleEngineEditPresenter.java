/*
 * Drives the rule edit screen: it deletes a rule, saves a new one, replaces an edited one, and
 * loads the descriptive function data that a rule's device conditions and actions need for
 * display. Each public method builds one RxJava chain. The chain runs its work on the io
 * scheduler, shows the view's loading indicator on subscribe and dismisses it in doFinally, and
 * hands any error to an ErrorConsumer built on the view. Saving and updating first check the
 * rule's name against the shared list from MainActivity.getRuleEngineBeans(). They then encode the
 * bean with RuleEngineCoder and call createRuleEngine; updating deletes the old rule in between.
 * Loading decodes the bean from a stored user datum, then changes its conditions and actions in
 * place before it tells the view.
 */
package com.dravitra.larkapp.refactor.smart;

import android.text.TextUtils;

import com.mitenia.aylasdk.AylaDatum;
import com.mitenia.aylasdk.AylaRule;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larkcore.api.LinkagePropertyStatusBean;
import com.peltebex.larkcore.api.RuleEngineFunctionInfoResponseBeanNew;
import com.peltebex.larkcore.api.RuleEnginePropertyStatusRollerSimpleBean;
import com.peltebex.larkcore.api.RuleEnginePropertyStatusSingleBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.ruleengine.LarkRuleEngineManager;
import com.peltebex.larksdkcommon.user.LarkUserManager;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.device.add.gateway.view.ZigBeeLinkageEditView;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineActionDeviceBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionBean;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineConditionDeviceBean;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter for ZigBeeLinkageEditView with no fields of its own, so each call works only on the
 * RuleEngineBean it is given and on the shared rule list.
 */
public class RuleEngineEditPresenter extends MvpPresenter<ZigBeeLinkageEditView> {

    /**
     * Deletes the rule on the server by its Ayla UUID together with its description key, and on
     * success passes that UUID to the view through deleteSuccess.
     */
    public void deleteLinkage(final RuleEngineBean linkageBean) {
        addDisposable(LarkRuleEngineManager.deleteRuleEngine(linkageBean.getAylaRuleUUID(), linkageBean.getDescKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // doOnSubscribe sits after subscribeOn, so this runs on the thread that
                        // calls subscribe, before the request moves to the io scheduler, and the
                        // indicator appears before any network work starts.
                        getMvpView().showLoading(null);
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // doFinally sits after observeOn, so the indicator is dismissed on the
                        // main thread after success or error; it also runs if the subscription is
                        // disposed.
                        getMvpView().dismissLoading();
                    }
                }).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        getMvpView().deleteSuccess(linkageBean.getAylaRuleUUID());
                    }
                }, new ErrorConsumer(getMvpView())));
    }

    /**
     * Replaces an existing rule: the name check skips the entry with the same UUID, the old rule
     * is deleted, and a new rule is created from the edited bean. A duplicate name stops the chain
     * before any server call, and the view is told of success only after createRuleEngine emits.
     */
    public void updateLinkage(final RuleEngineBean zigBeeLinkageBean) {
        addDisposable(Observable.just(MainActivity.getRuleEngineBeans()).flatMap(new Function<List<RuleEngineBean>, ObservableSource<RuleEngineBean>>() {
            @Override
            public ObservableSource<RuleEngineBean> apply(List<RuleEngineBean> zigBeeLinkageBeans) throws Exception {
                for (RuleEngineBean linkageBean : zigBeeLinkageBeans) {
                    // A clash needs both the same name and a different UUID. Example: editing
                    // "Night" with UUID A passes over its own entry "Night"/A, but an entry
                    // "Night"/B fails with the this_name_exist message.
                    if (TextUtils.equals(zigBeeLinkageBean.getName(), linkageBean.getName()) && !TextUtils.equals(zigBeeLinkageBean.getAylaRuleUUID(), linkageBean.getAylaRuleUUID())) {
                        return Observable.error(new ErrorConsumer.CustomMessageError(getString(R.string.this_name_exist)));
                    }
                }
                return Observable.just(zigBeeLinkageBean);
            }
        }).flatMap(new Function<RuleEngineBean, ObservableSource<RuleEngineBean>>() {
            @Override
            public ObservableSource<RuleEngineBean> apply(final RuleEngineBean zigBeeLinkageBean) throws Exception {
                // The old rule is removed before it is created again; a failed delete is ignored
                return LarkRuleEngineManager.deleteRuleEngine(zigBeeLinkageBean.getAylaRuleUUID(), zigBeeLinkageBean.getDescKey())
                        .map(new Function<Object, RuleEngineBean>() {
                            @Override
                            public RuleEngineBean apply(Object o) throws Exception {
                                // The delete result is discarded, and the bean is passed on in its
                                // place, so the create step gets the same input whether the delete
                                // emitted or its error was swallowed.
                                return zigBeeLinkageBean;
                            }
                        }).onErrorReturnItem(zigBeeLinkageBean);
            }
        }).flatMap(new Function<RuleEngineBean, ObservableSource<AylaRule>>() {
            @Override
            public ObservableSource<AylaRule> apply(RuleEngineBean zigBeeLinkageBean) throws Exception {
                // encode returns a positional array: index 0 is the AylaRule, index 1 the list of
                // AylaAction objects and index 2 the action key string, and the casts below depend
                // on that order.
                Object[] params = new RuleEngineCoder().encode(zigBeeLinkageBean);
                AylaRule aylaRule = (AylaRule) params[0];
                List<com.mitenia.aylasdk.AylaAction> datums = (List<com.mitenia.aylasdk.AylaAction>) params[1];
                String actionKey = (String) params[2];
                // The description key comes from the bean rather than from encode, so the new rule
                // uses the same key that the delete step was given.
                return LarkRuleEngineManager.createRuleEngine(aylaRule, datums, zigBeeLinkageBean.getDescKey(), actionKey);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                getMvpView().showLoading(null);
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                getMvpView().dismissLoading();
            }
        }).subscribe(new Consumer<AylaRule>() {
            @Override
            public void accept(AylaRule aylaRule) throws Exception {
                getMvpView().showToast(getString(R.string.save_success));
                // An edit ends the same way as a new save: a toast, then editSuccess.
                getMvpView().editSuccess();
            }
        }, new ErrorConsumer(getMvpView())));
    }

    /**
     * Creates a new rule. Unlike updateLinkage, the name check here has no UUID exception, so any
     * listed rule with the same name is rejected.
     */
    public void saveLinkage(final RuleEngineBean zigBeeLinkageBean) {
        addDisposable(Observable.just(MainActivity.getRuleEngineBeans()).flatMap(new Function<List<RuleEngineBean>, ObservableSource<RuleEngineBean>>() {
            @Override
            public ObservableSource<RuleEngineBean> apply(List<RuleEngineBean> zigBeeLinkageBeans) throws Exception {
                for (RuleEngineBean linkageBean : zigBeeLinkageBeans) {
                    // TextUtils.equals treats two null names as equal, so a bean with no name also
                    // clashes with any listed rule that has no name.
                    if (TextUtils.equals(zigBeeLinkageBean.getName(), linkageBean.getName())) {
                        return Observable.error(new ErrorConsumer.CustomMessageError(getString(R.string.this_name_exist)));
                    }
                }
                return Observable.just(zigBeeLinkageBean);
            }
        }).flatMap(new Function<RuleEngineBean, ObservableSource<AylaRule>>() {
            @Override
            public ObservableSource<AylaRule> apply(RuleEngineBean zigBeeLinkageBean) throws Exception {
                // This is the same encode-and-create step as in updateLinkage, with no delete
                // before it.
                Object[] params = new RuleEngineCoder().encode(zigBeeLinkageBean);
                AylaRule aylaRule = (AylaRule) params[0];
                List<com.mitenia.aylasdk.AylaAction> datums = (List<com.mitenia.aylasdk.AylaAction>) params[1];
                String actionKey = (String) params[2];
                return LarkRuleEngineManager.createRuleEngine(aylaRule, datums, zigBeeLinkageBean.getDescKey(), actionKey);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                getMvpView().showLoading(null);
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                getMvpView().dismissLoading();
            }
        }).subscribe(new Consumer<AylaRule>() {
            @Override
            public void accept(AylaRule aylaRule) throws Exception {
                getMvpView().showToast(getString(R.string.save_success));
                getMvpView().editSuccess();
            }
        }, new ErrorConsumer(getMvpView())));
    }

    /**
     * Loads display data for an existing rule. It reads the user datum stored under the bean's
     * description key and decodes it into the bean, then collects function and sub-function ids
     * from the device conditions and actions. It fetches names and types for all sub-function ids
     * in one request and a status model for each function id. It then writes the results into the
     * beans in place and calls functionInfoSuccess.
     */
    public void getFunctionInfo(final RuleEngineBean mLinkageBean) {
        // These lists are created per call, filled inside the stream, and read later in the same
        // flatMap, so ids from separate calls never mix.
        final List<Integer> subFunctionIds = new ArrayList<>();
        final List<Integer> FunctionIds = new ArrayList<>();
        addDisposable(LarkUserManager.fetchUserDatum(mLinkageBean.getDescKey()).map(new Function<AylaDatum, String>() {
            @Override
            public String apply(AylaDatum aylaDatum) throws Exception {
                return aylaDatum.getValue();
            }
        })
                .onErrorReturnItem("")
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // The result of decode is not used; the loops below read the bean's
                        // conditions and actions after this call.
                        new RuleEngineCoder().decode(mLinkageBean, s);
                    }
                }).flatMap(new Function<String, ObservableSource<Object[]>>() {
                    @Override
                    public ObservableSource<Object[]> apply(String s) throws Exception {
                        // Only device conditions and actions carry function ids, and other kinds
                        // are skipped. Ids are appended with conditions first, then actions, and
                        // duplicates are kept.
                        for (RuleEngineConditionBean condition : mLinkageBean.getConditions()) {
                            if (condition instanceof RuleEngineConditionDeviceBean) {
                                RuleEngineConditionDeviceBean deviceCondition = (RuleEngineConditionDeviceBean) condition;
                                int sub_function_id = deviceCondition.getSub_function_id();
                                subFunctionIds.add(sub_function_id);
                                int function_id = deviceCondition.getFunction_id();
                                FunctionIds.add(function_id);
                            }
                        }
                        for (RuleEngineActionBean action : mLinkageBean.getActions()) {
                            if (action instanceof RuleEngineActionDeviceBean) {
                                RuleEngineActionDeviceBean deviceAction = (RuleEngineActionDeviceBean) action;
                                int sub_function_id = deviceAction.getSub_function_id();
                                subFunctionIds.add(sub_function_id);
                                int function_id = deviceAction.getFunction_id();
                                FunctionIds.add(function_id);
                            }
                        }

                        Observable<RuleEngineFunctionInfoResponseBeanNew> functionInfoObservable;
                        // With no sub-function ids, an empty response bean is emitted instead of
                        // making a request, so the zip below still receives one item from this
                        // side.
                        if (subFunctionIds.size() == 0) {
                            functionInfoObservable = Observable.just(new RuleEngineFunctionInfoResponseBeanNew());
                        } else {
                            // All sub-function ids go into a single request, together with the
                            // server language from Controller.
                            functionInfoObservable = LarkProductManager.getRuleEnginePropertyValue(subFunctionIds.toArray(new Integer[]{0}),Controller.transferServerLanguage());
                        }
                        List<Observable<LinkagePropertyStatusBean>> statusObservables = new ArrayList<>();
                        // Each function id gets its own status request, so three device entries
                        // mean three requests even when their ids repeat.
                        for (int function_id : FunctionIds) {
                            statusObservables.add(LarkProductManager.getRuleEnginePropertyStatus(function_id, Controller.transferServerLanguage()));
                        }
                        Observable<LinkagePropertyStatusBean[]> statusObservable;
                        // Observable.zip over an empty list completes without emitting, which
                        // would end the chain without calling functionInfoSuccess; an empty array
                        // is emitted instead.
                        if (statusObservables.size() == 0) {
                            statusObservable = Observable.just(new LinkagePropertyStatusBean[0]);
                        } else {
                            // zip waits for one item from every status request and keeps the list
                            // order, so beans[i] belongs to FunctionIds.get(i). If any request
                            // fails, the whole load fails and goes to ErrorConsumer.
                            statusObservable = Observable.zip(statusObservables, new Function<Object[], LinkagePropertyStatusBean[]>() {
                                @Override
                                public LinkagePropertyStatusBean[] apply(Object[] objects) throws Exception {
                                    LinkagePropertyStatusBean[] beans = new LinkagePropertyStatusBean[objects.length];
                                    for (int i = 0; i < objects.length; i++) {
                                        beans[i] = (LinkagePropertyStatusBean) objects[i];
                                    }
                                    return beans;
                                }
                            });
                        }
                        // Pairs the function info with the status array as Object[]{info,
                        // statuses}; the next doOnNext reads them back from index 0 and index 1.
                        return Observable.zip(functionInfoObservable, statusObservable, new BiFunction<RuleEngineFunctionInfoResponseBeanNew, LinkagePropertyStatusBean[], Object[]>() {
                            @Override
                            public Object[] apply(RuleEngineFunctionInfoResponseBeanNew ruleEngineFunctionInfoResponseBean, LinkagePropertyStatusBean[] linkagePropertyStatusBeans) throws Exception {
                                return new Object[]{ruleEngineFunctionInfoResponseBean, linkagePropertyStatusBeans};
                            }
                        });
                    }
                }).doOnNext(new Consumer<Object[]>() {
                    @Override
                    public void accept(Object[] objects) throws Exception {
                        // This step is upstream of observeOn, so the beans are changed before the
                        // result moves to the main thread and the view is told.
                        List<RuleEngineFunctionInfoResponseBeanNew.ListBean> list = ((RuleEngineFunctionInfoResponseBeanNew) objects[0]).getList();
                        if (null != list) {
                            for (RuleEngineFunctionInfoResponseBeanNew.ListBean listBean : list) {
                                for (RuleEngineConditionBean condition : mLinkageBean.getConditions()) {
                                    if (condition instanceof RuleEngineConditionDeviceBean) {
                                        RuleEngineConditionDeviceBean deviceCondition = (RuleEngineConditionDeviceBean) condition;
                                        int id = deviceCondition.getSub_function_id();
                                        // Each info entry applies to every device condition whose
                                        // sub-function id equals its property_value_id. A match
                                        // sets the function type from data_type, the function name
                                        // and the value name; an entry with no match changes
                                        // nothing.
                                        if (id == listBean.getProperty_value_id()) {
                                            deviceCondition.setFunctionType(LinkagePropertyStatusBean.TYPE.getType(listBean.getData_type()));
                                            deviceCondition.setFunctionName(listBean.getFunc_name());
                                            deviceCondition.setValueName(listBean.getProperty_value_name());
                                        }
                                    }
                                }
                                // Device actions are matched to info entries the same way as
                                // conditions.
                                for (RuleEngineActionBean action : mLinkageBean.getActions()) {
                                    if (action instanceof RuleEngineActionDeviceBean) {
                                        RuleEngineActionDeviceBean deviceAction = (RuleEngineActionDeviceBean) action;
                                        int id = deviceAction.getSub_function_id();
                                        if (id == listBean.getProperty_value_id()) {
                                            deviceAction.setFunctionType(LinkagePropertyStatusBean.TYPE.getType(listBean.getData_type()));
                                            deviceAction.setFunctionName(listBean.getFunc_name());
                                            deviceAction.setValueName(listBean.getProperty_value_name());
                                        }
                                    }
                                }
                            }
                        }
                        for (LinkagePropertyStatusBean statusBean : (LinkagePropertyStatusBean[]) objects[1]) {
                            // Status models come in two shapes. In a single model, each element
                            // whose id equals a device entry's sub-function id becomes a
                            // property-to-value map on that entry.
                            if (statusBean.getModel() instanceof RuleEnginePropertyStatusSingleBean.ModelBean) {
                                List<RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean> elements = ((RuleEnginePropertyStatusSingleBean.ModelBean) statusBean.getModel()).getElements();
                                for (RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean element : elements) {
                                    for (RuleEngineConditionBean condition : mLinkageBean.getConditions()) {
                                        if (condition instanceof RuleEngineConditionDeviceBean) {
                                            RuleEngineConditionDeviceBean deviceCondition = (RuleEngineConditionDeviceBean) condition;
                                            int id = deviceCondition.getSub_function_id();
                                            if (id == element.getId()) {
                                                // A new map is built for each match, so matched
                                                // beans never share a map; if a property key
                                                // repeats, the last value wins.
                                                HashMap map = new HashMap<>();
                                                List<RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean.KeyValueBean> key_value = element.getKey_value();
                                                for (RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean.KeyValueBean keyValueBean : key_value) {
                                                    map.put(keyValueBean.getProperty(), keyValueBean.getValue());
                                                }
                                                deviceCondition.setProperties(map);
                                            }
                                        }
                                    }
                                    // Device actions receive element maps the same way as
                                    // conditions.
                                    for (RuleEngineActionBean action : mLinkageBean.getActions()) {
                                        if (action instanceof RuleEngineActionDeviceBean) {
                                            RuleEngineActionDeviceBean deviceAction = (RuleEngineActionDeviceBean) action;
                                            int id = deviceAction.getSub_function_id();
                                            if (id == element.getId()) {
                                                HashMap map = new HashMap<>();
                                                List<RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean.KeyValueBean> key_value = element.getKey_value();
                                                for (RuleEnginePropertyStatusSingleBean.ModelBean.ElementsBean.KeyValueBean keyValueBean : key_value) {
                                                    map.put(keyValueBean.getProperty(), keyValueBean.getValue());
                                                }
                                                deviceAction.setProperties(map);
                                            }
                                        }
                                    }
                                }
                            } else if (statusBean.getModel() instanceof RuleEnginePropertyStatusRollerSimpleBean.ModelBean) {
                                // A roller model has one id, unit and property. This branch
                                // updates only device conditions and leaves actions as they are.
                                int id = ((RuleEnginePropertyStatusRollerSimpleBean.ModelBean) statusBean.getModel()).getId();
                                String unit = ((RuleEnginePropertyStatusRollerSimpleBean.ModelBean) statusBean.getModel()).getUnit();
                                String property = ((RuleEnginePropertyStatusRollerSimpleBean.ModelBean) statusBean.getModel()).getProperty();
                                for (RuleEngineConditionBean condition : mLinkageBean.getConditions()) {
                                    if (condition instanceof RuleEngineConditionDeviceBean) {
                                        RuleEngineConditionDeviceBean deviceCondition = (RuleEngineConditionDeviceBean) condition;
                                        int i = deviceCondition.getSub_function_id();
                                        if (i == id) {
                                            // The condition's own other_value becomes the single
                                            // value under the model's property, and the value name
                                            // is that value followed by the unit: other_value "25"
                                            // with unit "%" gives "25%".
                                            String other_value = deviceCondition.getOther_value();
                                            HashMap<String, String[]> map = new HashMap<>();
                                            String[] value = {other_value};
                                            map.put(property, value);
                                            deviceCondition.setProperties(map);
                                            deviceCondition.setValueName(other_value + unit);
                                        }
                                    }
                                }
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        getMvpView().dismissLoading();
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        getMvpView().showLoading(null);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // functionInfoSuccess carries no data; the loaded results exist only in
                        // the bean that was passed to this method.
                        getMvpView().functionInfoSuccess();
                    }
                }, new ErrorConsumer(getMvpView())));
    }
}
