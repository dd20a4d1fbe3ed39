package com.dravitra.larkapp.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import d.j.a.d_2;

import f.d.a.e_2;
import f.d.a.f_2;

import java.io.File;

/**
 * Static entry point. Each method only forwards to e_2, so all behaviour lives there.
 */
public final class GlideApp {

    /**
     * Only static methods are offered, so construction is blocked.
     */
    private GlideApp() { /* can't be instantiated */ }

    public static e_2 get(Context context) {
        return e_2.c(context);
    }

    public static File getPhotoCacheDir(Context context) {
        return e_2.j(context);
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    public static void init(e_2 glide) {
        e_2.p(glide);
    }

    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        e_2.u();
    }

    /**
     * The cast requires e_2 to hand back a GlideRequests instance. Any other type throws
     * ClassCastException here.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) e_2.A(context);
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        return e_2.k(context, cacheName);
    }

    @SuppressLint("VisibleForTests")
    public static void init(Context context, f_2 builder) {
        e_2.o(context, builder);
    }

    public static GlideRequests with(Activity activity) {
        return (GlideRequests) e_2.y(activity);
    }

    /**
     * Overloads are chosen by the static type of the argument. Passing an Activity typed as
     * Context takes the Context path.
     */
    public static GlideRequests with(d.j.a.e_2 fragmentActivity) {
        return (GlideRequests) e_2.D(fragmentActivity);
    }

    public static GlideRequests with(d_2 fragment) {
        return (GlideRequests) e_2.C(fragment);
    }

    /**
     * Kept only for callers using the platform Fragment type, which is deprecated.
     */
    @Deprecated
    public static GlideRequests with(Fragment fragment) {
        return (GlideRequests) e_2.z(fragment);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) e_2.B(view);
    }
}
