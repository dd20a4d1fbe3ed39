// Stand-in for the device-cloud SDK's table of service base URLs. The defaults use the reserved
// ".invalid" domain: requests under any base URL of this table are answered in memory.
package com.mitenia.aylasdk.util;

import com.mitenia.aylasdk.AylaSystemSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ServiceUrls {

    public enum CloudService {
        User,
        Log,
        Metrics,
        Device,
        Datastream,
        mdssSubscription,
        Rules
    }

    private static Map<String, String> __sCloudServiceURLProvider = new HashMap<>();

    static {
        for (AylaSystemSettings.CloudProvider provider : AylaSystemSettings.CloudProvider.values()) {
            for (AylaSystemSettings.ServiceLocation location : AylaSystemSettings.ServiceLocation.values()) {
                for (AylaSystemSettings.ServiceType type : AylaSystemSettings.ServiceType.values()) {
                    for (CloudService service : CloudService.values()) {
                        __sCloudServiceURLProvider.put(key(provider, location, type, service),
                                String.format(Locale.US, "https://%s-%s-%s.device-cloud.invalid/",
                                        service.name(), location.name(), type.name()).toLowerCase(Locale.US));
                    }
                }
            }
        }
    }

    private static String key(AylaSystemSettings.CloudProvider provider, AylaSystemSettings.ServiceLocation location,
                              AylaSystemSettings.ServiceType type, CloudService service) {
        return provider.name() + "/" + location.name() + "/" + type.name() + "/" + service.name();
    }

    /** The base URL of a service for the given settings. */
    public static String getBaseServiceURL(AylaSystemSettings settings, CloudService service) {
        return __sCloudServiceURLProvider.get(key(settings.cloudProvider, settings.serviceLocation, settings.serviceType, service));
    }

    /** The part of the URL after the base URL of one of the services, or null for any other URL. */
    public static String servicePath(String url) {
        for (String base : __sCloudServiceURLProvider.values()) {
            if (url != null && url.startsWith(base)) {
                return url.substring(base.length());
            }
        }
        return null;
    }
}
