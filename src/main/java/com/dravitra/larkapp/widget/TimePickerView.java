/*
 * Builds two platform NumberPickers in code, joined by a colon label, and exposes them as one
 * hour-and-minute value. Both wheels get a change listener from createPicker. That listener reads
 * both current values and passes them to the single OnValueChangedListener field, so turning
 * either wheel reports the full time.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.dravitra.larkapp.R;

import java.util.Locale;

/**
 * Hour (0-23) and minute (0-59) wheels side by side. The listener fires when the user turns either
 * wheel; setHour and setMinute do not fire it.
 */
public class TimePickerView extends LinearLayout {

    public interface OnValueChangedListener {
        void onValueChange(TimePickerView view, int hour, int minute);
    }

    /**
     * These are android.widget.NumberPicker, not the 1-based subclass in this package, so the
     * values start at 0.
     */
    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private OnValueChangedListener onValueChangedListener;

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // The max values give ranges of 0-23 for hours and 0-59 for minutes.
        mHourPicker = createPicker(context, 23);
        mMinutePicker = createPicker(context, 59);

        TextView colon = new TextView(context);
        colon.setText(":");
        colon.setTextSize(18);
        colon.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        colon.setPadding(SizeUtils.dp2px(8), 0, SizeUtils.dp2px(8), 0);

        addView(mHourPicker);
        addView(colon);
        addView(mMinutePicker);
    }

    private NumberPicker createPicker(Context context, int maxValue) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        // Blocks focus on the inner text so the numbers can only be scrolled, not typed.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Locale.US keeps ASCII digits whatever the device language; 7 is shown as "07".
                return String.format(Locale.US, "%02d", value);
            }
        });
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The field is read when the wheel changes, so a listener set after construction
                // is still used, and a null one means changes are ignored.
                if (onValueChangedListener != null) {
                    // Both values are read after the platform has stored the new value, so the
                    // reported time already includes newVal.
                    onValueChangedListener.onValueChange(TimePickerView.this, getHour(), getMinute());
                }
            }
        });
        return picker;
    }

    public int getHour() {
        return mHourPicker.getValue();
    }

    public void setHour(int hour) {
        // The platform picker does not call its change listener from setValue, so the outer
        // listener stays silent here.
        mHourPicker.setValue(hour);
    }

    public int getMinute() {
        return mMinutePicker.getValue();
    }

    public void setMinute(int minute) {
        mMinutePicker.setValue(minute);
    }

    public void setOnValueChangedListener(OnValueChangedListener onValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener;
    }
}
