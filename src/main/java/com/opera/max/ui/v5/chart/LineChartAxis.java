/*
 * Draws one chart axis as a row or column of evenly spaced tick marks and text labels, optionally
 * beside edge drawables read from layout attributes. A range of max and step fixes how many labels
 * exist; computeLabels turns it into strings, through a CoorGenerator when one is set, and records
 * the widest and tallest label. onMeasure sizes the view from that range, the step length in
 * pixels and the edge drawables, onSizeChanged splits the view into a mark area and a label area,
 * and onDraw lays ticks and labels out across those areas. A drawable in mark slot 0 or 2 selects
 * the vertical layout; otherwise labels run left to right.
 */
package com.opera.max.ui.v5.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.drarino.max.sdk.R;

import java.util.Locale;

public class LineChartAxis extends View {
    private TextPaint textPaint;
    private CoorGenerator coorGenerator;
    private Drawable selectorDrawable;

    /**
     * Label strings, one per tick; rebuilt by computeLabels whenever the range or generator
     * changes, and its length sets the tick count in onDraw.
     */
    private String[] labels;
    /**
     * Area the tick marks are spread over and area the labels are spread over; both are only
     * assigned in onSizeChanged, so drawing needs a size to have been set first.
     */
    private RectF markRect;
    private RectF labelRect;

    /**
     * Axis range: label values run 0, step, 2*step, and so on, and their count is ceil(max /
     * step), one more when startFromZero is set.
     */
    private double max = 1, step = 1;
    // layout settings
    private float stepLength = 10f;
    /**
     * Pixel gap between an edge drawable and the labels; stepLength above is the pixel length of
     * one step, used by onMeasure and by LineChartView's scrolling.
     */
    private float axesSpace = 5f;
    /**
     * Size of the widest and tallest label, kept by computeLabels and used for measuring and for
     * shifting the first label.
     */
    private float labelWidth, labelHeight;
    /**
     * When true the label at index 0 is not drawn; its tick mark still is.
     */
    private boolean ignoreFirst = true;
    /**
     * Adds one extra label so the values cover both 0 and max; it only takes effect at the next
     * computeLabels call.
     */
    private boolean startFromZero = false;

    private int highlightColor = Color.RED;
    private int labelColor = Color.BLACK;
    /**
     * Optional edge drawables by slot: 0 along the left edge, 1 along the top, 2 along the right,
     * 3 along the bottom, as placed in onSizeChanged.
     */
    private final Drawable[] markDrawables = new Drawable[4];

    public LineChartAxis(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LineChartAxis(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LineChartAxis(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * The paint is built first because the attribute cases set its size and computeLabels measures
     * text with it; computeLabels runs last so label sizes reflect the final text size. Each
     * styleable index maps to one field and any other index is ignored. With the default max 1 and
     * step 1 this yields a single label for value 0.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, com.drarino.max.R.styleable.LineChartView);
            final int len = a.getIndexCount();
            for (int i = 0; i < len; i++) {
                int idx = a.getIndex(i);
                switch (idx) {
                    case 0:
                        textPaint.setColor(a.getColor(idx, textPaint.getColor()));
                        break;
                    case 1:
                        textPaint.setTextSize(a.getDimensionPixelSize(idx, (int) textPaint.getTextSize()));
                        break;
                    case 2:
                        stepLength = a.getDimensionPixelSize(idx, (int) stepLength);
                        break;
                    case 3:
                        axesSpace = a.getDimensionPixelSize(idx, (int) axesSpace);
                        break;
                    case 4:
                        selectorDrawable = a.getDrawable(idx);
                        break;
                    case 5:
                        markDrawables[0] = a.getDrawable(idx);
                        break;
                    case 6:
                        markDrawables[1] = a.getDrawable(idx);
                        break;
                    case 7:
                        markDrawables[2] = a.getDrawable(idx);
                        break;
                    case 8:
                        markDrawables[3] = a.getDrawable(idx);
                        break;
                    case 9:
                        ignoreFirst = a.getBoolean(idx, ignoreFirst);
                        break;
                    default:
                        break;
                }
            }
            a.recycle();
        }
        // When no attribute supplied a tick drawable, the bundled one is used.
        if (selectorDrawable == null)
            selectorDrawable = getResources().getDrawable(R.drawable.v5_line_chart_axis_mark);

        computeLabels(max, step);
    }

