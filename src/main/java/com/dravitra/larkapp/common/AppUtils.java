/*
 * Reads the app's own package metadata to report its version name and version code, and reads the
 * app name from string resources. Both version methods look up the package by the context's own
 * package name and log a failed lookup instead of throwing, returning their starting default.
 */
package com.dravitra.larkapp.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.dravitra.larkapp.R;

/**
 * 应用程序相关工具类：获取应用名称、版本名称与版本号
 */
public class AppUtils {
    /**
     * 获取版本名称
     */
    public static String getAppVersionName(Context context) {
        // Returned unchanged as an empty string when the package lookup fails.
        String versionName = "";

        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }


        return versionName;
    }

    public static long getAppVersionCode(Context context) {
        // Stays 0 when the package lookup fails.
        long versionCode = 0;
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // getLongVersionCode exists only from API 28; older devices read the int versionCode
            // field, which is widened to long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            }else {
                versionCode = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionCode;
    }

    public static String getAppName(Context context) {
        return  context.getString(R.string.app_name);
    }

}
