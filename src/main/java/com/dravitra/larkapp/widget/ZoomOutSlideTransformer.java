/*
 * Page transformer for a pager: pages shrink toward 85% as they move off center and slide back
 * toward the middle, and off-screen pages stay visible.
 */
package com.dravitra.larkapp.widget;

import android.view.View;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;

public class ZoomOutSlideTransformer extends ABaseTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override protected void onTransform(View view, float position) {
        float pageWidth = view.getWidth();
        float pageHeight = view.getHeight();
        float scaleFactor;
        if (position >=-1 || position <= 1){
            // Position 0 is the centered page. Scale is 1 − |position| but never below 0.85; e.g.
            // 0.1 gives 0.9 and 0.5 gives 0.85.
            scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float vertMargin = pageHeight *(1-scaleFactor) / 2;
            float horzMargin = pageWidth*(1-scaleFactor) / 2;

            view.setPivotY(pageHeight * 0.5f);
            view.setPivotX(pageWidth * 0.5f);
            // Shifts the page toward the center by the horizontal margin minus half the vertical
            // one. A 1000×1600 page at 0.85 gets 75 − 60 = 15 px.
            if (position < 0){
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }

    @Override protected boolean hideOffscreenPages() {
        return false;
    }

}
