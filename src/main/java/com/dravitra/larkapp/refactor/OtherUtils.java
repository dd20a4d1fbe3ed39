/*
 * Reads the status bar height from the platform's own dimension resources, without needing an
 * activity or a theme.
 */
package com.dravitra.larkapp.refactor;

import android.content.res.Resources;

public class OtherUtils {

    /**
     * Height of the status bar in pixels, or 0 when the system does not define one.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the system has no such resource, which leads to the 0
        // result.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