    /**
     * Only stores the flag; setRange must be called afterwards for the label count to change, as
     * LineChartView does.
     */
    public void setStartFromZero(boolean isStartFromZero) {
        startFromZero = isStartFromZero;
    }

    /**
     * Rebuilds the labels and asks for a new layout, because the measured size depends on max /
     * step and on label sizes. Example: max 28 and step 1 give 28 labels for the values 0 to 27.
     */
    public final void setRange(double max, double step) {
        this.max = max;
        this.step = step;
        computeLabels(this.max, this.step);
        requestLayout();
    }

    public void setSelectorDrawable(Drawable drawable) {
        selectorDrawable = drawable;
        invalidate();
    }

    public void setSelectorDrawable(int resId) {
        setSelectorDrawable(getResources().getDrawable(resId));
    }

    /**
     * Labels are regenerated at once so the new generator's text, and its width, are used in the
     * next measure.
     */
    public void setCoorGenerator(CoorGenerator coorGenerator) {
        this.coorGenerator = coorGenerator;
        computeLabels(max, step);
        requestLayout();
    }

    public void setLableTextColor(int color) {
        labelColor = color;
    }

    public void setLableHighLightColor(int color) {
        highlightColor = color;
    }

    public CoorGenerator getReadableCoorGenerator() {
        return coorGenerator;
    }

    /**
     * Negative space is clamped to 0; the value is read at the next measure and size change.
     */
    public void setAxesSpace(float space) {
        if (space < 0) {
            axesSpace = 0;
        } else {
            axesSpace = space;
        }
    }

    public float getStepLength() {
        return stepLength;
    }

