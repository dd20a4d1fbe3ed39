/*
 * A settings row that inflates view_language_selection_item into itself and takes its title from
 * the itemTitle attribute. It hides its bottom line when showBottomLine is false. setCurrentRight
 * shows or removes the iv_right image, and getCurrentRight reads that state back from its
 * visibility.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitra.larkapp.R;

public class LanguageSelectionItemLayout extends FrameLayout {
    private ImageView iv_right;
    private TextView tv_title;

    public LanguageSelectionItemLayout(Context context) {
        this(context, null);
    }

    public LanguageSelectionItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageSelectionItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        //加载布局
        inflate(context, R.layout.view_language_selection_item, this);
        //获得自定义属性对象，加载自定义属性
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LanguageSelectionItemLayout);
        String title = ta.getString(R.styleable.LanguageSelectionItemLayout_itemTitle);
        // The bottom line is shown unless the attribute is set to false.
        boolean bottomLineVisible = ta.getBoolean(R.styleable.LanguageSelectionItemLayout_showBottomLine, true);
        // Recycled once both values are read; the typed array must not be used after this.
        ta.recycle();

        //加载控件
        iv_right = findViewById(R.id.iv_right);
        tv_title = findViewById(R.id.tv_title);

        //给控件赋值
        tv_title.setText(title);


        View bottom_line = findViewById(R.id.bottom_line);
        if (!bottomLineVisible) {
            // INVISIBLE keeps the line's space in the layout while hiding it.
            bottom_line.setVisibility(View.INVISIBLE);
        }
    }

    public void setCurrentRight(boolean ifRight) {
        // GONE removes the image from layout; getCurrentRight treats anything other than VISIBLE
        // as not current.
        iv_right.setVisibility(ifRight ? View.VISIBLE : View.GONE);
    }

    public boolean getCurrentRight() {
        return iv_right.getVisibility() == View.VISIBLE;
    }
}
