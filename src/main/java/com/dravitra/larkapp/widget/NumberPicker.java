/*
 * A subclass of the platform picker that starts its range at 1 and blocks focus on its inner text
 * field, so the value changes only by scrolling. setOnScrollListener wraps the given listener so
 * that it receives this subclass instead of the platform type.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform NumberPicker with positions starting at 1 (position n shows displayedValues[n - 1])
 * and a scroll listener typed on this class. The text cannot be edited, only scrolled.
 */
public class NumberPicker extends android.widget.NumberPicker {

    /**
     * scrollState 0 is idle, 1 touch scroll, 2 fling, as in the platform listener.
     */
    public interface OnScrollListener {
        void onScrollStateChange(NumberPicker view, int scrollState);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinValue(1);
        // Blocking descendant focus keeps the inner EditText from taking focus and opening the
        // keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnScrollListener(final OnScrollListener onScrollListener) {
        super.setOnScrollListener(new android.widget.NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(android.widget.NumberPicker view, int scrollState) {
                // The wrapper passes this outer instance rather than the platform view it was
                // handed.
                onScrollListener.onScrollStateChange(NumberPicker.this, scrollState);
            }
        });
    }
}
