/*
 * Draws a circular progress gauge: a ring, a disc filled from the bottom by a moving wave whose
 * level follows progress / max, a percentage label, and an outer arc traced from the top with a
 * dot at its end. onSizeChanged derives all geometry and sets up the arc's PathMeasure. The first
 * onDraw starts an endlessly repeating animator that shifts the wave. On every frame that animator
 * recomputes level, label and arc from progress and calls postInvalidate. Progress changes from
 * setProgress, resetProgress or the startLoading animator show up only on that animator's next
 * frame. Visibility changes pause or restart both animators.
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dravitra.larkapp.R;

public class WaveView extends View {
    private String TAG = WaveView.class.getSimpleName();
    private Paint mPaint;
    private Paint mLinePaint;
    private Paint mCirclePaint;
    private Paint mTextPaint;
    private Path mPath;
    private Path mLinePath;
    private PathMeasure mPathMeasure;
    /**
     * Horizontal shift of the wave path, animated from 0 to x. The wave pattern repeats every x
     * pixels, so the loop has no visible jump.
     */
    private int mOffset;
    /**
     * Filled height in pixels above the circle bottom y, from 0 when empty to 2 × circleRadius
     * when full.
     */
    private int mWaveHeight;
    private String mText;
    private int circleRadius;
    private int waveAmplitude;//波幅值
    /**
     * Stays 0 until setMax. In that state any positive progress shows full, and zero progress
     * gives NaN, which casts to 0 and shows "0%".
     */
    private float max;
    private float progress;

    private float textSize;

    /**
     * Ring stroke width as a fraction of circleRadius, read from the colorHist attribute.
     */
    private double STROKE_WIDTH_FACTOR;
    private int colorInt;

    public WaveView(Context context) {
        this(context, null);
    }

    /**
     * 初始化画笔
     */
    private void init() {
        double random = Math.random();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // One fill paint serves both the white mask disc and the wave, so onDraw switches its
        // color and transfer mode on every frame.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(colorInt);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(colorInt);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setColor(colorInt);
        // Stroke width is left unset here and derived from circleRadius in onSizeChanged.
        mCirclePaint.setStyle(Paint.Style.STROKE);

        mTextPaint = new Paint();
        mTextPaint.setColor(colorInt);
        mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mTextPaint.setAntiAlias(true);
        Log.d(TAG, "resumePush: "+textSize+"   "+random);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mOffset = 0;
        mWaveHeight = 0;
        mPath = new Path();
        mLinePath = new Path();
        mPathMeasure = new PathMeasure();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas passed to onDraw comes with its own save level, which is left to the caller.
        mPath.reset();

        // Draws into an offscreen layer so the SRC_IN mode below combines only with this view's
        // ring and disc, not with what lies behind the view. restoreToCount composites the layer
        // back.
        int saveLayerCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (circleRadius * (1 - STROKE_WIDTH_FACTOR / 2)), mCirclePaint);
        mPaint.setColor(Color.WHITE);
        // The white disc reaches 1 px past the ring's center line; e.g. with radius 100 and factor
        // 0.1 the ring spans 90–100 and the disc 96. Ring and disc are the only content in the
        // layer, so the SRC_IN wave shows only over their pixels.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (float) (circleRadius * (1 - STROKE_WIDTH_FACTOR / 2) + 1), mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // Restores the wave color after the white mask.
        mPaint.setColor(colorInt);

        // Builds a closed shape: the right edge runs from the level line down to the circle bottom
        // y, across to the left, then back up. Four half-wave curves, each x/2 wide, follow with
        // control points alternately waveAmplitude below and above the line y − mWaveHeight.
        mPath.moveTo(x + mOffset, y - mWaveHeight);
        mPath.lineTo(x + mOffset, y);
        mPath.lineTo(-(x + mOffset), y);
        mPath.lineTo(-(x + mOffset), y - mWaveHeight);

        mPath.quadTo(-x * 3 / 4 + mOffset, y - mWaveHeight + waveAmplitude, -x / 2 + mOffset, y - mWaveHeight);
        mPath.quadTo(-x / 4 + mOffset, y - mWaveHeight - waveAmplitude, 0 + mOffset, y - mWaveHeight);//第一个水波
        mPath.quadTo(x / 4 + mOffset, y - mWaveHeight + waveAmplitude, x / 2 + mOffset, y - mWaveHeight);
        mPath.quadTo(3 * x / 4 + mOffset, y - mWaveHeight - waveAmplitude, x + mOffset, y - mWaveHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        // The outer arc is stroked, then the paint is switched to fill so the end dot is solid.
        // The style is set every frame because the same paint serves both.
        mLinePaint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(mLinePath, mLinePaint);
        mLinePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        canvas.drawCircle(pos[0], pos[1], dotRadious, mLinePaint);
        // The animator is created lazily on the first draw, because x is only known after
        // onSizeChanged. The flag is cleared in releaseAnim, so a new animator is created on the
        // next draw.
        if (!mMIsAnimatorPlaying){
            mMIsAnimatorPlaying=true;
            // The offset runs from 0 to x, one full wavelength, every 1.5 s with linear timing and
            // infinite repeat, so the wave slides right continuously.
            animator = ValueAnimator.ofInt(0, x);
            animator.setDuration(1500);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mOffset = (int) animation.getAnimatedValue();
                    // Fill fraction clamped to [0, 1]. For example, progress 60 of max 100 gives
                    // 0.6, a height of 120 px at radius 100 and the label "60%"; 150 of 100 clamps
                    // to 1.0.
                    double amount = Math.min(Math.max(0.0, progress / max), 1.0);
                    mWaveHeight = (int) (amount * 2 * circleRadius);
                    mText = String.valueOf((int) (amount * 100)) + "%";
                    // Once the level passes the center, where the label sits, the text turns white
                    // so it stays readable on the wave color.
                    if (mWaveHeight > circleRadius){
                        mTextPaint.setColor(Color.WHITE);
                    } else {
                        mTextPaint.setColor(colorInt);
                    }
                    mLinePath.reset();
                    // Copies the same fraction of the outer arc, starting from the top, and stores
                    // its end point in pos for the dot. With amount 0.25 the arc covers a quarter
                    // turn clockwise and ends at the right side.
                    mPathMeasure.getSegment(0, (float) (mPathMeasure.getLength() * amount), mLinePath, true);
                    mPathMeasure.getPosTan((float) (mPathMeasure.getLength() * amount), pos, null);
                    mLinePath.rLineTo(0, 0);
                    // Schedules onDraw, which draws the values just computed.
                    postInvalidate();
                }
            });
            animator.start();
        }
        // The baseline centers the text's top-to-bottom box on the view center: center + half the
        // box height − bottom.
        canvas.drawText(mText, getWidth() / 2, getHeight() / 2 + (mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top) / 2 - mTextPaint.getFontMetrics().bottom, mTextPaint);
        // The next frame draws the white disc with mPaint into an empty layer, and under SRC_IN
        // that disc would produce nothing.
        mPaint.setXfermode(null);
        mTextPaint.setXfermode(null);
        canvas.restoreToCount(saveLayerCount);
    }

    private float[] pos = new float[2];
    private int dotRadious;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is a third of the smaller content side, leaving room for the outer arc at
        // about 1.5 × the radius. A 300×300 view without padding gives 100.
        circleRadius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 3;
        waveAmplitude = (int) (circleRadius * 0.2);
        float strokePanelWidth = (float) (circleRadius * STROKE_WIDTH_FACTOR);
        mCirclePaint.setStrokeWidth(strokePanelWidth);
        mLinePaint.setStrokeWidth(strokePanelWidth / 2);
        dotRadious = circleRadius * 5 / 85;
        x = getWidth() / 2 + circleRadius;//圆的右边缘
        y = getHeight() / 2 + circleRadius;//圆的底部
        Path path = new Path();
        // Bounds of the outer arc: a square of half-side 1.5 × radius, inset by a quarter of the
        // ring width plus the dot radius. For radius 100 on 300×300 that is 7.5 to 292.5, so the
        // dot's edge reaches at most 147.5 from the center.
        float v1 = getWidth() / 2 - circleRadius * 3 / 2 + strokePanelWidth / 4 + dotRadious;
        float v2 = getHeight() / 2 - circleRadius * 3 / 2 + strokePanelWidth / 4 + dotRadious;
        float v3 = getWidth() / 2 + circleRadius * 3 / 2 - strokePanelWidth / 4 - dotRadious;
        float v4 = getHeight() / 2 + circleRadius * 3 / 2 - strokePanelWidth / 4 - dotRadious;
        // Starts at 270°, the top, and sweeps a full circle clockwise; this is the path that the
        // animator listener measures and samples.
        path.addArc(new RectF(v1, v2, v3, v4), 270, 360);
        mPathMeasure.setPath(path, true);
    }

    private ValueAnimator animator;
    private boolean mMIsAnimatorPlaying;
    /**
     * Circle's right edge and bottom in view pixels, set in onSizeChanged. x is also the
     * wavelength and the range of the wave animator.
     */
    int x;
    int y;
    /**
     * Moves progress toward a target in startLoading, and is paused, restarted and released
     * together with the wave animator.
     */
    private ValueAnimator mLocalAnimator;

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The null checks in pauseAnim and restartAnim let this run before either animator exists.
        if (visibility == VISIBLE) {
            restartAnim();
        } else {
            pauseAnim();
        }
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before init, which copies colorInt and textSize into the paints. The
        // textSize default of 16 is in pixels, since getDimension returns its default unchanged.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        textSize = attr.getDimension(R.styleable.WaveView_textSize, 16);
        colorInt = attr.getColor(R.styleable.WaveView_colorInt, Color.parseColor("#4DC1AD"));
        STROKE_WIDTH_FACTOR = attr.getFloat(R.styleable.WaveView_colorHist, 0.1f);
        attr.recycle();
        init();
    }

    /**
     * pause keeps each animator's position. restartAnim calls start, which replays from the
     * beginning; for the progress animator that means from its original start value to its target.
     */
    public void pauseAnim(){
        Log.d(TAG, "pauseAnim: ");
        if (null !=animator){
            animator.pause();
        }if (null != mLocalAnimator) {
            mLocalAnimator.pause();
        }
    }

    /**
     * Cancels and drops both animators. The wave animator is rebuilt on the next draw, the
     * progress animator is not, and progress keeps its last animated value.
     */
    public void releaseAnim(){
        Log.d(TAG, "releaseAnim: ");
        if (null !=animator){
            animator.cancel();
            animator = null;
        }
        mMIsAnimatorPlaying = false;
        if (null != mLocalAnimator){
            mLocalAnimator.cancel();
            mLocalAnimator = null;
        }
    }

    /**
     * The loading animation is cancelled first, otherwise its next update would overwrite the
     * zero.
     */
    public void resetProgress(){
        if (null !=mLocalAnimator){
            mLocalAnimator.cancel();
            mLocalAnimator =null;
        }
        this.progress = 0;
    }

    public void restartAnim(){
        Log.d(TAG, "restartAnim: ");
        if (null != animator) {
            Log.d(TAG, "restartAnim: 22222");
            animator.start();
        }if (null != mLocalAnimator) {
            mLocalAnimator.start();
        }
    }

    /**
     * max shares units with progress. The level is progress / max, clamped to [0, 1], and applies
     * from the wave animator's next frame.
     */
    public void setMax(int max){
        this.max = max;
    }

    public void setProgress(int progress){
        this.progress = progress;
    }


    /**
     * Animates progress linearly from its current value to mCurrentHeight over time milliseconds.
     * It only rises: it returns if the view is not visible or if progress already reaches the
     * target. A running animation is replaced, starting from the current value.
     */
    public void startLoading(float mCurrentHeight , int time){
        if (getVisibility() !=  VISIBLE) {
            Log.d(TAG, "startLoading: 1");
            return;
        }
        if (this.progress >= mCurrentHeight){
            Log.d(TAG, "startLoading: 2 "+this.progress+" "+mCurrentHeight);
            return;
        }
        if (null != mLocalAnimator && mLocalAnimator.isRunning()){
            Log.d(TAG, "startLoading: 3");
            mLocalAnimator.cancel();
        }
        Log.d(TAG, "startLoading:4 "+mCurrentHeight);
        mLocalAnimator = ValueAnimator.ofFloat(this.progress, mCurrentHeight);
        mLocalAnimator.setDuration(time);
        mLocalAnimator.setInterpolator(new LinearInterpolator());
        mLocalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The wave animator's listener turns this value into level, label and arc.
                WaveView.this.progress = (float) animation.getAnimatedValue();
            }
        });
        mLocalAnimator.start();
    }

}
