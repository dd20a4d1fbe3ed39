/*
 * Loads everything the main screen shows and builds its bottom tabs. loadData first checks that
 * the cloud holds one scene group for each of the names "1" to "4", creating missing ones and
 * deleting duplicates. It then zips the device, group and rule loads, fills in product icons per
 * pid, and hands the result to the IMainView on the main thread. Existing LarkDevice and
 * DeviceGroupBean objects held by MainActivity are reused or read, so state and images carry over
 * between loads. loadPagers separately reads the tab bar from LarkLoader.larkAppConfig and builds
 * localized tab items.
 */
package com.dravitra.larkapp;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.AylaRule;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ConvertUtils;
import com.peltebex.base.ui.base.MvpPresenter;
import com.peltebex.larkcore.api.IconInfoBean;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.peltebex.larksdkcommon.group.LarkGroupManager;
import com.peltebex.larksdkcommon.group.beans.AylaGroup;
import com.peltebex.larksdkcommon.ruleengine.LarkRuleEngineManager;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.famiry.beans.SceneBean;
import com.dravitra.larkapp.refactor.Controller;
import com.dravitra.larkapp.refactor.LarkAppConfig;
import com.dravitra.larkapp.refactor.LarkLoader;
import com.dravitra.larkapp.refactor.MainActivity;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;
import com.dravitra.larkapp.refactor.beans.SmartListBean;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPresenter extends MvpPresenter<IMainView> {
    /**
     * Subscription of the load in progress. loadData disposes it before starting another and
     * doFinally clears it, so at most one load runs at a time.
     */
    private Disposable loadDataDisposable;

    /**
     * Set once createScene has emitted, after which createScene skips the group check for the life
     * of this presenter. It stays false if the check fails, so the next loadData tries again.
     */
    private boolean sceneCreated;

    /**
     *   1 只加载场景组
     *     2 创建场景分组， 管理分组
     */
    private Observable createScene() {
        // Emits 0 at once so that loadData's next step still runs.
        if (sceneCreated) return Observable.just(0);
        return LarkGroupManager
                .getGroups()
                .map(new Function<AylaGroup[], Object[]>() {
                    @Override
                    public Object[] apply(AylaGroup[] aylaGroups) throws Exception {
                        List<BaseGroupBean> needCreateScene = new ArrayList<>();
                        List<BaseGroupBean> needDeleteScene = new ArrayList<>();

                        // Each flag marks a scene name already seen, so a second group with the
                        // same name goes to the delete list and the first one in the array is
                        // kept. Example: type-1 groups named "1", "3", "1" delete the second "1"
                        // and create "4" and "2".
                        boolean scene1 = false, scene2 = false, scene3 = false, scene4 = false;
                        for (AylaGroup group : aylaGroups) {
                            BaseGroupBean baseGroupBean = new BaseGroupBean(group);
                            // Only type-1 groups are scene groups; groups of other types are
                            // ignored here.
                            if (baseGroupBean.getType() != 1) continue;

                            // A type-1 group with any other name is neither counted nor deleted.
                            switch (baseGroupBean.getName()){
                                case "1":
                                    if(scene1) {
                                        needDeleteScene.add(baseGroupBean);
                                    }
                                    scene1 = true;
                                    break;
                                case "2":
                                    if(scene2) {
                                        needDeleteScene.add(baseGroupBean);
                                    }
                                    scene2 = true;
                                    break;
                                case "3":
                                    if(scene3) {
                                        needDeleteScene.add(baseGroupBean);
                                    }
                                    scene3 = true;
                                    break;
                                case "4":
                                    if(scene4) {
                                        needDeleteScene.add(baseGroupBean);
                                    }
                                    scene4 = true;
                                    break;

                            }
                        }

                        // Missing scenes are built in the order 4, 3, 2, 1, with actions 0, 1, 0,
                        // 1 and images "scene4" to "scene1".
                        if (!scene4) {
                            SceneBean sceneBean = new SceneBean(null);
                            sceneBean.setName("4");
                            sceneBean.setAction(0);
                            sceneBean.setGroupImage("scene4");
                            sceneBean.setType(1);
                            needCreateScene.add(sceneBean);
                        }
                        if (!scene3) {
                            SceneBean sceneBean = new SceneBean(null);
                            sceneBean.setName("3");
                            sceneBean.setAction(1);
                            sceneBean.setGroupImage("scene3");
                            sceneBean.setType(1);
                            needCreateScene.add(sceneBean);
                        }
                        if (!scene2) {
                            SceneBean sceneBean = new SceneBean(null);
                            sceneBean.setName("2");
                            sceneBean.setAction(0);
                            sceneBean.setGroupImage("scene2");
                            sceneBean.setType(1);
                            needCreateScene.add(sceneBean);
                        }
                        if (!scene1) {
                            SceneBean sceneBean = new SceneBean(null);
                            sceneBean.setName("1");
                            sceneBean.setAction(1);
                            sceneBean.setGroupImage("scene1");
                            sceneBean.setType(1);
                            needCreateScene.add(sceneBean);
                        }


                        // map returns a single value, so both lists travel as an Object[] that the
                        // flatMap below casts back.
                        return new Object[]{needCreateScene, needDeleteScene};
                    }
                })
                .flatMap(new Function<Object[], ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Object[] objects) throws Exception {
                        List<BaseGroupBean> needCreateScene = (List<BaseGroupBean>) objects[0];
                        List<BaseGroupBean> deleteScenes = (List<BaseGroupBean>) objects[1];

                        // Nothing to change, so it emits 0 without any create or delete call.
                        if (needCreateScene.size() + deleteScenes.size() == 0) {
                            Log.d(TAG, "scene_instill: do not need create scene,do not need delete scene");
                            return Observable.just(0);
                        }

                        Log.d(TAG, "scene_instill: need create scene" + needCreateScene.size());
                        Log.d(TAG, "scene_instill: delete create scene" + deleteScenes.size());

                        List<Observable<?>> createSceneObservables = new ArrayList<>();
                        // Creation uses the bean's storage name, while deletion uses the cloud key
                        // of each duplicate group.
                        for (BaseGroupBean groupBean : needCreateScene) {
                            createSceneObservables.add(LarkGroupManager.createGroup(groupBean.getStorageName(), null));
                        }

                        for (BaseGroupBean groupBean : deleteScenes) {
                            createSceneObservables.add(LarkGroupManager.deleteGroup(groupBean.getGroupResultBean().getKey()));
                        }


                        // zip emits the single value 1 only after every create and delete call has
                        // emitted. If any of them fails, the error ends the whole load and
                        // sceneCreated stays false.
                        return Observable.zip(createSceneObservables, new Function<Object[], Object>() {

                            @Override
                            public Object apply(Object[] objects) throws Exception {
                                Log.d(TAG, "scene_instill: rearranged successfully");
                                return 1;
                            }
                        });
                    }
                }).doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Also reached on the paths that emit 0, so a cloud that already holds all
                        // four scenes is checked only once.
                        sceneCreated = true;
                    }
                });

    }

    /**
     * Turns the SDK device list into LarkDevice objects in the SDK's order, reusing objects that
     * MainActivity already holds.
     */
    private Observable<List<LarkDevice>> loadDeviceInfo() {
        // Holds the DSNs in the order the SDK returned them; the sort below compares their
        // positions.
        final List<String> order_dsn = new ArrayList<>();
        // LarkDeviceManager.getDevices() is read when this method is called, not at subscription.
        return Observable.fromIterable(LarkDeviceManager.getDevices())
                .doOnNext(new Consumer<AylaDevice>() {
                    @Override
                    public void accept(AylaDevice aylaDevice) throws Exception {
                        order_dsn.add(aylaDevice.getDsn());
                    }
                })
                .map(new Function<AylaDevice, LarkDevice>() {
                    @Override
                    public LarkDevice apply(AylaDevice aylaDevice) throws Exception {
                        LarkDevice larkDevice = new LarkDevice(aylaDevice);
                        // Loop order matters here. A DSN match returns the existing object at
                        // once, updated in place, so references held elsewhere see the new state.
                        // Before that happens, every known device with the same pid overwrites the
                        // new device's icon URL, so the last such match wins.
                        for (LarkDevice device : MainActivity.getAllDevices()) {

                            //find the old LarkDevice first in the devices list and update it
                            if (device.getDsn().equals(aylaDevice.getDsn())) {
                                device.update(aylaDevice);
                                return device;
                            }

                            //reuse the icon of a known device with the same pid
                            if (device.getPid().equals(larkDevice.getPid())) {
                                larkDevice.setIcon_url(device.getIcon_url());
                            }

                        }
                        return larkDevice;
                    }
                })
                .sorted(new Comparator<LarkDevice>() {
                    @Override
                    public int compare(LarkDevice copy1, LarkDevice copy2) {
                        int index1 = order_dsn.indexOf(copy1.getDsn());
                        int index2 = order_dsn.indexOf(copy2.getDsn());
                        return index1 - index2;
                    }
                })
                .toList()
                .flatMapObservable(new Function<List<LarkDevice>, ObservableSource<List<LarkDevice>>>() {
                    @Override
                    public ObservableSource<List<LarkDevice>> apply(List<LarkDevice> larkDevices) throws Exception {
                        Log.d(TAG, "apply22222222: " + larkDevices.size());
                        return Observable.just(larkDevices);
                    }
                });
    }

    /**
     * Fetches all groups and splits them into an array of four lists: scenes, homes, smart lists
     * and device groups, at indexes 0 to 3. loadData reads this array by position.
     */
    private Observable<List[]> loadGroupInfo() {
        return LarkGroupManager.getGroups()
                .flatMap(new Function<AylaGroup[], ObservableSource< AylaGroup>>() {
                    @Override
                    public ObservableSource< AylaGroup> apply(AylaGroup[] groups) throws Exception {
                        return Observable.create(new ObservableOnSubscribe< AylaGroup>() {
                            @Override
                            public void subscribe(io.reactivex.ObservableEmitter< AylaGroup> emitter) throws Exception {
                                for (AylaGroup group : groups) {
                                    BaseGroupBean baseGroupBean = new BaseGroupBean(group);
                                    // matches needs the whole name to be one of the digits 1 to 4,
                                    // so a type-1 group named "12" is dropped. Groups of every
                                    // other type pass.
                                    if (baseGroupBean.getType() == 1 && (!baseGroupBean.getName().matches("[1234]"))) {
                                        continue;
                                    }
                                    emitter.onNext(group);
                                }
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .flatMap(new Function<AylaGroup, ObservableSource<AylaGroup>>() {
                    @Override
                    public ObservableSource<AylaGroup> apply(AylaGroup group) throws Exception {
                        // Each group is fetched again by its key. flatMap may deliver these in any
                        // order, which is why the lists are sorted below.
                        return LarkGroupManager.getGroup(group.getKey());
                    }
                })
                .toList()
                .flatMapObservable(new Function<List<AylaGroup>, ObservableSource<List<AylaGroup>>>() {
                    @Override
                    public ObservableSource<List<AylaGroup>> apply(List<AylaGroup> groups) throws Exception {
                        return Observable.just(groups);
                    }
                })
                .map(new Function<List<AylaGroup>, List[]>() {
                @Override
                public List[] apply(List<AylaGroup> groups) throws Exception {
                    List<BaseGroupBean> sceneBeans = new ArrayList<>();
                    List<BaseGroupBean> homeBeans = new ArrayList<>();
                    List<SmartListBean> smartListBeans = new ArrayList<>();
                    List<DeviceGroupBean> deviceGroupBeans = new ArrayList<>();

                    for (AylaGroup group : groups) {
                        BaseGroupBean baseGroupBean = new BaseGroupBean(group);
                        // Groups of types other than 1 to 4 are dropped.
                        switch (baseGroupBean.getType()) {
                            case 1://场景
                                sceneBeans.add(new SceneBean(group));
                                break;
                            case 2://家
                                homeBeans.add(baseGroupBean);
                                break;
                            case 3://智能列表
                                smartListBeans.add(new SmartListBean(group));
                                break;
                            case 4://第三方设备分组
                                DeviceGroupBean deviceGroupBean = new DeviceGroupBean(group);
                                // A device group without a pid is dropped; loadData looks up
                                // images by pid.
                                if (!TextUtils.isEmpty(deviceGroupBean.getPid()))
                                    deviceGroupBeans.add(deviceGroupBean);
                                break;
                        }
                    }

                    // Copies the image of a device group MainActivity already shows onto the new
                    // group whose key compares equal with ==. The group then keeps its previous
                    // image until loadData sets the pid icon.
                    for (DeviceGroupBean groupBean : MainActivity.getDeviceGroups()) {
                        for (DeviceGroupBean groupBean1 : deviceGroupBeans) {
                            if (groupBean.getGroupResultBean().getKey() == groupBean1.getGroupResultBean().getKey()) {
                                groupBean1.setGroupImage(groupBean.getGroupImage());
                            }
                        }
                    }

                    Comparator<BaseGroupBean> comparator = new Comparator<BaseGroupBean>() {
                        @Override
                        public int compare(BaseGroupBean o1, BaseGroupBean o2) {
                            // o2 comes before o1 in Long.compare, so the newest updateTime sorts
                            // first.
                            return Long.compare(o2.getUpdateTime(), o1.getUpdateTime());
                        }
                    };
                    Collections.sort(sceneBeans, new Comparator<BaseGroupBean>() {
                        // Scenes follow the fixed order 1, 4, 3, 2. For example, names 2, 1, 3 get
                        // indexes 3, 0, 2 and end up as 1, 3, 2. A name missing from the list gets
                        // -1 and sorts first.
                        List<String> list = Arrays.asList("1", "4", "3", "2");
                        @Override
                        public int compare(BaseGroupBean o1, BaseGroupBean o2) {
                            return list.indexOf(o1.getName()) - list.indexOf(o2.getName());
                        }
                    });
                    Collections.sort(homeBeans, comparator);
                    Collections.sort(smartListBeans, comparator);
                    Collections.sort(deviceGroupBeans, comparator);
                    // The order of this array is what loadData and its subscriber rely on.
                    return new List[]{sceneBeans, homeBeans, smartListBeans, deviceGroupBeans}; }
            });
    }

    private Observable<List<RuleEngineBean>> loadRuleEngineInfo() {
        // Wraps each raw cloud rule in a RuleEngineBean. A failed request becomes an empty list,
        // so it does not fail the zip in loadData, and devices and groups still load.
        return LarkRuleEngineManager.getRuleEnginesRaw().map(new Function<List<AylaRule>, List<RuleEngineBean>>() {
            @Override
            public List<RuleEngineBean> apply(List<AylaRule> aylaRules) throws Exception {
                List<RuleEngineBean> ruleEngineBeanList = new ArrayList<>();
                for (AylaRule rule : aylaRules) {
                    ruleEngineBeanList.add(new RuleEngineBean(rule));
                }
                return ruleEngineBeanList;
            }
        }).onErrorReturnItem(new ArrayList<>());
    }

    /**
     * Runs the whole load in order: the scene check, then the three zipped loads, then the icon
     * lookup, with delivery to the view on the main thread.
     */
    public void loadData() {
        // Disposing the earlier load cancels it and runs its doFinally, so the view also gets
        // dataLoadFinish for the cancelled load.
        if (loadDataDisposable != null) {
            loadDataDisposable.dispose();
            loadDataDisposable = null;
        }

        // The scene check runs first, and the data loads start only after it emits, so newly
        // created scene groups appear in the group list.
        addDisposable(loadDataDisposable = createScene()
                .flatMap(new Function<Object, ObservableSource<List>>() {
                    @Override
                    public ObservableSource<List> apply(Object o) throws Exception {
                        // zip waits for one item from each source and combines them into a list of
                        // three: devices, the four-list group array, and rules.
                        return Observable.zip(loadDeviceInfo(),
                                loadGroupInfo(),
                                loadRuleEngineInfo(),
                                new Function3<List<LarkDevice>, List[], List<RuleEngineBean>, List>() {
                                    @Override
                                    public List apply(List<LarkDevice> devices, List[] groups, List<RuleEngineBean> rulesOnServer) throws Exception {
                                        return Arrays.asList(devices, groups, rulesOnServer);
                                    }
                                });
                    }
                })
                .flatMap(new Function<List, ObservableSource<List>>() {
                    @Override
                    public ObservableSource<List> apply(final List data) throws Exception {
                        //start get pid icons if group pids and device pids exist
                        // 获取主设备pid、主设备分组pid，去重存入hashmap
                        final List<LarkDevice> allDevices = (List<LarkDevice>) data.get(0);
                        // data.get(1) is the array from loadGroupInfo, and its index 3 holds the
                        // device groups.
                        final List<DeviceGroupBean> deviceGroups = (List<DeviceGroupBean>)(((List[]) data.get(1))[3]);

                        // The keys are the distinct pids of devices and device groups. The values
                        // start as null and are later filled with icon URLs.
                        final Map<String, String> pid_icon_all = new HashMap<>();
                        for (DeviceGroupBean deviceGroup : deviceGroups) {
                            pid_icon_all.put(deviceGroup.getPid(), null);
                        }
                        for (LarkDevice device : allDevices) {
                            pid_icon_all.put(device.getPid(), null);
                        }

                        //直接取数据
                        if (pid_icon_all.size() == 0) {
                            // With no pid there is nothing to fetch, so the data passes on
                            // unchanged.
                            return Observable.just(data);
                        }

                        //遍历获取图标地址
                        return Observable.fromIterable(pid_icon_all.keySet())
                                .flatMap(new Function<String, ObservableSource<IconInfoBean>>() {
                                    @Override
                                    public ObservableSource<IconInfoBean> apply(final String s) throws Exception {
                                        // A failed icon request yields an empty IconInfoBean, so
                                        // one bad pid does not stop the others. That pid's map
                                        // value becomes whatever the empty bean returns from
                                        // getIcon_url.
                                        return LarkProductManager.getProductIcon(s)
                                                .onErrorReturnItem(new IconInfoBean())
                                                .doOnNext(new Consumer<IconInfoBean>() {
                                                    @Override
                                                    public void accept(IconInfoBean iconInfoBean) throws Exception {
                                                        pid_icon_all.put(s, iconInfoBean.getIcon_url());
                                                    }
                                                });
                                    }
                                })
                                .toList()
                                .flatMapObservable(new Function<List<IconInfoBean>, ObservableSource<List>>() {
                                    @Override
                                    public ObservableSource<List> apply(List<IconInfoBean> iconInfoBeans) throws Exception {
                                        // toList waits for every icon request to finish before the
                                        // original data is passed on. The URLs are read from the
                                        // map, not from this list.
                                        return Observable.just(data);
                                    }
                                })
                                .doOnNext(new Consumer<List>() {
                                    @Override
                                    public void accept(List list) throws Exception {
                                        // Writes each pid's URL into every device and device group
                                        // with that pid, replacing icons copied in loadDeviceInfo
                                        // and loadGroupInfo. For example, devices X and Y and one
                                        // group that share pid p all get the URL fetched for p.
                                        for (String pid : pid_icon_all.keySet()) {

                                            for (LarkDevice iDevice : allDevices) {
                                                    if (pid.equals(iDevice.getPid())) {
                                                        iDevice.setIcon_url(pid_icon_all.get(pid));
                                                    }
                                            }

                                            for (DeviceGroupBean deviceGroupBean : deviceGroups) {
                                                if (pid.equals(deviceGroupBean.getPid())) {
                                                    deviceGroupBean.setGroupImage(pid_icon_all.get(pid));
                                                }
                                            }

                                        }
                                    }
                                });
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Clears the field whether the load completed, failed or was disposed.
                        loadDataDisposable = null;
                        // An exception thrown by dataLoadFinish is reported through Bugly's
                        // CrashReport instead of propagating.
                        try {
                            getMvpView().dataLoadFinish();
                        } catch (Exception e) {
                            com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Throwable("bug埋点1触发", e));
                        }
                    }
                })
                .subscribe(
                        new Consumer<List>() {
                            @Override
                            public void accept(List objects) throws Exception {
                                Log.d(TAG, "accept: onDeviceChanged555" + objects.size());
                                // Unpacks the data by position, matching the order built in the
                                // zip and in loadGroupInfo.
                                List<LarkDevice> devices = (List<LarkDevice>) objects.get(0);
                                List<SceneBean> sceneBeans = ((List[]) objects.get(1))[0];
                                List<BaseGroupBean> homeGroupBeans = ((List[]) objects.get(1))[1];
                                List<SmartListBean> smartListBeans = ((List[]) objects.get(1))[2];
                                List<DeviceGroupBean> deviceGroupBeans = ((List[]) objects.get(1))[3];
                                List<RuleEngineBean> onCloudRules = (List<RuleEngineBean>) objects.get(2);

                                for (LarkDevice device : devices) {
                                    Log.i(TAG, "wyjIcon: device " + device.getDsn() + " " + device.getPid() + " " + device.getIcon_url());
                                }
                                for (DeviceGroupBean groupBean : deviceGroupBeans) {
                                    Log.i(TAG, "wyjIcon: group " + groupBean.getShowName() + " " + groupBean.getPid() + " " + groupBean.getGroupImage());
                                }

                                getMvpView().dataLoadSuccess(devices, sceneBeans, homeGroupBeans, smartListBeans, deviceGroupBeans, onCloudRules);

                            }
                        },
                        new ErrorConsumer(getMvpView())));
    }


    /**
     * Builds one bottom bar item and one page path per tab in the app config, then hands both
     * lists to the view.
     */
    public void loadPagers() {
        List<LarkAppConfig.TabBarBean.ListBean> tabBarBeans = LarkLoader.larkAppConfig.getTabBar().getList();
        List<BottomNavigationItem> tabs = new ArrayList<>();
        List<String> pagerPaths = new ArrayList<>();
        for (LarkAppConfig.TabBarBean.ListBean tabBean:tabBarBeans){
            // Stays empty when no title key matches the current language.
            String title = "";
            titles:
            for (LarkAppConfig.TabBarBean.ListBean.TitleBean titleBean:tabBean.getTitle()){
                String key = titleBean.getKey();
                //获取当前语言
                switch (Controller.getCurrentLanguage()) {
                    case 1:
                        if ("zh_CN".equals(key)) {
                            title = titleBean.getValue();
                            break titles;
                        }
                        break;
                    case 2:
                        if ("zh_TW".equals(key)) {
                            title = titleBean.getValue();
                            break titles;
                        }
                        break;
                    case 3:
                        if ("es".equals(key)) {
                            title = titleBean.getValue();
                            break titles;
                        }
                        break;
                    case 4:
                        if ("it".equals(key)) {
                            title = titleBean.getValue();
                            break titles;
                        }
                        break;
                    case 5:
                        if ("de".equals(key)) {
                            title = titleBean.getValue();
                            break titles;
                        }
                        break;
                    case 6:
                        if ("fr".equals(key)) {
                            title = titleBean.getValue();
                            break titles;
                        }
                        break;
                    default:
                        if ("en".equals(key)) {
                            title = titleBean.getValue();
                            break titles;
                        }
                        break;
                }
            }
            try {
                String colorString = LarkLoader.larkAppConfig.getTabBar().getSelectedColor();
                // Icons are read from the app's assets under Html5_Lark_Public. The selected icon
                // is tinted with the configured selected color using SRC_ATOP, while the inactive
                // icon keeps its own colors.
                Drawable selectedDrawable = ConvertUtils.bytes2Drawable(ConvertUtils.inputStream2Bytes(Utils.getApp().getAssets().open("Html5_Lark_Public"+ File.separator + tabBean.getIconPath_selected())));
                selectedDrawable.setColorFilter(Color.parseColor(colorString), PorterDuff.Mode.SRC_ATOP);
                BottomNavigationItem bottomNavigationItem = new BottomNavigationItem(selectedDrawable,title);
                Drawable unSelectedDrawable = ConvertUtils.bytes2Drawable(ConvertUtils.inputStream2Bytes(Utils.getApp().getAssets().open("Html5_Lark_Public"+ File.separator + tabBean.getIconPath())));
                bottomNavigationItem.setInactiveIcon(unSelectedDrawable);
                tabs.add(bottomNavigationItem);
            } catch (IOException e) {
                e.printStackTrace();
            }
            pagerPaths.add(tabBean.getPagePath());
        }

        getMvpView().addPage(tabs,pagerPaths);

    }
}
