// Stands in for BGAQRCode's QRCodeView (cn.bingoogolapple.qrcode.core), which no registry here serves.
// The camera is a device: this view shows a dark preview with the scan box, and the code held up to the
// camera is handed to it as text through showCodeToCamera(String); while spotting, the text goes to the
// Delegate once (on the main thread), and spotting then stops until it is started again.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mBoxPaint = new Paint();
    private Delegate mDelegate;
    private boolean mSpotAble;
    private boolean mShowRect;
    private String mCodeInView;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setWillNotDraw(false);
        mBoxPaint.setColor(Color.WHITE);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * The library starts the camera and its preview here, but this stub only sets the flags and
     * hands over a code that is already shown.
     */
    public void startSpotAndShowRect() {
        mSpotAble = true;
        mShowRect = true;
        invalidate();
        deliver();
    }

    public void stopCamera() {
        mSpotAble = false;
        mShowRect = false;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        mHandler.removeCallbacksAndMessages(null);
        mDelegate = null;
    }

    // The stand-in camera has no torch.
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    /**
     * Stand-in for the camera: puts a code with this text in front of it. It is read at once if the view
     * is spotting, else as soon as spotting starts; null takes the code away.
     */
    public void showCodeToCamera(String text) {
        mCodeInView = text;
        deliver();
    }

    private void deliver() {
        if (!mSpotAble || mCodeInView == null) {
            return;
        }
        final String result = mCodeInView;
        mCodeInView = null;
        mSpotAble = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowRect) {
            int side = Math.min(getWidth(), getHeight()) * 2 / 3;
            int left = (getWidth() - side) / 2;
            int top = (getHeight() - side) / 2;
            canvas.drawRect(left, top, left + side, top + side, mBoxPaint);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        /**
         * This stub never calls this method or onScanQRCodeOpenCameraError, while the library
         * reports changes in camera brightness and failures to open the camera through them.
         */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
