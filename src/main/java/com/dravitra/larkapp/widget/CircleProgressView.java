/*
 * Draws a ring that fills clockwise from the top as a progress value rises toward a maximum.
 * onSizeChanged builds a near-full circle and gives it to a PathMeasure. The first onDraw starts
 * an endlessly repeating animator whose listener turns progress/max into a segment of that circle,
 * copies it into mLinePath, notifies the listener and requests a redraw. startLoading moves
 * progress toward a target with a second animator. pauseAnim, restartAnim and resetProgress act on
 * both animators, and detaching from the window cancels them.
 */
package com.dravitra.larkapp.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dravitra.larkapp.R;

import java.lang.reflect.Field;

public class CircleProgressView extends View {
    private String TAG = CircleProgressView.class.getSimpleName();

    private Paint mLinePaint;
    private Paint mTextPaint;

    private Path mLinePath;

    private PathMeasure mPathMeasure;

    private String mText;

    /**
     * One third of the smaller content dimension, set in onSizeChanged.
     */
    private int circleRadius;

    int x, y;

    private float max;
    private float progress;

    /**
     * Repeating animator started from onDraw; its listener never reads the animated value and only
     * serves as a redraw clock.
     */
    private ValueAnimator animator;
    /**
     * Makes onDraw create the repeating animator once per attachment; onDetachedFromWindow clears
     * it.
     */
    private boolean mMIsAnimatorPlaying;
    /**
     * One-shot animator from startLoading that raises progress toward a target.
     */
    private ValueAnimator mLocalAnimator;

    private float textSize;
    private int colorInt;
    /**
     * Ring thickness as a fraction of circleRadius.
     */
    private double STROKE_WIDTH_FACTOR;
    private float[] pos = new float[2];

    public interface ProgessListener {
        void onProgressListener(int progress);
    }


    private ProgessListener progessListener;

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgessListener(ProgessListener progessListener) {
        this.progessListener = progessListener;
    }

    public CircleProgressView(Context context) {
        this(context, null);

    }

    public CircleProgressView(Context context,AttributeSet attrs) {
        this(context, attrs,0);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute indexes within R.styleable.WaveView: 0 is the ring color, 1 the stroke factor
        // and 2 the text size, each with the given default when absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        textSize = array.getDimension(2,16);
        colorInt = array.getColor(0,Color.parseColor("#4DC1AD"));
        STROKE_WIDTH_FACTOR = array.getFloat(1,0.1f);
        array.recycle();
        init();
    }

    // Forces the animator duration scale so animations run even when system animations are scaled or disabled
    private static Field getField() throws NoSuchFieldException {
        Field sDurationStale = ValueAnimator.class.getDeclaredField("sDurationScale");
        sDurationStale.setAccessible(true);
        return sDurationStale;
    }

    private void init() {

        double random = Math.random();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(colorInt);

        mTextPaint = new Paint();
        mTextPaint.setColor(colorInt);

        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setAntiAlias(true);
        Log.d(TAG, "resumePush: "+textSize+"   "+random);
        mTextPaint.setTextSize(textSize);

        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mLinePath = new Path();
        mPathMeasure = new PathMeasure();


    }

    private void releaseAnim() {
        Log.d(TAG, "releaseAnim: ");
        // Both references are nulled so pauseAnim and restartAnim skip them until new animators
        // are built.
        if (animator != null) {
            animator.cancel();
            animator =null;
        }

        if (mLocalAnimator != null) {
            mLocalAnimator.cancel();
            mLocalAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnim();
        mMIsAnimatorPlaying = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing goes into an offscreen layer the size of the view, which restoreToCount
        // composites back.
        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        mLinePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mLinePath, mLinePaint);

        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);


