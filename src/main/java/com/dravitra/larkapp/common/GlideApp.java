/*
 * Static facade that mirrors Glide's entry points so callers go through one class. Getting the
 * singleton and cache directories, init and tearDown forward unchanged to Glide, while every with
 * overload forwards and casts the returned request manager to GlideRequests. Glide's own rules for
 * initialisation order and lifecycle binding apply unchanged.
 */
package com.dravitra.larkapp.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;


import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Static entry point. Each method only forwards to Glide, so all behaviour lives there.
 */
public final class GlideApp {

    private GlideApp() { /* can't be instantiated */ }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static File getPhotoCacheDir(Context context) {
        // Glide's default photo cache directory inside the app's cache folder.
        return Glide.getPhotoCacheDir(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void init(Glide glide) {
        // Installs an already built Glide instance as the singleton.
        Glide.init(glide);
    }

    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        // Clears the current singleton so the next get or with builds a new one.
        Glide.tearDown();
    }

    /**
     * The cast requires Glide to hand back a GlideRequests instance. Any other type throws
     * ClassCastException here.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        // Same as the one-argument form but names the cache subdirectory.
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, GlideBuilder builder) {
        // Builds the singleton from a caller-supplied GlideBuilder instead of the default
        // configuration.
        Glide.init(context, builder);
    }

    public static GlideRequests with(Activity activity) {
        // Activity, FragmentActivity and Fragment overloads tie the returned requests to that
        // host's lifecycle, so loads pause and clear with it.
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests with(androidx.fragment.app.FragmentActivity fragmentActivity) {
        return (GlideRequests) Glide.with(fragmentActivity);
    }

    public static GlideRequests with(androidx.fragment.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @Deprecated
    public static GlideRequests with(Fragment fragment) {
        // Takes the framework android.app.Fragment, distinct from the androidx overload above.
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests with(View view) {
        // For a View, Glide finds the hosting Fragment or Activity and uses its lifecycle.
        return (GlideRequests) Glide.with(view);
    }
}
