/*
 * Hosts the tabbed main screen and keeps a process-wide static cache of devices, scenes, groups
 * and rule-engine entries that other screens read through the static synchronized getters.
 * onCreate registers on the EventBus, starts push and replays a pending notification. initDefault
 * binds a device-manager listener whose callbacks patch cached devices in place or ask for a full
 * reload. dataLoadSuccess replaces the cache and dataLoadFinish marks the load done, each
 * announcing itself with string events on the EventBus. refreshUI links the bottom bar to the
 * ViewPager, addPage creates the fragments, and onDestroy empties the cache and stops push and
 * device work.
 */
package com.dravitra.larkapp.refactor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.mitenia.android.lib.push.api.LarkPushInterface;
import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.change.Change;
import com.mitenia.aylasdk.change.ListChange;
import com.mitenia.aylasdk.error.AylaError;
import com.peltebex.larkcore.product.LarkProductManager;
import com.peltebex.larksdkcommon.device.LarkDeviceManager;
import com.dravitra.larkapp.IMainView;
import com.dravitra.larkapp.MainPresenter;
import com.dravitra.larkapp.R;
import com.dravitra.larkapp.common.Events;
import com.dravitra.larkapp.device.beans.LarkDevice;
import com.dravitra.larkapp.famiry.beans.SceneBean;
import com.dravitra.larkapp.famiry.home.FamilyHomeFragment;
import com.dravitra.larkapp.me.refactor.MineFragment;
import com.dravitra.larkapp.push.NotificationHandleReceiver;
import com.dravitra.larkapp.refactor.beans.BaseGroupBean;
import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;
import com.dravitra.larkapp.refactor.beans.SmartListBean;
import com.dravitra.larkapp.refactor.commons.ErrorConsumer;
import com.dravitra.larkapp.refactor.smart.SmartFragment;
import com.dravitra.larkapp.refactor.smart.bean.RuleEngineBean;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * The six cache lists are static, so they outlive any one instance and stay filled until onDestroy
 * clears them.
 */
public class MainActivity extends BaseActivity<MainPresenter> implements IMainView {

    /**
     * 所有设备
     */
    private static final ArrayList<LarkDevice> allDevices = new ArrayList<>();

    /**
     * 场景集合
     */
    private static final List<SceneBean> sceneGroups = new ArrayList<>();

    /**
     * 普通组(除去场景组、智能组)
     */
    private static final List<BaseGroupBean> normalGroups = new ArrayList<>();

    /**
     * 智能组
     */
    private static final List<SmartListBean> smartGroups = new ArrayList<>();


    /**
     * 通道组
     */
    private static final List<DeviceGroupBean> deviceGroups = new ArrayList<>();

    /**
     * rule engine
     */
    private static final List<RuleEngineBean> ruleEngineBeans = new ArrayList<>();

    /**
     * Set by dataLoadFinish; while false, every onStart starts another load.
     */
    private boolean dataLoadFinished = false;

    @BindView(R.id.bottom_navigation)
    BottomNavigationBar mBottomNavigationBar;

    @BindView(R.id.content_frame)
    ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering before the posts below lets this activity's own String subscriber see events
        // from the very start.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        LarkPushInterface.startPush(getApplication());

        org.greenrobot.eventbus.EventBus.getDefault().post(new Events.SignInSuccessEvent());

