// Stand-in for the Bugly crash-report client, whose report server can't be had here: it keeps the
// settings the app gives it and writes each caught exception to the log instead of uploading it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static String sAppId;
    private static String sAppVersion;
    private static String sUserId;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        // Only appId is kept; the context, isDebug and strategy are ignored, whereas the Bugly
        // client uses them to set up its reporting.
        sAppId = appId;
    }

    public static void setAppVersion(Context context, String version) {
        sAppVersion = version;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void postCatchedException(Throwable throwable) {
        Log.e(TAG, "app " + sAppId + " " + sAppVersion + ", user " + sUserId, throwable);
    }

    /** Which processes would upload; with nothing uploaded, there is nothing to keep. */
    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public UserStrategy setUploadProcess(boolean uploadProcess) {
            return this;
        }
    }
}
