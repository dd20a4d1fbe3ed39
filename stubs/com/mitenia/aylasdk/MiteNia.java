// Stand-in for the device-cloud SDK's entry point: settings, login manager and named sessions of
// the in-memory cloud (StandInCloud).
package com.mitenia.aylasdk;

import android.content.Context;

import com.mitenia.aylasdk.util.ServiceUrls;

import java.util.HashMap;
import java.util.Map;

/**
 * initialize creates the singleton once and afterwards only swaps the settings, so the login
 * manager and the named sessions survive. removeSessionManager drops a name only while it still
 * maps to that same manager. Connectivity is built on first use from the current context.
 */
public class MiteNia {
    private static MiteNia sInstance;

    private AylaSystemSettings systemSettings;
    private final AylaLoginManager loginManager = new AylaLoginManager();
    private final Map<String, AylaSessionManager> sessionManagers = new HashMap<>();
    private AylaConnectivity connectivity;

    private MiteNia(AylaSystemSettings systemSettings) {
        this.systemSettings = systemSettings;
    }

    /** Sets up the SDK; called again (another region) it keeps the open sessions. */
    public static synchronized void initialize(AylaSystemSettings systemSettings) {
        if (sInstance == null) {
            sInstance = new MiteNia(systemSettings);
        } else {
            sInstance.systemSettings = systemSettings;
        }
    }

    public static synchronized MiteNia sharedInstance() {
        return sInstance;
    }

    public static synchronized boolean isShutDown() {
        return sInstance == null;
    }

    public synchronized AylaSessionManager getSessionManager(String sessionName) {
        return sessionManagers.get(sessionName);
    }

    synchronized void putSessionManager(String sessionName, AylaSessionManager sessionManager) {
        sessionManagers.put(sessionName, sessionManager);
    }

    synchronized void removeSessionManager(AylaSessionManager sessionManager) {
        if (sessionManagers.get(sessionManager.getSessionName()) == sessionManager) {
            sessionManagers.remove(sessionManager.getSessionName());
        }
    }

    public AylaLoginManager getLoginManager() {
        return loginManager;
    }

    public AylaSystemSettings getSystemSettings() {
        return systemSettings;
    }

    public String getServiceUrl(ServiceUrls.CloudService service, String path) {
        return ServiceUrls.getBaseServiceURL(systemSettings, service) + path;
    }

    public Context getContext() {
        return systemSettings.context;
    }

    public synchronized AylaConnectivity getConnectivity() {
        if (connectivity == null) {
            connectivity = new AylaConnectivity(getContext());
        }
        return connectivity;
    }

    public AylaAPIRequest sendUserServiceRequest(AylaAPIRequest request) {
        return StandInCloud.send(request);
    }

    /** The stand-in keeps no connection to pause or resume. */
    public void onResume() {
    }

    public void onPause() {
    }
}
