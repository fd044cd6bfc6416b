/*
 * Draws three arrow-shaped step segments with their step labels over the normal text view content.
 * onMeasure takes the given sizes as they are and builds the three paths, the label size and the
 * label positions. onDraw only paints those shapes and strings, so it relies on a prior measure
 * pass.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.opera.max.core.util.DisplayUtils;
import com.drarino.max.sdk.R;

/**
 * 支付页 三个步骤 的View
 */
public class SellStepTextView extends TextView {
    private static final int GAP = DisplayUtils.dpToPx(6.0F);
    private final Paint segmentPaint = new Paint();
    private int segmentWidth;
    private int arrowDepth;
    private int textSize;
    private int viewWidth;
    private int viewHeight;
    private final Path firstSegment = new Path();
    private final Path secondSegment = new Path();
    private final Path thirdSegment = new Path();
    private int textY, firstTextX, secondTextX, thirdTextX;
    private final Paint textPaint = new Paint();

    public SellStepTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initialize segmentPaint
        segmentPaint.setColor(context.getResources().getColor(R.color.sell_gray_e4));

        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.sell_gray_89));

        this.setIncludeFontPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes as they are, whatever the measure mode.
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);

        // Worked example: a height of 50 gives an arrow depth of 20, and a width of 320 with a GAP
        // of 18 gives a segmentWidth of (320 - 36 - 20) / 3 = 88.
        arrowDepth = (int) (0.4 * viewHeight);
        segmentWidth = (viewWidth - 2 * GAP - arrowDepth) / 3;

        firstSegment.reset();
        firstSegment.moveTo(0, 0);
        firstSegment.lineTo(segmentWidth, 0);
        firstSegment.lineTo(segmentWidth + arrowDepth, viewHeight / 2);
        firstSegment.lineTo(segmentWidth, viewHeight);
        firstSegment.lineTo(0, viewHeight);
        firstSegment.close();

        // Segment two starts one width plus a gap in (106 in the example). Its left edge has a
        // notch of arrowDepth, so it nests behind the first arrow's point.
        int secondStart = segmentWidth + GAP;
        secondSegment.reset();
        secondSegment.moveTo(secondStart, 0);
        secondSegment.lineTo(segmentWidth + secondStart, 0);
        secondSegment.lineTo(segmentWidth + secondStart + arrowDepth, viewHeight / 2);
        secondSegment.lineTo(segmentWidth + secondStart, viewHeight);
        secondSegment.lineTo(secondStart, viewHeight);
        secondSegment.lineTo(secondStart + arrowDepth, viewHeight / 2);
        secondSegment.close();

        // Segment three starts at 212 in the example, so its point reaches 212 + 88 + 20 = 320,
        // the full width.
        int thirdStart = 2 * (segmentWidth + GAP);
        thirdSegment.reset();
        thirdSegment.moveTo(thirdStart, 0);
        thirdSegment.lineTo(segmentWidth + thirdStart, 0);
        thirdSegment.lineTo(segmentWidth + thirdStart + arrowDepth, viewHeight / 2);
        thirdSegment.lineTo(segmentWidth + thirdStart, viewHeight);
        thirdSegment.lineTo(thirdStart, viewHeight);
        thirdSegment.lineTo(thirdStart + arrowDepth, viewHeight / 2);
        thirdSegment.close();

        // Grows the size from 1 pixel in steps of 1 dp until the step-one label is at least
        // segmentWidth minus 2.5 arrow depths wide (88 - 50 = 38 in the example). Only that label
        // is measured, and all three labels use the resulting size.
        double minTextWidth = 2.5 * arrowDepth;
        textSize = 1;
        String text = getContext().getString(R.string.v5_sell_pay_step_one);

        float textWidth;
        do {
            textPaint.setTextSize(textSize);
            textWidth = textPaint.measureText(text);
            textSize += DisplayUtils.dpToPx(1.0F);
        } while (textWidth < segmentWidth - minTextWidth);
        textPaint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Centers the text about half the height using the font metrics.
        float baseline = viewHeight / 2 - fontMetrics.descent;
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        textY = (int) (baseline + textHeight / 2);

        // Labels two and three start 1.5 arrow depths past their segment's start, beyond the
        // notch, and the first starts 1.25 depths in: 25, 136 and 242 in the example.
        firstTextX = (int) (minTextWidth / 2);
        secondTextX = (int) (segmentWidth + 1.5 * arrowDepth + GAP);
        thirdTextX = (int) (2 * segmentWidth + 1.5 * arrowDepth + 2 * GAP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawPath(firstSegment, segmentPaint);
        canvas.drawPath(secondSegment, segmentPaint);
        canvas.drawPath(thirdSegment, segmentPaint);

        canvas.drawText(getContext().getString(R.string.v5_sell_pay_step_one), firstTextX, textY, textPaint);
        canvas.drawText(getContext().getString(R.string.v5_sell_pay_step_two), secondTextX, textY, textPaint);
        canvas.drawText(getContext().getString(R.string.v5_sell_pay_step_three), thirdTextX, textY, textPaint);
    }
}
