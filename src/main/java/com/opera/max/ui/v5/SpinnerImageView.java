/*
 * Draws a stack of drawables, each rotating around the view's centre, as a spinner. Layers come
 * from an array resource named in the layout attributes and are loaded on the first visible draw,
 * or are replaced through setDrawables; every layer is sized to the whole view. onDraw rotates
 * each layer by an angle taken from the uptime clock and posts the next redraw, so the spin keeps
 * itself going while the view is shown.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarino.max.R;

import java.util.ArrayList;
import java.util.List;

public class SpinnerImageView extends ImageView {

    /**
     * Time divisor for the first layer; each later layer uses the next integer, so later layers
     * turn more slowly.
     */
    private static int spinSpeed = 6;

    private final List<Drawable> drawables = new ArrayList<Drawable>();

    /**
     * Resource ids read from the attribute array; zero ids are skipped when reading.
     */
    private final List<Integer> drawableIds = new ArrayList<Integer>();
    private boolean animating = true;

    private long lastDrawTime;

    public SpinnerImageView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public SpinnerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public SpinnerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.SpinnerImageView);
        // Index 0 of the styleable holds an array resource of drawables; 0 means no array was
        // given.
        int drawables = attributes.getResourceId(0, 0);
        attributes.recycle();

        if (drawables != 0) {
            TypedArray array = context.getResources().obtainTypedArray(drawables);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                int id = array.getResourceId(i, 0);
                if (id != 0) {
                    drawableIds.add(id);
                }
            }
            array.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isShown()) {
            return;
        }
        // Attribute drawables are loaded only while the list is empty, so a nonempty list from
        // setDrawables is never replaced by them.
        if (drawables.isEmpty()) {
            if (!drawableIds.isEmpty() && drawables.isEmpty()) {
                for (int id : drawableIds) {
                    drawables.add(getContext().getResources().getDrawable(id));
                }
                updateBounds();
            }
        }
        if (!drawables.isEmpty()) {
            // Layers are drawn on every draw; a new frame is posted at most once per 16 ms.
            if (isShown()) {
                long uptimeMillis = SystemClock.uptimeMillis();
                int i = spinSpeed;
                for (Drawable drawable : drawables) {
                    int w = drawable.getBounds().width();
                    int h = drawable.getBounds().height();
                    canvas.save();
                    // Example: at uptime 12000 ms the first layer uses divisor 6, giving 2000 %
                    // 360 = 200 degrees, and the second uses 7, giving 1714 % 360 = 274, negated
                    // to -274 below.
                    long angle = uptimeMillis / i % 360;
                    // Every other layer spins the opposite way.
                    if ((++i % 2) == 0) {
                        angle = -angle;
                    }
                    // Pivot is the centre of the drawable's bounds, which updateBounds sets to the
                    // whole view from the origin.
                    canvas.rotate(angle, (float) w / 2.0F, (float) h / 2.0F);
                    drawable.draw(canvas);
                    canvas.restore();
                }

                if (uptimeMillis - lastDrawTime >= 16) {
                    lastDrawTime = SystemClock.uptimeMillis();
                    if (animating) {
                        postInvalidateDelayed(16);
                    }
                }
            }
        }
    }

    public void setDrawables(List<Drawable> drawables) {
        this.drawables.clear();
        this.drawables.addAll(drawables);
        updateBounds();
        animating = true;
        invalidate();
    }

    private void updateBounds() {
        if (!drawables.isEmpty()) {
            for (Drawable drawable : drawables) {
                // Sized to the view at call time; later size changes are applied in onSizeChanged.
                drawable.setBounds(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

}