    /**
     * Only redraws, because whether the first label shows does not affect the measured size.
     */
    public void setIgnoreFist(boolean ignore) {
        ignoreFirst = ignore;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Edge drawables go first so ticks and labels paint over them; their bounds were set in
        // onSizeChanged.
        for (int i = 0; i < markDrawables.length; i++) {
            if (markDrawables[i] != null)
                markDrawables[i].draw(canvas);
        }
        if (selectorDrawable != null) {
            // Horizontal layout: ticks are centred on markRect's vertical middle and spaced evenly
            // from its left to its right edge. Example: a markRect 270 px wide with 28 labels
            // gives 270 / 27 = 10 px spacing; with one label the spacing stays 0 and the single
            // tick sits at the left edge.
            if (markDrawables[0] == null && markDrawables[2] == null) {
                float iWidth = selectorDrawable.getIntrinsicWidth();
                float iHeight = selectorDrawable.getIntrinsicHeight();
                float MarkX = markRect.left - iWidth / 2.0f;
                float MarkY = (markRect.top + markRect.bottom) / 2.0f - iHeight / 2.0f;
                float HStep = 0.0f;
                if (labels.length >= 2)
                    HStep = (markRect.right - markRect.left) / (labels.length - 1);
                for (int i = 0; i < labels.length; i++) {
                    selectorDrawable.setBounds((int) MarkX, (int) MarkY, (int) (MarkX + iWidth), (int) (MarkY + iHeight));
                    selectorDrawable.draw(canvas);
                    MarkX += HStep;
                }
            } else {
                // Vertical layout: ticks are centred horizontally in markRect and run upward from
                // its bottom edge, spaced by its height divided by the label count minus one.
                int iWidth = selectorDrawable.getIntrinsicWidth();
                int iHeight = selectorDrawable.getIntrinsicHeight();
                int MarkX = (int) ((markRect.left + markRect.right) / 2.0f - iWidth / 2.0f);
                int MarkY = (int) (markRect.bottom - iHeight / 2.0f);
                float HStep = 0.0f;
                if (labels.length >= 2)
                    HStep = (markRect.bottom - markRect.top) / (labels.length - 1);
                for (int i = 0; i < labels.length; i++) {
                    selectorDrawable.setBounds(MarkX, MarkY, MarkX + iWidth, MarkY + iHeight);
                    selectorDrawable.draw(canvas);
                    MarkY -= HStep;
                }
            }
        }

        if (labels != null && labels.length > 0) {
            if (markDrawables[0] == null && markDrawables[2] == null) {
                float HPos = labelRect.left;
                // The baseline is raised by the font descent so descenders stay inside labelRect.
                float VPos = labelRect.bottom - textPaint.getFontMetrics().descent;
                float HStep = 0.0f;
                if (labels.length >= 2)
                    HStep = (labelRect.right - labelRect.left) / (labels.length - 1);
                for (int i = 0; i < labels.length; i++) {
                    // Colour is chosen per label: the highlight colour when the generator flags
                    // that index, otherwise the normal label colour.
                    boolean isHighlighted = false;
                    if (coorGenerator != null)
                        isHighlighted = coorGenerator.isHighlighted(i);
                    if (isHighlighted)
                        textPaint.setColor(highlightColor);
                    else
                        textPaint.setColor(labelColor);
                    // Text is centre-aligned, so the first label is shifted right by half the
                    // widest label width to keep it from being cut at the left edge.
                    if (i == 0) {
                        if (!ignoreFirst)
                            canvas.drawText(labels[i], labelWidth / 2.0f + HPos, VPos, textPaint);
                    } else
                        canvas.drawText(labels[i], HPos, VPos, textPaint);
                    HPos += HStep;
                }
            } else {
                // Vertical layout: labels are centred in labelRect's width, and each baseline sits
                // half a label height below its tick position so the text roughly centres on the
                // tick.
                float HPos = labelRect.left + labelRect.width() / 2.0f;
                float VPos = labelRect.bottom + labelHeight / 2.0f;
                float HStep = 0.0f;
                if (labels.length >= 2)
                    HStep = (labelRect.bottom - labelRect.top) / (labels.length - 1);
                for (int i = 0; i < labels.length; i++) {
                    boolean isHighlighted = false;
                    if (coorGenerator != null)
                        isHighlighted = coorGenerator.isHighlighted(i);
                    if (isHighlighted)
                        textPaint.setColor(highlightColor);
                    else
                        textPaint.setColor(labelColor);
                    // The first label is lifted a full label height, putting its baseline half a
                    // label height above labelRect's bottom instead of below it.
                    if (i == 0) {
                        if (!ignoreFirst)
                            canvas.drawText(labels[i], HPos, VPos - labelHeight, textPaint);
                    } else
                        canvas.drawText(labels[i], HPos, VPos, textPaint);
                    VPos -= HStep;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Desired size follows the layout mode. Horizontal with a drawable in slot 1 or 3: width
        // is the range length stepLength * max / step plus the drawable's intrinsic width, and
        // height is label height plus the drawable's minimum height plus axesSpace. Example:
        // stepLength 10, max 28, step 1 give 280 px of range.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int dWidth = 0;
        int dHeight = 0;
        if (markDrawables[0] == null && markDrawables[2] == null) {
            if (markDrawables[1] != null || markDrawables[3] != null) {
                dHeight = (int) labelHeight;
                // A negative max / step is clamped to 0; for max 0 and step 0 the quotient is NaN,
                // which the int cast turns into 0.
                int xSpaceLength = (int) (stepLength * (max / step));
                if (xSpaceLength < 0)
                    xSpaceLength = 0;
                dWidth = xSpaceLength;
                if (markDrawables[1] != null) {
                    dWidth += markDrawables[1].getIntrinsicWidth();
                    dHeight += markDrawables[1].getMinimumHeight();
                } else {
                    dWidth += markDrawables[3].getIntrinsicWidth();
                    dHeight += markDrawables[3].getMinimumHeight();
                }
                dHeight += axesSpace;
            } else {
                // With no edge drawables the view only needs room for the widest and tallest
                // label.
                dWidth = (int) labelWidth;
                dHeight = (int) labelHeight;
            }
        } else {
            // Vertical layout: the range length becomes the height, and axesSpace widens the view
            // beside the label column.
            dWidth = (int) labelWidth;
            int xSpaceLength = (int) (stepLength * (max / step));
            if (xSpaceLength < 0)
                xSpaceLength = 0;
            dHeight = xSpaceLength;
            if (markDrawables[0] != null) {
                dHeight += markDrawables[0].getMinimumHeight();
                dWidth += markDrawables[0].getIntrinsicWidth();
            } else {
                dHeight += markDrawables[2].getMinimumHeight();
                dWidth += markDrawables[2].getIntrinsicWidth();
            }
            dWidth += axesSpace;
        }

        // An exact size from the parent is kept only when it is at least the desired size; in
        // every other case, AT_MOST and UNSPECIFIED included, the desired size is used even if it
        // exceeds the parent's limit.
        widthSize = widthMode == MeasureSpec.EXACTLY && widthSize >= dWidth ? widthSize : dWidth;
        heightSize = heightMode == MeasureSpec.EXACTLY && heightSize >= dHeight
                ? heightSize : dHeight;
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Builds labels from the range: ceil(max / step) entries, plus one with startFromZero, where
     * entry i holds the value i * step. Example: max 10, step 2 with startFromZero gives ceil(5) +
     * 1 = 6 labels for 0, 2, 4, 6, 8, 10. The widest and tallest label are reset and measured
     * again on each call.
     */
    private void computeLabels(double max, double step) {
        int labelCount = (int) Math.ceil(max / step);
        labels = new String[startFromZero ? labelCount + 1 : labelCount];
        labelHeight = 0;
        labelWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            // Without a generator values are printed with two decimals in Locale.ENGLISH, so the
            // decimal separator is a point whatever the device locale.
            if (coorGenerator != null)
                labels[i] = coorGenerator.getLabel(i * step);
            else
                labels[i] = String.format(Locale.ENGLISH, "%.2f", i * step);
            // The height comes from font metrics alone, so every label gives the same value; only
            // the width varies with the text.
            float lableHeight = getStringHeight();
            if (lableHeight > this.labelHeight)
                this.labelHeight = lableHeight;
            float lableWidth = textPaint.measureText(this.labels[i]);
            if (lableWidth > this.labelWidth)
                this.labelWidth = lableWidth;
        }
    }

    private float getStringHeight() {
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        return fontMetrics.descent - fontMetrics.ascent;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both areas start as the whole view and are cut down by each edge drawable present;
        // markRect is replaced, not combined, so when several slots are filled the highest slot
        // decides it.
        markRect = new RectF(0, 0, w, h);
        labelRect = new RectF(0, 0, w, h);
        for (int i = 0; i < markDrawables.length; i++) {
            if (markDrawables[i] != null) {
                int markW = markDrawables[i].getIntrinsicWidth();
                int markH = markDrawables[i].getIntrinsicHeight();
                switch (i) {
                    // Left strip: labels move right past the strip and axesSpace, and both areas
                    // start below the drawable's intrinsic height.
                    case 0:
                        markDrawables[i].setBounds(0, 0, markW, h);
                        markRect = new RectF(0, markH, markW, h);
                        labelRect.left += markW;
                        labelRect.left += axesSpace;
                        labelRect.top += markH;
                        break;
                    // Top strip: labels start below it plus axesSpace, and the drawable's
                    // intrinsic width is kept free on the right of both areas.
                    case 1:
                        markDrawables[i].setBounds(0, 0, w, markH);
                        markRect = new RectF(0, 0, w - markW, markH);
                        labelRect.top += markH;
                        labelRect.top += axesSpace;
                        labelRect.right -= markW;
                        break;
                    // Right strip: mirror of slot 0, with labels ending axesSpace before the
                    // strip.
                    case 2:
                        markDrawables[i].setBounds(w - markW, 0, w, h);
                        markRect = new RectF(w - markW, markH, w, h);
                        labelRect.right -= markW;
                        labelRect.right -= axesSpace;
                        labelRect.top += markH;
                        break;
                    // Bottom strip: labels end axesSpace above it, with the drawable's intrinsic
                    // width kept free on the right of both areas.
                    case 3:
                        markDrawables[i].setBounds(0, h - markH, w, h);
                        markRect = new RectF(0, h - markH, w - markW, h);
                        labelRect.bottom -= markH;
                        labelRect.bottom -= axesSpace;
                        labelRect.right -= markW;
                        break;
                }
            }
        }
    }
}
