/*
 * Compound view that inflates a layout holding an image and two texts, fills them from the
 * ic_icon, second and third XML attributes, and adds the inflated tree as a child. setValue later
 * replaces the third text.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravitra.larkapp.R;

public class WeatherItem extends RelativeLayout {
    private ImageView itemFirst;
    private TextView itemSecond;
    private TextView itemThird;

    public WeatherItem(Context context) {
        this(context, null);
    }

    public WeatherItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflated with a null root, so the layout's root ignores its own layout_ attributes, and
        // addView gives it RelativeLayout's default wrap-content params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_weather_item, null);
        itemFirst = view.findViewById(R.id.item_first);
        itemSecond = view.findViewById(R.id.item_second);
        itemThird = view.findViewById(R.id.item_third);
        // A missing attribute yields a null drawable or text, which leaves that child empty.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.WeatherItem);
        Drawable icon = typedArray.getDrawable(R.styleable.WeatherItem_ic_icon);
        String second = typedArray.getString(R.styleable.WeatherItem_second);
        String third = typedArray.getString(R.styleable.WeatherItem_third);
        typedArray.recycle();
        itemFirst.setImageDrawable(icon);
        itemSecond.setText(second);
        itemThird.setText(third);
        addView(view);
    }

    /**
     * The null check covers a layout without item_third, where findViewById returns null.
     */
    public void setValue(String third){
        if (itemThird!=null){
           itemThird.setText(third);
        }
    }
}