        if (!mMIsAnimatorPlaying) {
            mMIsAnimatorPlaying = true;
            // Built only while the flag is false, so once running it keeps redrawing every 1.5 s
            // cycle without being recreated.
            animator = ValueAnimator.ofInt(0, x);
            animator.setDuration(1500);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Clamps to 0..1. For example, progress 30 and max 120 give 0.25, so the
                    // listener receives 25 and a quarter of the circle is drawn; progress above
                    // max draws the full ring.
                    double currentProgress = Math.max(0, progress / max);

                    currentProgress = Math.min(currentProgress, 1);

                    if (progessListener != null) {
                        progessListener.onProgressListener((int) (currentProgress * 100));
                    }
                    mLinePath.reset();
                    // Passing true starts the copied segment with a moveTo at its first point, so
                    // it begins at the top of the circle.
                    mPathMeasure.getSegment(0, (float) (mPathMeasure.getLength() * currentProgress), mLinePath, true);
                    mPathMeasure.getPosTan((float) (mPathMeasure.getLength() * currentProgress), pos, null);
                    // A zero-length operation so the extracted segment also renders on older
                    // hardware-accelerated canvases.
                    mLinePath.rLineTo(0, 0);
                    // postInvalidate schedules a redraw on the UI thread, so onDraw paints the new
                    // mLinePath.
                    postInvalidate();
                }
            });

            animator.start();
        }
        canvas.restoreToCount(count);
    }



    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 300×300 view with no padding, circleRadius is 100.
        circleRadius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight()
                , getHeight() - getPaddingTop() - getPaddingBottom()) / 3;

        // With factor 0.1 this is 10, giving a stroke width of 5 and an inset of 2.5.
        float boardWidth = (float) (circleRadius * STROKE_WIDTH_FACTOR);
        mLinePaint.setStrokeWidth(boardWidth / 2);

        x = getWidth() / 2 + circleRadius;
        y = getHeight() / 2 + circleRadius;

        Path path = new Path();
        float three_boardWidth = boardWidth / 4;
        // In the 300×300 example, 3*100/2 is 150 in integer math, so the rectangle spans 2.5 to
        // 297.5. The arc starts at 270°, the top, and sweeps 359.9° clockwise.
        path.addArc(new RectF(getWidth() / 2 - 3 * circleRadius / 2 + three_boardWidth
                , getHeight() / 2 - 3 * circleRadius / 2 + three_boardWidth
                , getWidth() / 2 + 3 * circleRadius / 2 - three_boardWidth
                , getHeight() / 2 + 3 * circleRadius / 2 - three_boardWidth), 270, 359.9f);

        // Every progress computation in onDraw reads its length from this measure, so no ring
        // appears before the first size change.
        mPathMeasure.setPath(path, true);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public void pauseAnim() {
        Log.d(TAG, "pauseAnim: ");
        if (animator != null) {
            animator.pause();
        }
        if (mLocalAnimator != null) {
            mLocalAnimator.pause();
        }
    }

    public void resetProgress() {
        // Only the loading animator is stopped; the repeating animator keeps running and draws the
        // emptied ring on its next update.
        if (mLocalAnimator != null) {
            mLocalAnimator.cancel();
            mLocalAnimator = null;
        }
        this.progress = 0;
        if (progessListener != null) {
            progessListener.onProgressListener(0);
        }
    }

    public void restartAnim() {
        Log.d(TAG, "restartAnim: ");
        // start() restarts each existing animator; paused ones run again from their beginning.
        if (animator != null) {
            Log.d(TAG, "restartAnim: 22222");
            animator.start();
        }
        if (mLocalAnimator != null) {
            mLocalAnimator.start();
        }
    }

    public void startLoading(float target, int upgradeTime) {
        if (getVisibility() != VISIBLE) {
            Log.d(TAG, "startLoading: 1");
            return;
        }
        // Does nothing while the view is not VISIBLE or when progress has already reached target.
        if (progress >= target) {
            Log.d(TAG, "startLoading: 2" + progress + " " + target);
            return;
        }
        if (mLocalAnimator != null && mLocalAnimator.isRunning()) {
            Log.d(TAG, "startLoading: 3");
            mLocalAnimator.cancel();
        }


        Log.d(TAG, "startLoading:4 " + target);

        // For example, progress 20, target 80 and upgradeTime 3000 advance 20 units per second.
        mLocalAnimator = ValueAnimator.ofFloat(progress, target);
        mLocalAnimator.setDuration(upgradeTime);
        mLocalAnimator.setInterpolator(new LinearInterpolator());
        mLocalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                // Progress only ever rises here, so a concurrent larger value is kept.
                if (progress <= currentValue) {
                    progress = currentValue;
                }
            }
        });


        try {
            // A scale of 1 gives the animators their nominal durations.
            getField().setFloat(null, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new loading animator begins here, together with a restart of the repeating one.
        restartAnim();

    }


}
