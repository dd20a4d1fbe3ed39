/*
 * Adds only an apply override, so options merged into a GlideOptions keep that type in a chain;
 * the cast relies on super.apply returning the object it was called on.
 */
package com.dravitra.larkapp.common;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type (Glide's generated options class), written by hand with the one
 * member GlideRequests uses.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }
}
