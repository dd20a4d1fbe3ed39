/*
 * Loads an image path into an ImageView through Glide. The placeholder resource shows while
 * loading and the error resource shows on failure. DiskCacheStrategy.ALL keeps both the source
 * data and the decoded result on disk.
 */
package com.dravitra.larkapp.refactor;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dravitra.larkapp.common.GlideApp;

public class ImageLoader {
    public static void loadImg(ImageView view, String path, int placeholder, int error) {
        GlideApp.with(view)
                .load(path)
                //占位符，也就是加载中的图片，可选
                .placeholder(placeholder)
                //错误占位符，也就是加载失败的图片，可选
                .error(error)
                //磁盘缓存策略，默认是DiskCacheStrategy.AUTOMATIC，可选
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view);
    }
}
