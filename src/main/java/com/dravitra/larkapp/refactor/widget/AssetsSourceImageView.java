/*
 * Loads an image from the app's assets into an image view, scaled down to roughly the view's size.
 * setAssetsImagePath queues the work on the view. When it runs, decodeDrawable reads the image
 * bounds first and asks calculateInSampleSize for a sampling factor. It then decodes the pixels at
 * that factor and passes the result through the overridable getShowDrawable hook before display.
 */
package com.dravitra.larkapp.refactor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

public class AssetsSourceImageView extends AppCompatImageView {
    private final static String TAG = AssetsSourceImageView.class.getSimpleName();

    public AssetsSourceImageView(Context context) {
        super(context);
    }

    public AssetsSourceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssetsSourceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The ratio comes from the source's smaller side. For a 2000x1000 source and a 500x500 view,
     * heightRatio is 2 and widthRatio is 4; since width > height, the result is 2. A source that
     * already fits returns 1.
     */
    private int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            if (width > height) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }
        return inSampleSize;
    }

    private Drawable decodeDrawable(String path) throws Exception {
        InputStream assetsInputStream = getContext().getAssets().open(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels. The stream
        // must be rewound before the real decode.
        options.inJustDecodeBounds = true;
        Bitmap image = BitmapFactory.decodeStream(assetsInputStream, null, options);
        options.inSampleSize = calculateInSampleSize(options, getWidth(), getHeight());
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        assetsInputStream.reset();
        image = BitmapFactory.decodeStream(assetsInputStream, null, options);
        assetsInputStream.close();

        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), image);

        return bitmapDrawable;
    }


    /**
     * Hook for subclasses to wrap or replace the decoded drawable. It returns the drawable
     * unchanged here.
     */
    public Drawable getShowDrawable(Drawable drawable) {
        return drawable;
    }


    public void setAssetsImagePath(final String assetsImagePath) {
        Log.d(TAG, "setAssetsImagePath: ");
        // Decoding is deferred to a queued message, so getWidth and getHeight are read when it
        // runs rather than at call time. Any exception from opening or decoding is printed, and
        // the current image stays as it was.
        post(new Runnable() {
            @Override
            public void run() {
                try {


                    setImageDrawable(getShowDrawable(decodeDrawable(assetsImagePath)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
