/*
 * Bridges Glide's startup to the app's MyGlideAppModule: one instance is made in the constructor,
 * and the options, component registration and manifest-parsing answer are all passed straight to
 * it. No module classes are excluded, and every request manager Glide builds comes from the
 * anonymous factory as a GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.dravitra.larkapp.common.GlideRequests;
import com.dravitra.larkapp.common.MyGlideAppModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor generates for the app's MyGlideAppModule, written by hand:
 * Glide loads it by this name, and its request managers are GlideRequests, which GlideApp.with
 * casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final MyGlideAppModule appGlideModule;

    /**
     * The context argument is not used; the delegate is created here so every later call reaches
     * the same instance.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyGlideAppModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    /**
     * An empty set means no module class is skipped.
     */
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