        // The pending notification is cleared before the broadcast goes out, so a later onCreate
        // does not send it a second time.
        String newNotificationFrom = Controller.getNewNotificationFrom();
        if (!TextUtils.isEmpty(newNotificationFrom)) {
            Controller.setNewNotificationFrom("");     //清除掉
            Intent intent = new Intent(this, NotificationHandleReceiver.class);
            intent.setAction("Push_Action");
            intent.putExtra("push_extras", newNotificationFrom);
            sendBroadcast(intent);
        }
    }

    @Override
    protected void initDefault() {
        // The listener is bound before beginWork is called. deviceChanged and
        // deviceLanStateChanged patch the cached LarkDevice first and only then post, so
        // subscribers that read the cache see the new state; a list change instead triggers a full
        // reload.
        LarkDeviceManager.bindLocalListen(new LarkDeviceManager.LarkDeviceCallback() {
            @Override
            public void deviceChanged(AylaDevice device, Change change) {
                updateLarkDevice(device);
                org.greenrobot.eventbus.EventBus.getDefault().post(new Events.deviceChanged(device, change));
            }

            @Override
            public void deviceListChanged(ListChange change) {
                org.greenrobot.eventbus.EventBus.getDefault().post(new Events.deviceListChanged(change));
                loadData();
            }

            @Override
            public void deviceError(AylaDevice device, AylaError error) {
            }

            @Override
            public void deviceLanStateChanged(AylaDevice device, boolean locConnect, AylaError error) {
                updateLarkDevice(device);
                org.greenrobot.eventbus.EventBus.getDefault().post(new Events.deviceChanged(device, null));
            }
        });
        LarkDeviceManager.beginWork();
        // Runs the HTML5 update check on the io scheduler; the result is ignored and errors go to
        // ErrorConsumer.
        addDisposable(LarkProductManager.checkUpdateHTML5(getApplication())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(o -> {
                }, new ErrorConsumer(this)));
    }

    private void loadData() {
        Log.d(TAG, "loadData: ");
        mPresenter.loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestedLoadData(String event) {
        if ("REQUESTED_LOAD_DATA".equals(event)) {
            loadData();
        }
    }

    @Override
    public void dataLoadFinish() {
        dataLoadFinished = true;
        // Sticky posts are kept by the EventBus, so subscribers that register after the load still
        // receive both strings.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky("RawDataLoadFinished");
        org.greenrobot.eventbus.EventBus.getDefault().postSticky("NotifyTaskService:you can resumePush looper!");
    }

    /**
     * Each cache list is replaced inside a lock on MainActivity.class, the lock the static getters
     * hold, so they never see a half-filled list. The lists are swapped one at a time, so a reader may briefly
     * see new devices alongside old groups.
     */
    @Override
    public void dataLoadSuccess(List<LarkDevice> allDevices, List<SceneBean> allScene, List<BaseGroupBean> allTGroupBeans,
                                List<SmartListBean> smartListBeans, List<DeviceGroupBean> deviceGroupList,
                                List<RuleEngineBean> ruleEngineBeanList) {
        synchronized (MainActivity.class) {
            MainActivity.allDevices.clear();
            MainActivity.allDevices.addAll(allDevices);
        }
        synchronized (MainActivity.class) {
            MainActivity.sceneGroups.clear();
            MainActivity.sceneGroups.addAll(allScene);
        }
        synchronized (MainActivity.class) {
            MainActivity.normalGroups.clear();
            MainActivity.normalGroups.addAll(allTGroupBeans);
        }
        synchronized (MainActivity.class) {
            MainActivity.smartGroups.clear();
            MainActivity.smartGroups.addAll(smartListBeans);
        }
        synchronized (MainActivity.class) {
            MainActivity.deviceGroups.clear();
            MainActivity.deviceGroups.addAll(deviceGroupList);
        }
        synchronized (MainActivity.class) {
            MainActivity.ruleEngineBeans.clear();
            MainActivity.ruleEngineBeans.addAll(ruleEngineBeanList);
        }
        // Posted only after all six lists have been replaced.
        org.greenrobot.eventbus.EventBus.getDefault().post("RawDataReceived");
        // allDevices here is the parameter, which hides the static field; it holds the same
        // devices just copied in. When it is empty, a sticky event asks for the add-device button.
        if (allDevices.isEmpty()) {
            org.greenrobot.eventbus.EventBus.getDefault().postSticky("show_device_add_button");
        }
    }

    @Override
    protected void refreshUI() {
        super.refreshUI();

        // The bar and the pager each drive the other: picking a tab jumps the pager without a
        // smooth scroll, and swiping the pager selects the matching tab.
        mBottomNavigationBar.setMode(1);
        mBottomNavigationBar.setBackgroundStyle(1);
        mBottomNavigationBar.setActiveColor(R.color.color_tabbar_selectedColor);
        mBottomNavigationBar.setInActiveColor(R.color.color_tabbar_color);

        mBottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                mViewPager.setCurrentItem(position, false);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mBottomNavigationBar.selectTab(position);
            }
        });

        // Keeps up to three pages on each side of the current one alive rather than rebuilding
        // them.
        mViewPager.setOffscreenPageLimit(3);
        mPresenter.loadPagers();
    }


    private void updateLarkDevice(AylaDevice device) {
        // Every cached device with the same DSN is updated in place under the class lock; a DSN
        // that is not cached is ignored.
        synchronized (MainActivity.class) {
            for (LarkDevice larkDevice : allDevices) {
                if (larkDevice.getDsn().equals(device.getDsn())) {
                    larkDevice.update(device);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the task to the background instead of finishing, so onDestroy is not run and the
        // static cache stays filled.
        moveTaskToBack(false);
    }

    @Override
    public void addPage(List<com.ashokvarma.bottomnavigation.BottomNavigationItem> tabs, List<String> pageUrls) {
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return pageUrls.size();
            }

            @Override
            public Fragment getItem(int position) {

                String url = pageUrls.get(position);
                Fragment pageFragment = null;

                switch (url) {
                    case "smart":
                        pageFragment = new SmartFragment();
                        break;
                    case "device":
                        pageFragment = new FamilyHomeFragment();
                        break;
                    case "mine":
                        pageFragment = new MineFragment();
                        break;
                    default:
                        pageFragment = H5PageFragment.newInstance("file:///android_asset/Html5_Lark_Public/" + url);
                        break;
                }

                return pageFragment;
            }
        };
        mViewPager.setAdapter(adapter);

        for (com.ashokvarma.bottomnavigation.BottomNavigationItem tab : tabs) {
            mBottomNavigationBar.addItem(tab);
        }

        // The first selection must be set before initialise, and all tabs must already be added.
        mBottomNavigationBar.setFirstSelectedPosition(0);
        mBottomNavigationBar.initialise();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!dataLoadFinished) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // These clears run outside the class lock; after them every getter returns empty results
        // or null.
        allDevices.clear();
        sceneGroups.clear();
        normalGroups.clear();
        smartGroups.clear();
        deviceGroups.clear();
        ruleEngineBeans.clear();

        LarkPushInterface.stopPush(getApplication());

        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // The device listener is unbound before device work is destroyed.
        LarkDeviceManager.unBindLocalListen();
        LarkDeviceManager.destroyWork();
        // 取消所有没有处理的通知
        LarkPushInterface.clearAllNotifications(this);
    }


    public static synchronized ArrayList<LarkDevice> getAllDevices() {
        // The copy is a new list, but it holds the same LarkDevice objects, so updateLarkDevice
        // changes show through it.
        return new ArrayList<>(allDevices);
    }

    /**
     * Returns the first device whose DSN matches, or null when none does.
     */
    public static synchronized LarkDevice getDevice(String dsn) {
        for (LarkDevice device : allDevices) {
            if (device.getDsn().equals(dsn)) {
                return device;
            }
        }
        return null;
    }

    /**
     * The static getters lock on MainActivity.class, as does dataLoadSuccess, so the two exclude
     * each other.
     */
    public static synchronized List<DeviceGroupBean> getDeviceGroups() {
        return new ArrayList<>(deviceGroups);
    }

    /**
     * Searches normal, scene, smart and then device groups and returns the first key match, so a
     * key present in two lists resolves to the earlier list; null when nothing matches.
     */
    public static synchronized BaseGroupBean getGroup(int key) {
        for (BaseGroupBean bean : normalGroups) {
            if (bean.getGroupResultBean().getKey() == key) {
                return bean;
            }
        }
        for (BaseGroupBean bean : sceneGroups) {
            if (bean.getGroupResultBean().getKey() == key) {
                return bean;
            }
        }
        for (BaseGroupBean bean : smartGroups) {
            if (bean.getGroupResultBean().getKey() == key) {
                return bean;
            }
        }
        for (BaseGroupBean bean : deviceGroups) {
            if (bean.getGroupResultBean().getKey() == key) {
                return bean;
            }
        }
        return null;
    }

    public static synchronized List<BaseGroupBean> getNormalGroups() {
        return new ArrayList<>(normalGroups);
    }

    /**
     * Returns the first entry whose rule UUID equals the argument, or null.
     */
    public static synchronized RuleEngineBean getRuleEngineBean(String uuid) {
        for (RuleEngineBean bean : ruleEngineBeans) {
            if (bean.getAylaRuleUUID().equals(uuid))
                return bean;
        }
        return null;
    }

    public static synchronized List<RuleEngineBean> getRuleEngineBeans() {
        return new ArrayList<>(ruleEngineBeans);
    }

    public static synchronized List<SceneBean> getSceneGroups() {
        // Returns the live list rather than a copy.
        return sceneGroups;
    }

    public static synchronized List<SmartListBean> getSmartGroups() {
        return new ArrayList<>(smartGroups);
    }

    /**
     * 将新建的组放入内存
     */
    public static synchronized void addGroup(BaseGroupBean g) {
        // A SceneBean or SmartListBean goes to its own list; any other non-null group goes to
        // normalGroups, and null is ignored.
        if (g instanceof SceneBean) {
            sceneGroups.add((SceneBean) g);
        } else if (g instanceof SmartListBean) {
            smartGroups.add((SmartListBean) g);
        } else if (g != null) {
            normalGroups.add(g);
        }
    }

}
