/*
 * Resolves the base URL of one of four backend endpoints (cloud API, push, H5 web pages and phone
 * login) for a given region and environment tier. A static initializer fills four maps whose keys
 * come from key(), with one entry per region and tier pair. Each public getter looks its pair up
 * and hands the result to redirect, which can swap the scheme, host and port for those named by
 * the lark.server system property. The maps are only written during class initialization, so later
 * reads need no locking.
 */
package com.dravitra.larkapp.refactor;

import java.util.HashMap;
import java.util.Map;

public class ServiceUrls {
    /**
     * Environment tier. Every tier has an entry for every location in all four maps, so a lookup
     * with two non-null constants always finds a URL.
     */
    public enum ServiceType {
        DEV,
        TEST,
        MASS
    }

    /**
     * Only the MASS tier resolves to different hosts per location; DEV and TEST give all three
     * locations the same host.
     */
    public enum ServiceLocation {
        CHINA,
        US,
        EUR
    }
    private static Map<String, String> sCloudUrls = new HashMap<>();
    private static Map<String, String> sPushUrls = new HashMap<>();
    private static Map<String, String> sH5Urls = new HashMap<>();
    private static Map<String, String> sPhoneUrls = new HashMap<>();

    static {
        //缺省增加个dev环境的地址
        sCloudUrls.put(key(ServiceLocation.CHINA, ServiceType.DEV), "https://api-alpha.service.example");
        sCloudUrls.put(key(ServiceLocation.US, ServiceType.DEV), "https://api-alpha.service.example");
        sCloudUrls.put(key(ServiceLocation.EUR, ServiceType.DEV), "https://api-alpha.service.example");

        sPushUrls.put(key(ServiceLocation.CHINA, ServiceType.DEV), "https://notify-alpha.service.example");
        sPushUrls.put(key(ServiceLocation.US, ServiceType.DEV), "https://notify-alpha.service.example");
        sPushUrls.put(key(ServiceLocation.EUR, ServiceType.DEV), "https://notify-alpha.service.example");

        sH5Urls.put(key(ServiceLocation.CHINA, ServiceType.DEV), "https://web-alpha.service.example");
        sH5Urls.put(key(ServiceLocation.US, ServiceType.DEV), "https://web-alpha.service.example");
        sH5Urls.put(key(ServiceLocation.EUR, ServiceType.DEV), "https://web-alpha.service.example");

        // Phone URLs end with a slash, unlike the other three kinds.
        sPhoneUrls.put(key(ServiceLocation.CHINA, ServiceType.DEV), "https://auth-alpha.service.example/");
        sPhoneUrls.put(key(ServiceLocation.US, ServiceType.DEV), "https://auth-alpha.service.example/");
        sPhoneUrls.put(key(ServiceLocation.EUR, ServiceType.DEV), "https://auth-alpha.service.example/");


        //缺省增加个Test环境的地址
        sCloudUrls.put(key(ServiceLocation.CHINA, ServiceType.TEST), "https://api-beta.service.example");
        sCloudUrls.put(key(ServiceLocation.US, ServiceType.TEST), "https://api-beta.service.example");
        sCloudUrls.put(key(ServiceLocation.EUR, ServiceType.TEST), "https://api-beta.service.example");

        sPushUrls.put(key(ServiceLocation.CHINA, ServiceType.TEST), "https://notify-beta.service.example");
        sPushUrls.put(key(ServiceLocation.US, ServiceType.TEST), "https://notify-beta.service.example");
        sPushUrls.put(key(ServiceLocation.EUR, ServiceType.TEST), "https://notify-beta.service.example");

        sH5Urls.put(key(ServiceLocation.CHINA, ServiceType.TEST), "https://web-beta.service.example");
        sH5Urls.put(key(ServiceLocation.US, ServiceType.TEST), "https://web-beta.service.example");
        sH5Urls.put(key(ServiceLocation.EUR, ServiceType.TEST), "https://web-beta.service.example");

        sPhoneUrls.put(key(ServiceLocation.CHINA, ServiceType.TEST), "https://auth-beta.service.example/");
        sPhoneUrls.put(key(ServiceLocation.US, ServiceType.TEST), "https://auth-beta.service.example/");
        sPhoneUrls.put(key(ServiceLocation.EUR, ServiceType.TEST), "https://auth-beta.service.example/");


        //缺省增加个Mass环境的地址
        sCloudUrls.put(key(ServiceLocation.CHINA, ServiceType.MASS), "https://api.service.example");
        sCloudUrls.put(key(ServiceLocation.US, ServiceType.MASS), "https://api-region2.service.example");
        sCloudUrls.put(key(ServiceLocation.EUR, ServiceType.MASS), "https://api-region3.service.example");

        sPushUrls.put(key(ServiceLocation.CHINA, ServiceType.MASS), "https://notify.service.example");
        sPushUrls.put(key(ServiceLocation.US, ServiceType.MASS), "https://notify-region2.service.example");
        sPushUrls.put(key(ServiceLocation.EUR, ServiceType.MASS), "https://notify-region3.service.example");

        sH5Urls.put(key(ServiceLocation.CHINA, ServiceType.MASS), "https://web.service.example");
        sH5Urls.put(key(ServiceLocation.US, ServiceType.MASS), "https://web-region2.service.example");
        sH5Urls.put(key(ServiceLocation.EUR, ServiceType.MASS), "https://web-region3.service.example");

        sPhoneUrls.put(key(ServiceLocation.CHINA, ServiceType.MASS), "https://auth.service.example/");
        sPhoneUrls.put(key(ServiceLocation.US, ServiceType.MASS), "https://auth-region2.service.example/");
        sPhoneUrls.put(key(ServiceLocation.EUR, ServiceType.MASS), "https://auth-region3.service.example/");
    }

    public static String getCloudUrl(ServiceLocation location, ServiceType type) {
        return redirect(sCloudUrls.get(key(location, type)));
    }

    public static String getH5Url(ServiceLocation location, ServiceType type) {
        return redirect(sH5Urls.get(key(location, type)));
    }

    public static String getPhoneUrl(ServiceLocation location, ServiceType type) {
        return redirect(sPhoneUrls.get(key(location, type)));
    }

    public static String getPushUrl(ServiceLocation location, ServiceType type) {
        return redirect(sPushUrls.get(key(location, type)));
    }

    /**
     * With the system property lark.server set to a stand-in server's base URL (such as
     * http://127.0.0.1:8080), the scheme, host and port of url are replaced by it; unset, url is
     * returned unchanged.
     */
    public static String redirect(String url) {
        // Read on every call, so setting or clearing the property at runtime affects all later
        // lookups.
        String server = System.getProperty("lark.server");
        return server == null || url == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    private static String key(ServiceLocation location, ServiceType type) {
        // Joins the constant names with a dot, so EUR and TEST give "EUR.TEST".
        return String.format("%s.%s", location.name(), type.name());
    }
}
