/*
 * PopupWindow built through a fluent nested builder. The setters only record values on the
 * builder, and each returns it for chaining. create then makes a new window and applies every
 * recorded setting at once, including defaults for anything not set. Clipping is always enabled.
 */
package com.dravitra.larkapp.refactor.widget;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dravitra.larkapp.R;

public class CommonPopupWindow  extends PopupWindow {

    public static class Builer {


        /**
         * Defaults: wrap-content size; touchable, outside-touchable and focusable all on; an empty
         * BitmapDrawable background; and the main_menu_animstyle animation.
         */
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        boolean touchable = true;
        boolean outsideTouchable = true;
        boolean focusable = true;
        Drawable drawable = new BitmapDrawable();
        View view ;
        int style = R.style.main_menu_animstyle;
        public Builer setTouchable(boolean touchable){
            this.touchable  = touchable;
            return this;
        }
        public Builer setOutsideTouchable(boolean outsideTouchable){
            this.outsideTouchable  = outsideTouchable;
            return this;
        }

        /**
         * It sets focusability despite the spelling. Callers must use this exact name.
         */
        public Builer setFoucusable(boolean focusable){
            this.focusable  = focusable;
            return this;
        }

        public Builer setContentView(View view) {
            this.view = view;
            return this;
        }
        public Builer setBackgroundDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public Builer setAnimationStyle(int styleId) {
            this.style = styleId;
            return this;
        }
        public Builer setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * A content view is the only required setting. Without one, create throws
         * IllegalArgumentException before any other property is applied.
         */
        public CommonPopupWindow create(){
            CommonPopupWindow popWindow = new CommonPopupWindow();
            if (view != null){
                popWindow.setContentView(view);
            }else{
                throw  new IllegalArgumentException("PopupView's contentView is null");
            }
            popWindow.setWidth(width);
            popWindow.setHeight(height);
            popWindow.setTouchable(touchable);
            popWindow.setOutsideTouchable(outsideTouchable);
            popWindow.setFocusable(focusable);
            popWindow.setBackgroundDrawable(drawable);
            // With clipping enabled, the window is kept within the screen bounds rather than
            // extending past them.
            popWindow.setClippingEnabled(true);
            popWindow.setAnimationStyle(style);
            return popWindow;
        }
    }
}
