/*
 * Draws an alert drawable just to the right of the child with id package_buy, on top of this
 * LinearLayout's normal drawing. After inflation the button is looked up once; each measure pass
 * sizes the drawable's bounds to the button's measured height, keeping the drawable's aspect
 * ratio. drawChild then paints the drawable right after the button, offset by the margin and
 * optionally scaled about the button's vertical center. Defaults are set in init before XML
 * attributes are read, so attributes override them, and each setter requests a layout only when
 * its value changes.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.max.core.util.DisplayUtils;
import com.drarino.max.sdk.R;

public class PackageQueryAlertLinearLayout extends LinearLayout {

    /**
     * Stays null until onFinishInflate finds the package_buy child; until then no alert is sized
     * or drawn and click listeners are dropped.
     */
    private View buyButton;
    private Drawable alertDrawable;
    private int alertMargin;
    private float alertScaleFactor;

    public PackageQueryAlertLinearLayout(Context context) {
        super(context);
        init();
    }

    public PackageQueryAlertLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        readAttributes(context, attrs);
    }

    public PackageQueryAlertLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        readAttributes(context, attrs);
    }

    private void init() {
        // Setting the field first leaves the setAlertScaleFactor(1.0f) call below without effect,
        // while the margin setter still changes 0 to the 10dp pixel value.
        alertScaleFactor = 1.0f;
        setAlertMargin(DisplayUtils.dpToPx(10.0f));
        setAlertScaleFactor(1.0f);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result;
        // The alert is drawn right after the button so it sits above it; other children take the
        // plain path.
        if (child == buyButton &&
                alertDrawable != null && alertDrawable.isVisible()) {
            result = super.drawChild(canvas, child, drawingTime);
            int x = buyButton.getRight() + alertMargin;
            int y = buyButton.getTop();
            if (alertScaleFactor != 1.0f) {
                // Centers the scaled drawable on the button: height 40 and scale 0.5 give 40 * 0.5
                // / 2 = 10 pixels down.
                y += (int) (buyButton.getMeasuredHeight() * (1.0f - alertScaleFactor) / 2.0f);
            }
            // Saving and restoring keeps the translate and scale from reaching the children drawn
            // after this one.
            int count = canvas.save();
            canvas.translate(x, y);
            if (alertScaleFactor != 1.0f) {
                canvas.scale(alertScaleFactor, alertScaleFactor);
            }

            alertDrawable.draw(canvas);
            canvas.restoreToCount(count);
        } else {
            result = super.drawChild(canvas, child, drawingTime);
        }

        return result;
    }

    public void setAlertVisible(boolean visible) {
        // The drawable's own visibility flag is what drawChild checks, so the alert shows or hides
        // without any change to the layout's children.
        if (alertDrawable != null && alertDrawable.isVisible() != visible) {
            alertDrawable.setVisible(visible, true);
            requestLayout();
        }
    }

    public void setAlertScaleFactor(float scaleFactor) {
        if (alertScaleFactor != scaleFactor) {
            alertScaleFactor = scaleFactor;
            requestLayout();
        }
    }

    public void setBuyButtonClickListener(OnClickListener listener) {
        if (buyButton != null) {
            buyButton.setOnClickListener(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (alertDrawable != null && buyButton != null) {
            int drawableWidth = alertDrawable.getIntrinsicWidth();
            // A negative intrinsic size means the drawable has none, so the button's measured size
            // stands in.
            if (drawableWidth < 0) {
                drawableWidth = buyButton.getMeasuredWidth();
            }
            int drawableHeight = alertDrawable.getIntrinsicHeight();
            if (drawableHeight < 0) {
                drawableHeight = buyButton.getMeasuredHeight();
            }
            int height = buyButton.getMeasuredHeight();
            // Scales width to the button's height: a 20x10 drawable beside a 40-pixel-high button
            // gets bounds 80x40.
            int width = height * drawableWidth / drawableHeight;
            alertDrawable.setBounds(0, 0, width, height);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        buyButton = findViewById(R.id.package_buy);
    }

    public void setAlertDrawable(Drawable alertDrawable) {
        if (this.alertDrawable != alertDrawable) {
            this.alertDrawable = alertDrawable;
            requestLayout();
        }
    }

    public void setAlertMargin(int alertMargin) {
        if (this.alertMargin != alertMargin) {
            this.alertMargin = alertMargin;
            requestLayout();
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Runs after init, so the current margin serves as the fallback for a missing margin
        // value.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                com.drarino.max.R.styleable.PackageQueryAlertLinearLayout);
        try {
            int n = ta.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attribute = ta.getIndex(i);
                // Indices within the PackageQueryAlertLinearLayout styleable
                switch (attribute) {
                    case 0:
                        setAlertDrawable(ta.getDrawable(attribute));
                        break;
                    case 1:
                        setAlertMargin(ta.getDimensionPixelSize(attribute, alertMargin));
                        break;
                    case 2:
                        setAlertScaleFactor(ta.getFloat(attribute, 1.0f));
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a getter throws.
            ta.recycle();
        }
    }
}
