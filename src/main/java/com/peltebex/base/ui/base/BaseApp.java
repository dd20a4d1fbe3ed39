/*
 * Application base that initialises the utilcode Utils at start and offers applyLanguage to reset
 * a context's locales to the system's.
 */
package com.peltebex.base.ui.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.blankj.utilcode.util.Utils;

/**
 * Application 基类
 */
public class BaseApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first so that utilcode helpers can reach the application afterwards.
        Utils.init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * 让 context 使用系统当前的语言
     */
    public void applyLanguage(Context context) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Copies the whole system locale list, so any locale set on this context earlier is
        // replaced.
        configuration.setLocales(Resources.getSystem().getConfiguration().getLocales());
        // updateConfiguration changes the context's Resources in place.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
