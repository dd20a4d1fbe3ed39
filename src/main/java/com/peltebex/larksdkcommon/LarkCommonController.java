/*
 * Static helpers for common setup: init starts the H5 notification manager, and loadCustomBaseUrl
 * registers a custom server base URL with ServiceUrls through reflection.
 */
package com.peltebex.larksdkcommon;

import com.mitenia.aylasdk.AylaSystemSettings;
import com.mitenia.aylasdk.util.ServiceUrls;
import com.peltebex.larksdkcommon.h5.LarkJavaScriptNotificationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

//公用控制器 负责commonMain的初始化
public class LarkCommonController {
    private static final String TAG = "LarkCommonController";
    //开始h5通知
    public static void init(){
        LarkJavaScriptNotificationManager.beginNotify();
    }
    //加载指定的服务器地址 注意，这里是通过反射来完成这个动作的
    public static void loadCustomBaseUrl(AylaSystemSettings.CloudProvider provider,
                                              AylaSystemSettings.ServiceLocation location,
                                              AylaSystemSettings.ServiceType serviceType,
                                              ServiceUrls.CloudService cloudService,
                                              String baseUrl){
        try {
            // Calls the private static key method of ServiceUrls to build a map key from the four
            // service parameters, then puts baseUrl under that key in its private static URL map,
            // replacing any URL already stored there.
            Method m_key = ServiceUrls.class.getDeclaredMethod("key", AylaSystemSettings.CloudProvider.class,
                    AylaSystemSettings.ServiceLocation.class, AylaSystemSettings.ServiceType.class,
                    ServiceUrls.CloudService.class);
            m_key.setAccessible(true);
            Field f=ServiceUrls.class.getDeclaredField("__sCloudServiceURLProvider");
            f.setAccessible(true);
            // The field is static, so get takes null as its instance.
            Map map= (Map) f.get(null);
            //注册了自己的url
            map.put((String) m_key.invoke(null,provider,
                    location,serviceType,cloudService), baseUrl);
        } catch (Exception e) {
            // Any reflection failure, such as a missing method or field, is only printed, so the
            // URL is quietly left unregistered.
            e.printStackTrace();
        }

    }
}
