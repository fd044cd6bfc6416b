/*
 * Draws a progress drawable that rotates about the centre of the largest square that fits centred
 * in the view, with an optional text drawable drawn unrotated on top. startAnimation posts
 * MSG_UPDATE to animationHandler. scheduleNextFrame reposts that message about every 10 ms and
 * invalidates while animating is true. onDraw then advances the angle by elapsed time times the
 * velocity. onLayout computes the square and its radius, and the text drawable is sized from that
 * radius and the length ratio. stopAnimation, which also runs on detach, drops pending messages
 * and clears the flag.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.drarino.max.R;

public class RingAnimationView extends View {
	private static final int MSG_UPDATE = 200001;

    private Drawable progressDrawable;
    private Drawable textDrawable;
    private int radius;
    private final Rect bounds = new Rect();
    /**
     * Package-private so that scheduleNextFrame can read it. When it is false, no further frame is
     * posted.
     */
    boolean animating;
    /**
     * In degrees per second. The default of 300 gives one full turn every 1.2 s.
     */
    private float animationVelocity;
    /**
     * Kept in (0, 1]. The text drawable's half-width is radius times this ratio.
     */
    private float lengthRatio;
    private float currentAngle;
    private long lastFrameTime;

    // Called on each handler tick: posts the next frame and redraws while animating
    static void scheduleNextFrame(RingAnimationView view) {
        if (view.animating) {
            long now = SystemClock.uptimeMillis();
            // Each frame advances by real elapsed time, not a fixed step, so a late tick changes
            // the smoothness but not the rotation speed.
            view.animationHandler.sendMessageAtTime(view.animationHandler.obtainMessage(MSG_UPDATE),
                    now + 10);
            view.invalidate();
        }
    }

    public RingAnimationView(Context context) {
        super(context);
        initDefaults();
    }

    public RingAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        initAttributes(context, attrs);
    }

    public RingAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
        initAttributes(context, attrs);
    }

    private void initDefaults() {
        // Defaults are set before initAttributes runs, so any value given in XML overrides them.
        setAnimationVelocity(300.0f);
        setTextDrawableLengthRatio(1.0f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            int width = right - left;
            int height = bottom - top;

            // The offset that centres the square along the longer side. Example: a 200x100 view
            // gives shadow 50, a square from x=50 to x=150 and radius 50.
            int shadow = Math.abs((height - width) / 2);

            if (width >= height) {
                bounds.top = 0;
                bounds.bottom = height;
                bounds.left = shadow;
                bounds.right = bounds.left + height;
                radius = height / 2;
            } else {
                bounds.left = 0;
                bounds.right = width;
                bounds.top = shadow;
                bounds.bottom = bounds.top + width;
                radius = width / 2;
            }

            // The text bounds depend on the radius, so they must be recomputed after it changes.
            updateTextDrawableBounds();

            int halfWidth = bounds.width() / 2;
            int halfHeight = bounds.height() / 2;
            // The bounds are centred on the origin because onDraw first translates the canvas to
            // the square's centre, so the rotation pivots about that centre.
            progressDrawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        }
    }

    private void updateTextDrawableBounds() {
        if (textDrawable != null) {
            int intrinsicWidth = textDrawable.getIntrinsicWidth();
            int intrinsicHeight = textDrawable.getIntrinsicHeight();

            // Keeps the aspect ratio. Example: radius 50, ratio 1 and intrinsic size 40x20 give
            // newWidth 50 and newHeight 25, so the drawable spans the full 100 px diameter.
            int newWidth = (int) (radius * lengthRatio);
            int newHeight = (int) ((float) (intrinsicHeight * newWidth) / intrinsicWidth);

            textDrawable.setBounds(-newWidth, -newHeight, newWidth, newHeight);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Moves the origin to the square's centre. The drawables' origin-centred bounds and the
        // rotation both rely on this.
        canvas.translate((float) ((bounds.left + bounds.right) / 2.0),
                (float) ((bounds.top + bounds.bottom) / 2.0));

        {
            // The inner save/restore limits the rotation to the progress drawable, so the text
            // drawable is drawn upright.
            canvas.save();

            if (animating) {
                long now = SystemClock.uptimeMillis();
                // Example: 16 ms at 300 degrees/s adds 4.8 degrees. The modulo keeps a positive
                // angle below 360.
                currentAngle += (now - lastFrameTime) / 1000.0f * animationVelocity;
                currentAngle = currentAngle % 360.0f;
                lastFrameTime = now;
            }

            canvas.rotate(currentAngle);
            progressDrawable.draw(canvas);
            canvas.restore();
        }

        if (textDrawable != null) {
            if (textDrawable.isVisible()) {
                textDrawable.draw(canvas);
            }
        }

        canvas.restore();
    }

    /**
     * You must call #startAnimation to perform an animation
     */
    public final void startAnimation() {
        // The guard stops a repeated call from resetting the timing or posting a second message
        // chain.
        if (!animating) {
            animationHandler.removeMessages(MSG_UPDATE);

            animating = true;
            // Resetting the frame time keeps the first frame from jumping by the time spent
            // stopped. currentAngle is kept, so a restart resumes from the same angle.
            lastFrameTime = SystemClock.uptimeMillis();
            animationHandler.sendMessageAtTime(animationHandler.obtainMessage(MSG_UPDATE),
                    lastFrameTime + 10);
        }
    }

    public final void stopAnimation() {
        animationHandler.removeMessages(MSG_UPDATE);
        animating = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the message loop before detach, so no frames keep being posted for a view that is
        // off screen.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * Field initializers run before the constructor bodies, so the handler already exists when
     * initAttributes calls the setters.
     */
    final Handler animationHandler = new RingAnimationHandler(this);

    public void setProgressDrawable(Drawable drawable) {
        if (progressDrawable != drawable) {
            progressDrawable = drawable;
            if (drawable != null) {
                int halfWidth = bounds.width() / 2;
                int halfHeight = bounds.height() / 2;
                // Before the first layout the bounds are empty, and the drawable gets zero size
                // until onLayout sets its real bounds.
                drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
            }
            invalidate();
        }
    }

    public void setTextDrawable(Drawable drawable) {
        // A size is required because updateTextDrawableBounds scales the height by intrinsic
        // height over intrinsic width. A negative value means the drawable has no intrinsic size.
        if (drawable != null &&
                (drawable.getIntrinsicWidth() < 0
                        || drawable.getIntrinsicHeight() < 0)) {
            throw new IllegalArgumentException(
                    "parameter drawable must have an intrinsic width and height");
        }

        if (textDrawable != drawable) {
            textDrawable = drawable;
            updateTextDrawableBounds();
            invalidate();
        }
    }

    public void setAnimationVelocity(float velocity) {
        animationVelocity = velocity;
    }

    public void setTextDrawableLengthRatio(float ratio) {
        // The accepted range is (0, 1]: 1.0 passes, and 0 or any negative value throws.
        if (ratio <= 0.0f || ratio > 1.0f) {
            throw new IllegalArgumentException("ratio must be within (0, 1)");
        }

        if (lengthRatio != ratio) {
            lengthRatio = ratio;
            updateTextDrawableBounds();
            invalidate();
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs,
                R.styleable.RingAnimationView);

        try {
            int N = tArray.getIndexCount();
            for (int i = 0; i < N; ++i) {
                int attr = tArray.getIndex(i);

                // getIndex returns the position within the RingAnimationView styleable array.
                // Cases 0 to 2 are its first three entries, and only attributes present in the XML
                // are visited.
                switch (attr) {
                    case 0:
                        setProgressDrawable(tArray.getDrawable(attr));
                        break;
                    case 1:
                        setTextDrawable(tArray.getDrawable(attr));
                        break;
                    case 2:
                        setAnimationVelocity(tArray.getFloat(attr, 300.0f));
                        break;
                }
            }
        } finally {
            // Recycled in finally, so a throw from setTextDrawable still releases the array.
            tArray.recycle();
        }
    }
}
