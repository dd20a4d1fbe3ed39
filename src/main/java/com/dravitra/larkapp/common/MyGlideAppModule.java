/*
 * Extends AppGlideModule without overriding anything, so Glide keeps its default configuration.
 */
package com.dravitra.larkapp.common;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideAppModule extends AppGlideModule {

}
