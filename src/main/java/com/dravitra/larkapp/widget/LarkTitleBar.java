/*
 * Custom title bar that inflates the titlebar layout into itself and exposes setters for a left
 * icon, a title text and a right icon. The constructor binds the three child views that every
 * setter writes to. The click setters both remember the listener in a field, which the getters
 * return, and attach it to the matching image view.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.dravitra.larkapp.R;

public class LarkTitleBar extends RelativeLayout {

    private ImageView ivLeft;
    private TextView tvTitle;
    private ImageView ivRight;

    public LarkTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's views directly under this
        // RelativeLayout, so the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.titlebar,this);
        ivLeft = findViewById(R.id.iv_left);
        tvTitle = findViewById(R.id.tv_title);
        ivRight = findViewById(R.id.iv_right);
    }

    /**
     * Stays null until setOnClickListenerLeft is called, and the getter returns it as stored.
     */
    private OnClickListener onClickListenerLeft;

    public OnClickListener getOnClickListenerLeft() {
        return onClickListenerLeft;
    }

    private OnClickListener onClickListenerRight;
    public OnClickListener getOnClickListenerRight() {
        return onClickListenerRight;
    }

    public void setLeftImageResource(@DrawableRes int id){
        ivLeft.setImageResource(id);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setLeftViewVisibility(int visibility) {
        ivLeft.setVisibility(visibility);
    }

    public void setOnClickListenerLeft(OnClickListener onClickListenerLeft) {
        this.onClickListenerLeft = onClickListenerLeft;
        ivLeft.setOnClickListener(onClickListenerLeft);
    }

    public void setOnClickListenerRight(OnClickListener onClickListenerRight) {
        this.onClickListenerRight = onClickListenerRight;
        ivRight.setOnClickListener(onClickListenerRight);
    }

    public void setRightImageResource(@DrawableRes int id){
        ivRight.setImageResource(id);
    }

    public void setRightViewVisibility(int visibility) {
        ivRight.setVisibility(visibility);
    }

    public void setTitle(String title){
        tvTitle.setText(title);
    }

    /**
     * Overload that resolves a string resource id instead of taking literal text.
     */
    public void setTitle(@StringRes int resId){
        tvTitle.setText(resId);
    }

}
