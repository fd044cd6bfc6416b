/*
 * Draws one filled vertical bar anchored to the view's bottom edge, sized as a fraction of the
 * available height, with an optional size label centred above it. Attributes set up the colours,
 * the width ratio and the text metrics at construction. On attach and on each ThemeEvent both
 * colours are replaced from ThemeManager, so the attribute bar colour only lasts until the view is
 * attached. Callers set the fraction with setRelativeBarHeight and the label with setText;
 * onLayout keeps the bar rectangle in local coordinates and onDraw derives every position from it.
 */
package com.opera.max.ui.drarino.chart;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.opera.max.core.util.DisplayUtils;
import com.opera.max.core.util.EventBus;
import com.opera.max.ui.v5.theme.ThemeEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.sdk.R;

public class BarView extends View {

    private final Paint barPaint = new Paint();
    private final RectF barRect = new RectF(0, 0, 0, 0);

    /**
     * Fraction of getMaxBarHeight that the bar fills, kept in 0..1 by setRelativeBarHeight; zero
     * means nothing is drawn.
     */
    private float relativeBarHeight;
    private ColorStateList barColor = ColorStateList.valueOf(Color.rgb(255, 255, 255));
    private boolean showText = false;
    private Paint textPaint;
    private String text;
    /**
     * Share of the view's width the bar covers, centred horizontally; capped at 1 when read from
     * attributes.
     */
    private float widthRatio = 1.0f;
    private int textColor;
    /**
     * Theme text colour id read from the ThmTextColor attribute; stays 0 unless that attribute is
     * set.
     */
    private int themeTextColorId = 0;
    private float textSize;
    private float textMargin;

    /**
     * Replaces both the label colour and the bar colour from the current theme, using the first
     * check colour as a single-state bar colour, then redraws.
     */
    private void updateColors() {
        textColor = ThemeManager.getInstance(getContext()).getTextColor(themeTextColorId).getDefaultColor();
        // the text paint only exists when the bar shows its text
        if (textPaint != null) {
            textPaint.setColor(textColor);
        }
        barColor = ColorStateList.valueOf(ThemeManager.getInstance(getContext()).getCheckColors()[0]);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateColors();
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ThemeEvent e) {
        updateColors();
    }

    public BarView(Context context) {
        super(context);
        initFromAttributes(context, null, 0);
    }

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0);
    }

    public BarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs, defStyle);
    }

    public void setRelativeBarHeight(float barHeight) {
        // Clamps to 0..1, so 1.7 becomes 1 and -0.2 becomes 0, which draws no bar at all.
        relativeBarHeight = Math.max(0.0f, Math.min(1.0f, barHeight));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    /**
     * Height left for the bar: with text shown, room for the label plus a margin above and below
     * it is taken off, e.g. 100 - 2*4 - 12 = 80 px, and the result is never negative.
     */
    public float getMaxBarHeight() {
        float h = barRect.bottom - barRect.top;
        if (showText)
            return Math.max(0, h - 2 * textMargin - textSize);
        else
            return h;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraw so onDraw picks the colour for the new drawable state from barColor.
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The rectangle is in the view's own coordinates, so it starts at 0,0 and spans the view's
        // size.
        barRect.left = 0;
        barRect.top = 0;
        barRect.right = right - left;
        barRect.bottom = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (relativeBarHeight > 0) {
            barPaint.setColor(barColor.getColorForState(getDrawableState(), barColor.getDefaultColor()));

            // Example: a view 20 px wide and 100 px tall without text, with relative height 0.5
            // and widthRatio 0.5, gives a bar 10 px wide from x 5 to 15 and from y 50 to 100.
            float h = relativeBarHeight * getMaxBarHeight();
            float barWidth = barRect.right - barRect.left;
            float extendedBarWidth = barWidth * widthRatio;
            float barBaseX = barRect.left + (barWidth - extendedBarWidth) / 2;
            float barRightPosX = barBaseX + extendedBarWidth;
            float barTop = barRect.bottom - h;
            float barBottom = barRect.bottom;

            float minH = DisplayUtils.dpToPx(1);
            if (barBottom - barTop < minH) {
                // don't draw too small bars
                barTop = barBottom - minH;
            }

            canvas.drawRect(barBaseX, barTop, barRightPosX, barBottom, barPaint);
            if (showText && !TextUtils.isEmpty(text)) {
                // The label is centred on the view's horizontal middle, since textPaint aligns
                // CENTER, with its baseline textMargin above the bar top.
                canvas.drawText(text, barRect.left + barWidth / 2, barTop - textMargin, textPaint);
            }
        }
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            // Indices into drarino_flow_chart_bar: 0 bar colour, 1 show text, 2 text size, 3 text
            // colour, 4 text margin, 5 width ratio; the text settings are read only when text is
            // shown, otherwise textPaint stays null.
            TypedArray a = context.obtainStyledAttributes(attrs, com.drarino.max.R.styleable.drarino_flow_chart_bar, defStyle, 0);
            barColor = a.getColorStateList(0);
            widthRatio = Math.min(1.0f, a.getFloat(5, 1.0f));
            showText = a.getBoolean(1, false);
            if (showText) {
                Resources r = context.getResources();
                textColor = a.getColor(3, 0xFF00FFFF);
                textSize = a.getDimensionPixelSize(2,
                        r.getDimensionPixelOffset(R.dimen.drarino_chart_bar_text_size));
                textMargin = a.getDimensionPixelSize(4,
                        r.getDimensionPixelOffset(R.dimen.drarino_chart_bar_text_vertical_margin));
                textPaint = new Paint();
                textPaint.setTextSize(textSize);
                textPaint.setColor(textColor);
                textPaint.setTextAlign(Paint.Align.CENTER);
            }
            a.recycle();

            // Theme text colour id, applied by updateColors on attach.
            a = context.obtainStyledAttributes(attrs, com.drarino.max.R.styleable.ThmTextColor);
            themeTextColorId = a.getInt(0, themeTextColorId);
            a.recycle();
        }

        // Fill style is set on every constructor path, including the one without attributes.
        barPaint.setStyle(Paint.Style.FILL);
    }

}
