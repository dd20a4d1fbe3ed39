// Stand-in for the device-cloud SDK's settings, handed to MiteNia.initialize.
package com.mitenia.aylasdk;

import android.content.Context;

/**
 * Plain public settings with defaults Field, USA, AWS and a 10000 ms timeout; nothing here checks
 * them.
 */
public class AylaSystemSettings {

    public enum ServiceType {
        Field,
        Development
    }

    public enum ServiceLocation {
        China,
        USA,
        Europe
    }

    public enum CloudProvider {
        AWS
    }

    public interface DeviceDetailProvider {
        String[] getManagedPropertyNames(AylaDevice device);
    }

    public Context context;
    public String appId;
    public String appSecret;
    public ServiceType serviceType = ServiceType.Field;
    public ServiceLocation serviceLocation = ServiceLocation.USA;
    public CloudProvider cloudProvider = CloudProvider.AWS;
    public DeviceDetailProvider deviceDetailProvider;
    public int defaultNetworkTimeoutMs = 10000;
    public boolean allowDSS;
    public boolean allowOfflineUse;
    public boolean allowLANConnectionToSharedDevices;
}
