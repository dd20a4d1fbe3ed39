/*
 * Shows an asset image like its parent view, but draws the home_bg_alpha drawable as a second
 * layer over every decoded image before it is set.
 */
package com.dravitra.larkapp.refactor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.dravitra.larkapp.R;

public class AlphaBgImageView extends AssetsSourceImageView {
    public AlphaBgImageView(Context context) {
        super(context);
    }

    public AlphaBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaBgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public Drawable getShowDrawable(Drawable drawable) {
        // LayerDrawable draws layers in array order, so the overlay sits above the decoded image;
        // both layers share the drawable's full bounds.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, ContextCompat.getDrawable(getContext(), R.drawable.home_bg_alpha)});
        return layerDrawable;
    }
}
