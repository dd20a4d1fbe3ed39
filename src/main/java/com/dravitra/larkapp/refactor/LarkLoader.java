/*
 * Reads the app configuration and sets up the Lark JS, common and core controllers, plus MiteNia,
 * for one region. init parses the JSON into the static larkAppConfig, initializes the JS and
 * common controllers, then hands the code from Controller.currentRegionType to applyOemConfig.
 * applyOemConfig picks the OEM entry whose serviceLocation equals that code and keeps it in the
 * static currentOemConfigBean. It then builds MiteNia settings from that entry and maps the code
 * to ServiceUrls addresses for the core controller and phone server. applyOemConfig depends on
 * init having filled larkAppConfig first.
 */
package com.dravitra.larkapp.refactor;

import android.util.Log;

import com.mitenia.aylasdk.AylaDevice;
import com.mitenia.aylasdk.MiteNia;
import com.mitenia.aylasdk.AylaSystemSettings;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.GsonUtils;
import com.peltebex.larkcore.LarkCoreController;
import com.peltebex.larkjs.Js2NativeCallback;
import com.peltebex.larkjs.LarkJSController;
import com.peltebex.larksdkcommon.LarkCommonController;
import com.dravitra.phoneservice.PhoneServerManager;

/**
 * <pre>
 *     desc   : 加载器
 * </pre>
 */
public class LarkLoader {

    private static final String TAG = "LarkLoader";

    /**
     * Null until init runs; while it is null, applyOemConfig finds no OEM entry.
     */
    public static LarkAppConfig larkAppConfig;
    /**
     * The entry chosen by applyOemConfig. createSystemSettings reads it, so it must be set before
     * that method runs.
     */
    public static LarkAppConfig.OemConfigBean currentOemConfigBean;

    /**
     * 应用oem配置
     */
    public static void applyOemConfig(LarkAppConfig.APPServiceLocation appServiceLocation) {
        Log.d(TAG, "applyOemConfig: " + appServiceLocation);
        // A region code with no APPServiceLocation arrives here as null, which clears the
        // selection and skips all setup below.
        if (null == appServiceLocation) {
            currentOemConfigBean = null;
            return;
        }

        //解析当前使用的oem配置
        if (null != larkAppConfig && null != larkAppConfig.getOemConfig()) {
            for (LarkAppConfig.OemConfigBean oemConfigBean : larkAppConfig.getOemConfig()) {
                if (oemConfigBean.getServiceLocation() == appServiceLocation.getIntegerValue()) {
                    currentOemConfigBean = oemConfigBean;
                    // Called after the assignment above because createSystemSettings builds its
                    // settings from currentOemConfigBean.
                    MiteNia.initialize(createSystemSettings());
                    break;
                }
            }
        }


        if (null != currentOemConfigBean) {
            //初始化服务器地址
            ServiceUrls.ServiceLocation serviceLocation = ServiceUrls.ServiceLocation.CHINA;
            if (currentOemConfigBean.getServiceLocation() == LarkAppConfig.APPServiceLocation.USA.getIntegerValue() ||
                    currentOemConfigBean.getServiceLocation() == LarkAppConfig.APPServiceLocation.USA_DEV.getIntegerValue()) {
                serviceLocation = ServiceUrls.ServiceLocation.US;
            } else if (currentOemConfigBean.getServiceLocation() == LarkAppConfig.APPServiceLocation.Europe.getIntegerValue()
                    || currentOemConfigBean.getServiceLocation() == LarkAppConfig.APPServiceLocation.Europe_DEV.getIntegerValue()) {
                serviceLocation = ServiceUrls.ServiceLocation.EUR;
            }
            // MASS is the only service type used, so the cloud, push, H5 and phone addresses
            // differ only by location.
            ServiceUrls.ServiceType serviceType = ServiceUrls.ServiceType.MASS;
            LarkCoreController.init(ServiceUrls.getCloudUrl(serviceLocation, serviceType),
                    ServiceUrls.getPushUrl(serviceLocation, serviceType),
                    ServiceUrls.getH5Url(serviceLocation, serviceType), false);
            PhoneServerManager.getInstance().setBaseUrl(ServiceUrls.getPhoneUrl(serviceLocation, serviceType));

        }
    }

