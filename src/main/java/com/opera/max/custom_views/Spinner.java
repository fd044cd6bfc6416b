/*
 * Spinner view that draws a drawable rotated about its centre, at an angle taken from uptime, and
 * keeps requesting redraws about every 50 ms while it is drawn. The drawable's resource id comes
 * from an XML attribute. Loading happens in onShown, which its VisibilityNotifier is asked to
 * deliver after construction, on attach and whenever the view becomes visible.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.drarino.max.R;

/**
 * Drawable spinner. The drawable is loaded from drawableResId, if given, when onShown is called,
 * and its angle follows uptime.
 */
public class Spinner extends View implements OnShownListener {
    private Drawable drawable;
    private VisibilityNotifier animationHelper;
    private long lastInvalidateTime;
    private int drawableResId;
    private ColorStateList tintList;

    public Spinner(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (drawable != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // The bounds are centred on the origin because onDraw translates the canvas to the
            // view's centre before rotating.
            drawable.setBounds(-width / 2, -height / 2, width / 2, height / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawable != null) {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();

            long now = SystemClock.uptimeMillis();
            // One degree per 3 ms of uptime, so one turn takes 1080 ms. Example: uptime 1,000,000
            // gives 333,333, and mod 360 that is 333 degrees.
            long degrees = now / 3;
            degrees = degrees % 360;
            canvas.save();
            canvas.translate(width / 2f, height / 2f);
            canvas.rotate(degrees);
            drawable.draw(canvas);
            canvas.restore();

            // Throttles scheduling, so several onDraw calls within 50 ms queue only one delayed
            // redraw. The loop ends once the view is no longer drawn or has no drawable.
            if (SystemClock.uptimeMillis() - lastInvalidateTime >= 50) {
                lastInvalidateTime = SystemClock.uptimeMillis();
                postInvalidateDelayed(50);
            }
        }
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        applyTint();
        // onLayout sets the new drawable's bounds.
        requestLayout();
        invalidate();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs,
                R.styleable.Spinner);

        // Only attributes present in the XML are visited. Index 0 is the drawable resource, and
        // drawableResId stays 0 when it is absent.
        int N = tArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = tArray.getIndex(i);

            switch (attr) {
                case 0:
                    drawableResId = tArray.getResourceId(attr, 0);
                    break;
            }
        }

        tArray.recycle();
        // The helper is created only after drawableResId is read, so an immediate onShown can
        // already load the drawable.
        animationHelper = new VisibilityNotifier();
        animationHelper.anchor = this;
        animationHelper.callback = this;
        animationHelper.notifyIfShown();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // animationHelper is null until initAttributes has run, so a visibility change before that
        // point is ignored.
        if (animationHelper != null) {
            if (visibility == View.VISIBLE) {
                animationHelper.notifyIfShown();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animationHelper.notifyIfShown();
    }

    @Override
    public final void onShown() {
        // Each call loads a fresh drawable and reapplies the tint. Without a drawable attribute
        // there is nothing to load.
        if (drawableResId != 0) {
            setDrawable(getResources().getDrawable(drawableResId));
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyTint();
    }

    private void applyTint() {
        if (drawable != null && tintList != null) {
            int color = tintList.getColorForState(getDrawableState(), 0xFFFFFFFF);
            drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }
}
