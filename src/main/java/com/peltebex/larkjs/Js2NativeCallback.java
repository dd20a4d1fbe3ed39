/*
 * Native side of the "larkjs" bridge, set as LarkJSController.js2NativeCallback. LarkWebView calls
 * the getters and storage methods on the WebView's JavaScript thread and returns their results to
 * the page straight away. It posts every push and notify method to the main thread, after the
 * page's call has already returned.
 */
package com.peltebex.larkjs;

/**
 * What the web pages ask of the app through LarkWebView's "larkjs" object.
 */
public interface Js2NativeCallback {

    String getCurrentLanguage();

    String getLarkCloudToken();

    /**
     * groupKey is an int here but a String in pushDeviceGroupMoreInfo.
     */
    void notifyDeviceGroupSwitchChanged(int groupKey, boolean openState);

    /**
     * LarkWebView always passes the value as a String.
     */
    void notifyDevicePropertyChanged(String dsn, String propertyName, Object value);

    void pushAddDevice();

    void pushCommonTimer(String dsn, String actionName, String schPredicate);

    void pushCustomWebView(String url);

    void pushCycleTimer(String dsn);

    void pushDeviceGroupMoreInfo(String groupKey, String groupName);

    void pushDeviceMoreInfo(String dsn);

    void pushSmsAlarm(String dsn, String nodeDsn, String triggerAlarm, String propertyName,
                      String triggerType, String compareType, String value, String channel);

    void storageDelete(String key);

    String storageGet(String key);

    void storageSet(String key, String value);
}
