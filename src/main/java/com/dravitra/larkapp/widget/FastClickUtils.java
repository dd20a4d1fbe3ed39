/*
 * Detects repeated taps within a time window. Both isFastClick variants share one static
 * last-click time, so a call to either one restarts the window for the other.
 */
package com.dravitra.larkapp.widget;

import android.view.View;

/*
    快速点击事件
 */
public class FastClickUtils {


    private static final long CLICK_DISTANCE_NORMAL = 1000;

    private static long mLastClickTime;


    private static int mLastClickViewId;

    public static boolean isFastClick(View view) {
        return isFastClick(view, CLICK_DISTANCE_NORMAL);
    }

    public static boolean isFastClick(View view, long time) {
        if (view != null) {
            int clickId = view.getId();
            long currentTime = System.currentTimeMillis();
            long cacheTime = Math.abs(currentTime - mLastClickTime);
            // Returns true only for the same view id within time ms: view A at 0 ms and then A at
            // 600 ms gives true, but B at 600 ms gives false.
            if (cacheTime < time) {
                if (clickId == mLastClickViewId) {
                    mLastClickTime = currentTime;
                    mLastClickViewId = clickId;
                    return true;
                }
            }
            mLastClickTime = currentTime;
            mLastClickViewId = clickId;
        }
        return false;
    }

    public static boolean isFastClick() {

        long currentTime = System.currentTimeMillis();
        long timeZoon = currentTime - mLastClickTime;
        mLastClickTime = currentTime;
        // Unlike the view variant, any call within 1000 ms counts, and a zero or negative gap
        // counts as slow.
        if (0 < timeZoon && timeZoon < CLICK_DISTANCE_NORMAL) {
            return true;
        }
        return false;
    }
}
