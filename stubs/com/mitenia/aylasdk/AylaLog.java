// Stand-in for the device-cloud SDK's logger: writes to logcat.
package com.mitenia.aylasdk;

import android.util.Log;

public class AylaLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void consoleLogDebug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
