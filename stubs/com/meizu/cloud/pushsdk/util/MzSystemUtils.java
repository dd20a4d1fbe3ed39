// Stands in for com.meizu.cloud.pushsdk.util.MzSystemUtils (Meizu push SDK, served by no registry).
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

public class MzSystemUtils {

    /**
     * True on a device made by Meizu (Build.MANUFACTURER).
     */
    public static boolean isBrandMeizu(Context context) {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
