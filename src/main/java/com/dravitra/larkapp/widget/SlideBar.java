/*
 * Splits its height into 27 equal slots, one for each letter plus "#", and maps touches to a slot
 * index. onTouchEvent keeps the current slot in mChoose, darkens the background while the bar is
 * touched and asks for a repaint. onDraw then paints the chosen slot in the default colour and the
 * rest in grey.
 */
package com.dravitra.larkapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SizeUtils;
import com.dravitra.larkapp.R;

/**
 * Vertical A-Z index bar. While a finger is on it the listener gets (true, letter) each time the
 * letter under the finger changes, and (false, last letter) when the finger lifts.
 */
public class SlideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean dragStart, String letter);
    }

    private OnTouchLetterChangeListenner onTouchLetterChangeListenner;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is under a finger, which is the state between gestures.
     */
    private int mChoose = -1;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(SizeUtils.sp2px(11));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner onTouchLetterChangeListenner) {
        this.onTouchLetterChangeListenner = onTouchLetterChangeListenner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a bar 540px tall gives slots 20px high.
        float itemHeight = (float) getHeight() / LETTERS.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // Only the slot whose index equals mChoose gets the highlight colour.
            mPaint.setColor(i == mChoose ? ContextCompat.getColor(getContext(), R.color.color_default)
                    : ContextCompat.getColor(getContext(), R.color.color_666666));
            // Baseline placed so the letter is centred in its slot.
            float y = itemHeight * i + itemHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with a 540px bar, y = 250 gives 250 / 540 * 27 = 12.5, which is cast down to
        // 12, the slot of "M".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamping keeps a finger dragged above or below the bar on "A" or "#" instead of indexing
        // outside the array.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#1A000000"));
                // Reporting only changes means a finger resting on one letter sends one event, not
                // one per move.
                if (index != mChoose) {
                    mChoose = index;
                    invalidate();
                    if (onTouchLetterChangeListenner != null) {
                        onTouchLetterChangeListenner.onTouchLetterChange(true, LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                // mChoose is still -1 if no down or move came first, and then no end event is
                // sent.
                if (onTouchLetterChangeListenner != null && mChoose >= 0) {
                    onTouchLetterChangeListenner.onTouchLetterChange(false, LETTERS[mChoose]);
                }
                // Reset so that the next gesture reports its first letter even when it is the same
                // one.
                mChoose = -1;
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }
}
