/*
 * Application entry point that sets up crash reporting and screen scaling in every process and, in
 * the main process only, connects the HTML5 layer to native code. larkInit builds a
 * Js2NativeCallback that lets web pages read the language and token, store key-value pairs, open
 * native screens and report group switch changes back into MainActivity's cache. It then registers
 * the cloud service base addresses, loads the app configuration from assets with that callback,
 * and forwards app foreground and background changes to the device SDK.
 */
package com.dravitra.larkapp.refactor;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaSystemSettings;
import com.mitenia.aylasdk.util.ServiceUrls;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SPUtils;
import com.peltebex.base.ui.base.BaseApp;
import com.peltebex.larkcore.LarkCoreController;
import com.peltebex.larkcore.user.LarkAuthManager;
import com.peltebex.larkjs.Js2NativeCallback;
import com.peltebex.larkjs.LarkJSController;
import com.peltebex.larkjs.notify.LarkWebViewNotificationManager;
import com.peltebex.larksdkcommon.LarkCommonController;
import com.dravitra.larkapp.common.Events;
import com.dravitra.larkapp.refactor.beans.DeviceGroupBean;
import com.dravitra.larkapp.refactor.device.DeviceRelevantActivity;
import com.dravitra.larkapp.refactor.device.DeviceRelevantH5PageActivity;
import com.dravitra.larkapp.refactor.device.more.DeviceMoreActivity;
import com.dravitra.larkapp.refactor.device.timer.TimerListActivity;
import com.dravitra.larkapp.refactor.device.triggerAlarm.SmsAlarmListActivity;
import com.dravitra.larkapp.refactor.group.device_group.DeviceGroupMoreActivity;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.unit.Subunits;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends BaseApp {
    private String TAG = MyApplication.class.getSimpleName();
    /**
     * Reused by pushDeviceMoreInfo, which empties it on each call, so it holds at most one DSN at
     * a time.
     */
    List<String> device_dsn_list = new ArrayList<>();
    private Js2NativeCallback js2NativeCallback;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the language to web-view notifications only once the static callback exists;
        // before then, configuration changes are ignored here.
        if (LarkJSController.js2NativeCallback != null) {
            LarkWebViewNotificationManager.handlePushLanguage(LarkJSController.js2NativeCallback.getCurrentLanguage());
        }


    }

    private void larkInit() {
        js2NativeCallback = new Js2NativeCallback() {
            @Override
            public String getCurrentLanguage() {
                return Controller.transferTagLanguage();
            }

            @Override
            public String getLarkCloudToken() {
                return LarkAuthManager.getsAccessToken();
            }

            @Override
            public void notifyDeviceGroupSwitchChanged(int groupKey, boolean openState) {
                // getDeviceGroups copies the list but shares its beans, so setSwitchState changes
                // the cached group itself; only the first matching key is changed, and listeners
                // are then told with an event that carries no device.
                List<DeviceGroupBean> deviceGroups = MainActivity.getDeviceGroups();
                for (DeviceGroupBean bean : deviceGroups) {
                    if (bean.getGroupResultBean().getKey() == groupKey) {
                        bean.setSwitchState(openState);
                        EventBus.getDefault().post(new Events.deviceChanged(null, null));
                        break;
                    }
                }
            }

            @Override
            public void pushCommonTimer(String dsn, String actionName, String schPredicate) {
                Intent intent = DeviceRelevantActivity.buildIntent(dsn, getApplicationContext(), TimerListActivity.class);
                intent.putExtra("dsn", dsn);
                // TimerListActivity is told which entry opened it by this type extra: 0 here, 1 in
                // pushCycleTimer.
                intent.putExtra("type", 0);
                intent.putExtra("actionName", actionName);
                intent.putExtra("schPredicate", schPredicate);
                startActivity(intent);

            }

            @Override
            public void pushCustomWebView(String url) {
                Log.d(TAG, "pushCustomWebView: " + url);
                if (!(url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:"))) {
                    //相对路径
                    url = "file://" + LarkCoreController.getPidResourceRootDir() + File.separator + url;
                }
                Log.d(TAG, "pushCustomWebView2: " + url);
                jump2WebView(url);

            }

            @Override
            public void pushCycleTimer(String dsn) {
                Intent intent = DeviceRelevantActivity.buildIntent(dsn, getApplicationContext(), TimerListActivity.class);
                intent.putExtra("dsn", dsn);
                intent.putExtra("type", 1);
                startActivity(intent);

            }

            @Override
            public void pushDeviceGroupMoreInfo(String groupKey, String groupName) {
                DeviceGroupMoreActivity.start(getApplicationContext(), groupKey, groupName);
            }

            @Override
            public void pushDeviceMoreInfo(String dsn) {
                if (!device_dsn_list.isEmpty()) {
                    device_dsn_list.clear();
                }

                Intent intent = DeviceRelevantActivity.buildIntent(dsn, getApplicationContext(), DeviceMoreActivity.class);
                intent.putExtra("dsn", dsn);
                device_dsn_list.add(dsn);
                // The cast holds because the field is created as an ArrayList.
                intent.putStringArrayListExtra("zigbee_node_share_dsn", (ArrayList<String>) device_dsn_list);
                startActivity(intent);

            }

            @Override
            public void pushSmsAlarm(String dsn, String nodeDsn, String triggerAlarm,
                                     String propertyName, String triggerType, String compareType, String value, String channel) {
                // Several values go under other extra names: nodeDsn as displayName, triggerAlarm
                // as subTitle and channel as content, so the receiving screen must read those
                // keys.
                Intent intent = DeviceRelevantActivity.buildIntent(dsn, getApplicationContext(),
                        SmsAlarmListActivity.class);
                intent.putExtra("dsn", dsn);
                intent.putExtra("displayName", nodeDsn);
                intent.putExtra("subTitle", triggerAlarm);
                intent.putExtra("propertyName", propertyName);
                intent.putExtra("triggerType", triggerType);
                intent.putExtra("compareType", compareType);
                intent.putExtra("value", value);
                intent.putExtra("content", channel);

                startActivity(intent);
            }

            @Override
            public void pushAddDevice() {
            }

            @Override
            public void storageDelete(String key) {
                // All page storage shares one preferences file; deletes pass true to commit at
                // once, while storageSet uses the default write.
                SPUtils.getInstance("lark_js_storage").remove(key, true);

            }

            @Override
            public String storageGet(String key) {
                return SPUtils.getInstance("lark_js_storage").getString(key);

            }

            @Override
            public void storageSet(String key, String value) {
                SPUtils.getInstance("lark_js_storage").put(key, value);
            }

            @Override
            public void notifyDevicePropertyChanged(String s, String s1, Object o) {

            }

            private void jump2WebView(String url) {
                Log.d(TAG, "jump2WebView: " + url);
                startActivity(DeviceRelevantH5PageActivity.buildIntent(null,
                        getApplicationContext(), url));
            }
        };

        // Each call registers one service's base address for the same cloud provider, region and
        // service type; the seven calls run before LarkLoader.init.
        LarkCommonController.loadCustomBaseUrl(AylaSystemSettings.CloudProvider.AWS, AylaSystemSettings.ServiceLocation.China, AylaSystemSettings.ServiceType.Field, ServiceUrls.CloudService.User, "https://user-alifield.ayla.com.cn/");         //User模块BaseURL

        LarkCommonController.loadCustomBaseUrl(AylaSystemSettings.CloudProvider.AWS, AylaSystemSettings.ServiceLocation.China, AylaSystemSettings.ServiceType.Field, ServiceUrls.CloudService.Log, "https://log-alifield.ayla.com.cn/");

        LarkCommonController.loadCustomBaseUrl(AylaSystemSettings.CloudProvider.AWS, AylaSystemSettings.ServiceLocation.China, AylaSystemSettings.ServiceType.Field, ServiceUrls.CloudService.Metrics, "https://metric-alifield.ayla.com.cn/");

        LarkCommonController.loadCustomBaseUrl(AylaSystemSettings.CloudProvider.AWS, AylaSystemSettings.ServiceLocation.China, AylaSystemSettings.ServiceType.Field, ServiceUrls.CloudService.Device, "https://ads-alifield.ayla.com.cn/");

        LarkCommonController.loadCustomBaseUrl(AylaSystemSettings.CloudProvider.AWS, AylaSystemSettings.ServiceLocation.China, AylaSystemSettings.ServiceType.Field, ServiceUrls.CloudService.Datastream, "https://mstream-alifield.ayla.com.cn/");

        LarkCommonController.loadCustomBaseUrl(AylaSystemSettings.CloudProvider.AWS, AylaSystemSettings.ServiceLocation.China, AylaSystemSettings.ServiceType.Field, ServiceUrls.CloudService.mdssSubscription, "https://mdss-alifield.ayla.com.cn/");

        LarkCommonController.loadCustomBaseUrl(AylaSystemSettings.CloudProvider.AWS, AylaSystemSettings.ServiceLocation.China, AylaSystemSettings.ServiceType.Field, ServiceUrls.CloudService.Rules, "https://rulesservice-alifield.ayla.com.cn/");

        LarkLoader.init(ResourceUtils.readAssets2String("Html5_Lark_Public/app/app.json"), js2NativeCallback);

        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(android.app.Activity activity) {
                // sharedInstance can return null when the SDK is not set up yet, so pausing and
                // resuming are skipped then.
                MiteNia sharedNetwork = MiteNia.sharedInstance();
                if (sharedNetwork != null) {
                    Log.d(TAG, "onForeground: ");
                    sharedNetwork.onResume();
                }
            }

            @Override
            public void onBackground(android.app.Activity activity) {
                MiteNia miteNia = MiteNia.sharedInstance();
                if (miteNia != null) {
                    Log.d(TAG, "onBackground: ");
                    miteNia.onPause();
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "com.peltebex.app.SmartLark onCreate, FLAVOR:enableAutoUpdateMassDomain GIT_COMMIT_ID3101ed8 VERSION_CODE:20210330");

        //bugly初始化
        buglyInit();

        // 集成AutoSize 启动时初始化
        AutoSizeConfig.getInstance().setBaseOnWidth(true).getUnitsManager().setSupportSP(false).setSupportDP(false).setSupportSubunits(Subunits.MM);

        // 这个判断非常重要，这代表了开启的进程是否是编写的主进程，如果不是则退出初始化操作。
        if (ProcessUtils.isMainProcess()) {
            larkInit();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void buglyInit() {
        CrashReport.UserStrategy bugBuilder = new CrashReport.UserStrategy(this);
        bugBuilder.setUploadProcess(ProcessUtils.isMainProcess());      //在主进程中上报日志
        // The crash reporter's app id is read from the manifest meta-data.
        CrashReport.initCrashReport(this, MetaDataUtils.getMetaDataInApp("BUGLY_APPID"), false, bugBuilder);
        CrashReport.setAppVersion(this, "v3.3.0" + " 3101ed8");
    }

    private void copyAssetsPIDFiles(String pid) {
        // An empty or null pid copies nothing.
        if (TextUtils.isEmpty(pid)) {
            return;
        }

        File src = new File(LarkCoreController.getPidResourceRootDir() + File.separator + pid);
        // An existing pid directory is deleted so the asset copy replaces it entirely; otherwise
        // the directory is created first.
        if (src.exists()) {        //删除重新复制
            FileUtils.delete(src);
        } else {
            src.mkdirs();
        }

        ResourceUtils.copyFileFromAssets("Html5_Lark_Public/devices/" + pid, src.getAbsolutePath());
    }
}
