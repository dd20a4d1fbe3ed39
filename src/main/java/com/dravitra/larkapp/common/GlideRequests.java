package com.dravitra.larkapp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import f.d.a.e_2;
import f.d.a.l_2;
import f.d.a.p.h_2;
import f.d.a.p.m_2;
import f.d.a.s.g_2;

import java.io.File;
import java.net.URL;

/**
 * RequestManager子类，所有请求均返回GlideRequest，默认请求选项统一包装为GlideOptions
 */
public class GlideRequests extends l_2 {
    public GlideRequests(e_2 glide, h_2 lifecycle, m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Wrapping non-GlideOptions here keeps every request built from this manager on GlideOptions,
     * so GlideRequest can cast its options without failing.
     */
    @Override
    protected void setRequestOptions(f.d.a.s.h_2 options) {
        if (options instanceof GlideOptions) {
            super.setRequestOptions(options);
        } else {
            // A plain options object is copied into a fresh GlideOptions instead of being stored
            // directly.
            super.setRequestOptions(new GlideOptions().apply(options));
        }
    }

    @Override
    public GlideRequests addDefaultRequestListener(g_2<Object> listener) {
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(f.d.a.s.h_2 options) {
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    /**
     * The cast-only overrides below narrow return types so chained calls keep the generated
     * request and option types.
     */
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> resourceClass) {
        // Every other as* method reaches this override, so all typed requests come back as
        // GlideRequest.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest) super.asBitmap();
    }

    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest) super.asDrawable();
    }

    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest) super.asFile();
    }

    @Override
    public GlideRequest<com.bumptech.glide.load.q.g.c_2> asGif() {
        return (GlideRequest) super.asGif();
    }

    @Override
    public GlideRequest<File> download(Object model) {
        return (GlideRequest) super.download(model);
    }

    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest) super.downloadOnly();
    }

    @Override
    public synchronized GlideRequests setDefaultRequestOptions(f.d.a.s.h_2 options) {
        return (GlideRequests) super.setDefaultRequestOptions(options);
    }

    /**
     * The untyped load overloads delegate to the numbered ones, which carry the
     * GlideRequest<Drawable> return type.
     */
    @Override
    public Object load(Bitmap bitmap) {
        return load_2(bitmap);
    }

    @Override
    public Object load(Drawable drawable) {
        return load_3(drawable);
    }

    @Override
    public Object load(Uri uri) {
        return load_5(uri);
    }

    @Override
    public Object load(File file) {
        return load_6(file);
    }

    @Override
    public Object load(Integer resourceId) {
        return load_7(resourceId);
    }

    @Override
    public Object load(Object model) {
        return load_10(model);
    }

    @Override
    public Object load(String string) {
        return load_4(string);
    }

    @Override
    @Deprecated
    public Object load(URL url) {
        return load_8(url);
    }

    @Override
    public Object load(byte[] bytes) {
        return load_9(bytes);
    }

    @Override
    public GlideRequest<Drawable> load_2(Bitmap bitmap) {
        return (GlideRequest) super.load_2(bitmap);
    }

    @Override
    public GlideRequest<Drawable> load_3(Drawable drawable) {
        return (GlideRequest) super.load_3(drawable);
    }

    @Override
    public GlideRequest<Drawable> load_4(String string) {
        return (GlideRequest) super.load_4(string);
    }

    @Override
    public GlideRequest<Drawable> load_5(Uri uri) {
        return (GlideRequest) super.load_5(uri);
    }

    @Override
    public GlideRequest<Drawable> load_6(File file) {
        return (GlideRequest) super.load_6(file);
    }

    @Override
    public GlideRequest<Drawable> load_7(Integer resourceId) {
        return (GlideRequest) super.load_7(resourceId);
    }

    @Override
    @Deprecated
    public GlideRequest<Drawable> load_8(URL url) {
        return (GlideRequest) super.load_8(url);
    }

    @Override
    public GlideRequest<Drawable> load_9(byte[] bytes) {
        return (GlideRequest) super.load_9(bytes);
    }

    @Override
    public GlideRequest<Drawable> load_10(Object model) {
        return (GlideRequest) super.load_10(model);
    }
}
