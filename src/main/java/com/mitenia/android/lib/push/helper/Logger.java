/*
 * Writes debug logs under the single tag LarkPush, with the caller's tag in brackets, for example
 * "[Utils] msg".
 */
package com.mitenia.android.lib.push.helper;

import android.util.Log;

public class Logger {
    private static final String TAG = "LarkPush";
    public static void d(String tag, String msg) {
        Log.d(TAG , "[" + tag  + "] " + msg);
    }
}