    /**
     * Throws a NullPointerException at getAppId if currentOemConfigBean is null.
     */
    private static AylaSystemSettings createSystemSettings() {
        //初始化信息
        Log.d(TAG, "createSystemSettings: " + currentOemConfigBean);
        AylaSystemSettings systemSettings = new AylaSystemSettings();
        //设置context
        systemSettings.context = Utils.getApp();
        //设置appId和appSecret
        systemSettings.appId = currentOemConfigBean.getAppId();
        systemSettings.appSecret = currentOemConfigBean.getAppSecret();


        //设置环境和服务器位置
        AylaSystemSettings.ServiceType mServiceType = AylaSystemSettings.ServiceType.Field;
        //设置服务器位置
        AylaSystemSettings.ServiceLocation mServiceLocation = AylaSystemSettings.ServiceLocation.China;
        //设置云服务商
        AylaSystemSettings.CloudProvider mCloudProvider = AylaSystemSettings.CloudProvider.AWS;
        // Codes 1, 3 and 4 give Field with China, USA and Europe, and codes 11, 13 and 14 give
        // Development with the same three locations; for example, 14 yields Development and
        // Europe. Any other code keeps the Field and China defaults.
        if (currentOemConfigBean.getServiceLocation() == LarkAppConfig.APPServiceLocation.CHINA.getIntegerValue()) {
            mServiceType = AylaSystemSettings.ServiceType.Field;
            mServiceLocation = AylaSystemSettings.ServiceLocation.China;
        } else if (currentOemConfigBean.getServiceLocation() == LarkAppConfig.APPServiceLocation.USA.getIntegerValue()) {
            mServiceType = AylaSystemSettings.ServiceType.Field;
            mServiceLocation = AylaSystemSettings.ServiceLocation.USA;
        } else if (currentOemConfigBean.getServiceLocation() == LarkAppConfig.APPServiceLocation.Europe.getIntegerValue()) {
            mServiceType = AylaSystemSettings.ServiceType.Field;
            mServiceLocation = AylaSystemSettings.ServiceLocation.Europe;
        } else if (currentOemConfigBean.getServiceLocation() == LarkAppConfig.APPServiceLocation.CHINA_DEV.getIntegerValue()) {
            mServiceType = AylaSystemSettings.ServiceType.Development;
            mServiceLocation = AylaSystemSettings.ServiceLocation.China;
        } else if (currentOemConfigBean.getServiceLocation() == LarkAppConfig.APPServiceLocation.USA_DEV.getIntegerValue()) {
            mServiceType = AylaSystemSettings.ServiceType.Development;
            mServiceLocation = AylaSystemSettings.ServiceLocation.USA;
        } else if (currentOemConfigBean.getServiceLocation() == LarkAppConfig.APPServiceLocation.Europe_DEV.getIntegerValue()) {
            mServiceType = AylaSystemSettings.ServiceType.Development;
            mServiceLocation = AylaSystemSettings.ServiceLocation.Europe;
        }
        systemSettings.serviceType = mServiceType;
        systemSettings.serviceLocation = mServiceLocation;
        // The cloud provider is the same for every region; only the service type and location
        // vary.
        systemSettings.cloudProvider = mCloudProvider;
        //设置device info
        systemSettings.deviceDetailProvider = new AylaSystemSettings.DeviceDetailProvider() {
            @Override
            public String[] getManagedPropertyNames(AylaDevice device) {
                return null;
            }
        };
        //设置默认的网络的超时，单位ms
        systemSettings.defaultNetworkTimeoutMs = 10 * 1000;
        //设置是否允许
        systemSettings.allowDSS = true;
        systemSettings.allowOfflineUse = true;
        systemSettings.allowLANConnectionToSharedDevices = true;
        return systemSettings;
    }

    /**
     * Order matters here: the JSON is parsed first because applyOemConfig reads larkAppConfig, and
     * the JS and common controllers are initialized before the region is applied.
     */
    public static void init(String jsonString, Js2NativeCallback js2NativeCallback) {
        //解析配置文件
        larkAppConfig = GsonUtils.fromJson(jsonString, LarkAppConfig.class);
        //初始化所有功能
        //获取当前地区
        int currentRegionType = Controller.currentRegionType();
        //初始化lark_js
        LarkJSController.init(js2NativeCallback);
        //初始化lark_common
        LarkCommonController.init();
        //应用服务器地址
        applyOemConfig(LarkAppConfig.APPServiceLocation.getInstance(currentRegionType));


    }
}
