/*
 * A compound view that inflates view_app_bar into itself and fills the title, right text and right
 * icon from the AppBar XML attributes. The title and right text can be changed later through
 * setters. The right icon is set only once, in the constructor.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.larkapp.R;

/**
 * App bar with a back icon on the left, a centred title and a right text or icon. The ids inside
 * (appbar_root_rl_ff91090, iv_left, tv_left, iv_right, tv_right) are the ones that
 * BaseActivity/BaseFragment.refreshUI look up to attach the click handlers.
 */
public class AppBar extends FrameLayout {

    private TextView tvTitle;
    private TextView tvRight;

    public AppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root adds the layout's views as children, so the findViewById
        // calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_app_bar, this);
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        ImageView ivRight = findViewById(R.id.iv_right);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AppBar);
        String centerText = ta.getString(R.styleable.AppBar_centerText);
        String rightText = ta.getString(R.styleable.AppBar_rightText);
        Drawable rightIcon = ta.getDrawable(R.styleable.AppBar_rightIcon);
        // All values are read out before recycle, because the TypedArray must not be used after
        // it.
        ta.recycle();

        setCenterText(centerText);
        // A rightText attribute left out of the XML arrives as null, which hides tv_right.
        setRightText(rightText);
        // Without a rightIcon attribute, iv_right keeps whatever visibility the layout gives it.
        if (rightIcon != null) {
            ivRight.setImageDrawable(rightIcon);
            ivRight.setVisibility(View.VISIBLE);
        }
    }

    public void setCenterText(String text) {
        tvTitle.setText(text);
    }

    /**
     * null hides the right text together with its click area.
     */
    public void setRightText(String text) {
        tvRight.setText(text);
        tvRight.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }
}
