/*
 * A linear layout that draws a blurred halo around its children's shape while it is pressed. An
 * offscreen bitmap matching the view size is created on each size change. On each drawable-state
 * change the children are rendered into that bitmap, and its alpha is extracted through an outer
 * blur. dispatchDraw then draws the glow and the snapshot when pressed, and draws normally
 * otherwise. Both bitmaps are recycled on detach.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ClickGlowView extends LinearLayout {
    /**
     * Blur radius of the halo and the offset at which the glow bitmap is drawn.
     */
    private static final int GLOW_SIZE = 10;
    private Canvas canvas;
    private Bitmap bitmap;
    private Bitmap glowBitmap;
    private Paint blurPaint = null;
    private Paint glowPaint = null;
    private Paint clearPaint = null;
    private boolean pressed = false;

    public ClickGlowView(Context context) {
        super(context);
        initPaints();
    }

    public ClickGlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ClickGlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        blurPaint = new Paint();
        // The OUTER blur keeps only the spread outside the children's shape, so the glow surrounds
        // the content.
        blurPaint.setMaskFilter(new BlurMaskFilter(GLOW_SIZE, BlurMaskFilter.Blur.OUTER));

        glowPaint = new Paint();
        glowPaint.setColor(0xE0FFFFFF);

        clearPaint = new Paint();
        PorterDuff.Mode clearmode = PorterDuff.Mode.CLEAR;
        PorterDuffXfermode clearfermode = new PorterDuffXfermode(clearmode);
        // Used to wipe the offscreen bitmap to transparent before each re-render.
        clearPaint.setXfermode(clearfermode);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (bitmap != null) {
            if (!bitmap.isRecycled())
                bitmap.recycle();
            bitmap = null;
        }
        canvas = null;
        if (glowBitmap != null) {
            if (!glowBitmap.isRecycled())
                glowBitmap.recycle();
            glowBitmap = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped because Bitmap.createBitmap rejects a zero width or height.
        if (w > 0 && h > 0) {
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final int[] state = getDrawableState();
        // Recomputed from the full drawable state on every change.
        pressed = false;
        for (int attr : state) {
            if (attr == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }
        // canvas stays null until the first non-empty size, so no glow is built before that.
        if (canvas != null) {
            canvas.drawPaint(clearPaint);
            // Calls the superclass drawing directly, so the children render into the bitmap
            // without passing through the glow branch below.
            super.dispatchDraw(canvas);
            glowBitmap = bitmap.extractAlpha(blurPaint, null);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // While pressed, this draws the snapshot taken at the last state change rather than the
        // live children.
        if (pressed && this.canvas != null && glowBitmap != null) {
            canvas.drawBitmap(glowBitmap, -GLOW_SIZE, -GLOW_SIZE, glowPaint);
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            super.dispatchDraw(canvas);
        }

    }

}
