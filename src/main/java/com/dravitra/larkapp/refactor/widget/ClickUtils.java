/*
 * Adds no behaviour of its own: each member passes its arguments straight to the blankj class of
 * the same name.
 */
package com.dravitra.larkapp.refactor.widget;

import android.view.View;

/**
 * The two debouncing helpers of blankj ClickUtils that the app uses, under the app's own name.
 */
public class ClickUtils {

    /**
     * Repeat clicks on this view within one second are dropped.
     */
    public static void applySingleDebouncing(View view, View.OnClickListener listener) {
        com.blankj.utilcode.util.ClickUtils.applySingleDebouncing(view, listener);
    }

    /**
     * isGlobal: one window of duration ms shared by every global listener, otherwise per view.
     */
    public abstract static class OnDebouncingClickListener extends com.blankj.utilcode.util.ClickUtils.OnDebouncingClickListener {

        /**
         * Only passes both settings up; subclasses still implement onDebouncingClick from the
         * library class.
         */
        public OnDebouncingClickListener(boolean isGlobal, long duration) {
            super(isGlobal, duration);
        }
    }
}
