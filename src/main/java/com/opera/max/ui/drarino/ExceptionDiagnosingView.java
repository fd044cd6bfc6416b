/*
 * Draws a scanner bitmap that circles the center of the view while a one-second animation runs,
 * and reports progress from 0 to 100 to an optional listener. onFinishInflate loads the bitmap,
 * converts its size to pixels and creates the paint. onLayout stores the center. Each animation
 * frame advances the orbit angle and invalidates, and onDraw offsets the bitmap along the orbit. A
 * theme color filter, chosen by a styled attribute, goes onto the paint when the view is attached
 * and again on each ThemeEvent while the view is registered on the EventBus.
 */
package com.opera.max.ui.drarino;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.opera.max.core.util.EventBus;
import com.opera.max.ui.v5.theme.ThemeEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.sdk.R;

public class ExceptionDiagnosingView extends View implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {
    /**
     * The value -1 means no themed filter; readAttributes replaces it only when attributes are
     * given.
     */
    private int filterColor = -1;
    /**
     * Starts in dp and is overwritten with the pixel value in onFinishInflate. At density 2.0, the
     * 80 becomes 160.
     */
    private int size = 80;
    private int angle;
    private long lastFrameTime;

    /**
     * The orbit offsets are raw pixels, not dp. orbitSpan is both the minimum number of
     * milliseconds between angle steps and the number of degrees added per step.
     */
    private final int orbitRadius = 20;
    private final int orbitSpan = 20;
    private final int orbitDepth = 20;

    private int centerX;
    private int centerY;
    private Rect bitmapRect;
    private Paint paint;

    private OnSlotSelectedListener listener;
    private Bitmap scannerBitmap;
    private ValueAnimator animator;

    public ExceptionDiagnosingView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public ExceptionDiagnosingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ExceptionDiagnosingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThmFilterColor);
            filterColor = a.getInt(0, -1);
            a.recycle();
        }
    }

    /**
     * Writes to paint, so it relies on onFinishInflate having created paint before the view is
     * attached.
     */
    private void applyThemeFilter() {
        if (filterColor != -1) {
            ThemeManager themeManager = ThemeManager.getInstance(getContext());
            ColorFilter cf = themeManager.getColorFilter(filterColor);
            paint.setColorFilter(cf);

            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyThemeFilter();
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ThemeEvent event) {
        applyThemeFilter();
    }

    public final void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // The int values themselves are never read; onAnimationUpdate takes progress from the
        // animated fraction instead.
        animator = ValueAnimator.ofInt(0, 100);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this);
        animator.addListener(this);
        animator.setDuration(1000);
        // Reset so that the first frame past 20 ms of play time advances the angle.
        lastFrameTime = 0;
        animator.start();
    }

    public void setListener(OnSlotSelectedListener listener) {
        this.listener = listener;
    }

    public final void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The center is relative to the view's own bounds, because onDraw translates the
            // canvas from the view's origin.
            centerX = (right - left) / 2;
            centerY = (bottom - top) / 2;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scannerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.v5_diagnose_scanner);
        Resources r = getResources();
        DisplayMetrics displayMetrics = r.getDisplayMetrics();

        size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, displayMetrics);
        bitmapRect = new Rect(0, 0, size, size);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            // Example: angle 90 gives cos 0 and sin 1, which centers the bitmap horizontally and
            // puts it 20 px below center; angle 0 puts it 20 px right of center.
            double rad = angle / 180.0 * Math.PI;
            int sAngle = (int) (orbitRadius * Math.cos(rad));
            int sDepth = (int) (orbitDepth * Math.sin(rad));
            canvas.translate(centerX - size / 2 + sAngle, centerY - size / 2 + sDepth);
            canvas.drawBitmap(scannerBitmap, null, bitmapRect, paint);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Dropping the reference when the animation ends lets startAnimation and stopAnimation
        // treat null as not running. A cancel also ends up here.
        animator = null;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        long currentTime = animation.getCurrentPlayTime();

        // The angle steps only once more than 20 ms of play time has passed, so a faster frame
        // rate does not speed up the orbit. With frames at 10, 25 and 40 ms, only the 25 ms frame
        // steps, and the next step needs a frame after 45 ms.
        if (currentTime - lastFrameTime > orbitSpan) {
            lastFrameTime = currentTime;
            angle += orbitSpan;
            // For example, 340 + 20 wraps to 0.
            angle %= 360;
        }
        float phase = animation.getAnimatedFraction();
        // Truncated into the range 0 to 100. A fraction of 0.505 gives 50, and the final frame
        // gives 100.
        int val = (int) (phase * 100);

        if (listener != null) {
            // The listener is called on every frame, even when val has not changed since the last
            // call.
            this.listener.onSlotSelected(val);
        }
        invalidate();
    }
}
