/*
 * Static view helpers: one resolves a colour attribute from the context's theme, and one reports
 * the display width in pixels.
 */
package com.ashokvarma.bottomnavigation.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

public class ViewUtils {

    public static int resolveColorAttr(Context context, int resId) {
        TypedValue tv = new TypedValue();
        TypedArray arr = context.obtainStyledAttributes(tv.data, new int[]{
                resId
        });
        // Returns 0 when the attribute does not resolve to a colour.
        int color = arr.getColor(0, 0);
        // The colour is read before recycle, because the TypedArray must not be used after it is
        // returned to the pool.
        arr.recycle();
        return color;
    }

    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // getSize fills the point with the display size in pixels, and only the x value is
        // returned.
        wm.getDefaultDisplay().getSize(point);
        return point.x;
    }

}
