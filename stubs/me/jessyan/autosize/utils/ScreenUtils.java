// Stands in for AndroidAutoSize's utils.ScreenUtils: the real screen size and the height of the
// navigation bar.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int[] getScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(point);
        return new int[]{point.x, point.y};
    }

    public static int[] getRawScreenSize(Context context) {
        Point point = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealSize(point);
        return new int[]{point.x, point.y};
    }

    /**
     * Raw minus usable height only; the library returns 0 when a gesture-navigation setting hides
     * the bar.
     */
    public static int getHeightOfNavigationBar(Context context) {
        return getRawScreenSize(context)[1] - getScreenSize(context)[1];
    }
}
