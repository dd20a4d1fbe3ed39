/*
 * Package-wide static settings for the push SDK, including the application context that
 * LarkPushInterface records.
 */
package com.mitenia.android.lib.push.api;

import android.content.Context;

class LarkPushConstants {
    static final int BUILD_ID = 1;

    static final String SDK_VERSION_NAME = "";

    static boolean DEBUG_MODE = false;

    static Context mApplicationContext;
}
