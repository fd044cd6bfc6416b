/*
 * Draws a circular progress ring in two colours, with an optional halo icon at each end of the
 * coloured arc and up to three text items (title, header, subtitle) scaled to fit inside the ring.
 * animateToProgress and setProgress store a target progress and a sweep angle. During an
 * animation, message 100001 is posted through the handler every 10 ms; advanceAnimation steps
 * displayProgress, notifies the listener and recolours. onDraw derives the arc angle from elapsed
 * time on its own. onLayout computes the ring geometry, and the text setters and layout both call
 * updateTextBounds, which measures the text and sets the scale that keeps it inside the inner
 * edge. Styled attributes are read once in the constructors, after initDefaults has set every
 * default.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.opera.max.core.util.DisplayUtils;
import com.opera.max.core.util.NumberUtils;
import com.drarino.max.R;

public class ProgressRing extends View {

    /**
     * Bounds of the stroke's centre line, inset by half the ring width so the outer edge of the
     * stroke touches the padded content area. onLayout sets it; drawing and touch tests take the
     * ring centre from it.
     */
    private final RectF ringBounds = new RectF();
    private final Rect titleBounds = new Rect();
    private final Rect subtitleBounds = new Rect();
    private final Rect headerBounds = new Rect();
    private final Paint leftRingPaint = new Paint();
    private final Paint rightRingPaint = new Paint();
    private final Paint titlePaint = new Paint();
    private final Paint subtitlePaint = new Paint();
    private final Paint headerPaint = new Paint();

    /**
     * Used only with message 100001, which times the animation steps. Pending messages are dropped
     * on detach and whenever an animation starts or setProgress runs.
     */
    final Handler handler;

    private static final AnimationStyle defaultTitlePosition = AnimationStyle.CORNER_RIGHT;

    private AnimationStyle titlePosition;
    /**
     * Final arc angle in degrees for the wrapped progress, from 0 to 360. While animating, onDraw
     * scales it by the elapsed fraction of duration.
     */
    private int sweepAngle;
    /**
     * uptimeMillis value at which the current animation began. It is compared with the same clock
     * in advanceAnimation and onDraw.
     */
    long startTime;
    int duration;
    private String title;
    private String headerTitle;
    private String subtitle;
    private Drawable subtitleIcon;
    private Drawable haloIcon;
    /**
     * Widths of a run of exemplar characters, one per configured digit count, not of the current
     * text. getMaxOffsetRadius and the subtitle layout use them so the text scale stays stable as
     * values change.
     */
    private int titleWidth;
    private int subtitleWidth;
    private int headerWidth;
    private int titleDigits;
    private int subtitleDigits;
    private int headerDigits;
    private int iconSpacing;

    private int titleTextSize;
    private int subtitleTextSize;
    private int headerTextSize;
    private int subtitleOffsetY;
    private int headerSpacing;

    private boolean reverse;
    private boolean useRatioWidth;

    private int ringWidth;
    private float ringWidthRatio;
    private float haloIconScaleFactor;

    /**
     * Outer radius minus ring width, in pixels. It is zero until the first layout, so text fitting
     * done before then is redone in onLayout.
     */
    private int innerRadius;
    /**
     * Margin kept between the scaled text and the inner edge of the ring.
     */
    private int ringOffset;
    /**
     * Factor applied to all text in onDraw, but only when it is below 1, so text is shrunk to fit
     * and never enlarged.
     */
    private float contentScale;

    /**
     * Target progress; it may exceed 100, and only the wrapped part draws as an arc.
     * displayProgress is the animated value passed to the colour provider and the listener.
     */
    int progress;
    int displayProgress;
    OnSizeChangedListener progressListener;
    boolean animating;

    /**
     * Never null: the constructors and setColorProvider fall back to defaultColorProvider.
     */
    private PositionMapper colorProvider;

    private final PositionMapper defaultColorProvider = new PositionMapper() {
        @Override
        public int toLeft(int position) {
            return Color.GRAY;
        }

        @Override
        public int toRight(int position) {
            return Color.RED;
        }
    };

    // One animation step: updates the displayed progress and schedules the next step until the duration has passed.
    static void advanceAnimation(ProgressRing ring) {
        // Once the duration has passed, the last step clears animating, so any later message does
        // nothing here.
        if (ring.animating) {
            long now = SystemClock.uptimeMillis();
            if (now - ring.startTime > ring.duration) {
                ring.animating = false;
            } else {
                // now is moved 10 ms ahead for the next post, and that advanced value is also used
                // for percent below. The value computed is therefore for the moment the next step
                // fires.
                now += 10L;
                ring.handler.sendMessageAtTime(ring.handler.obtainMessage(100001), now);
            }
            // Elapsed time is capped at duration and rounded up to a whole percent. With duration
            // 1000 and 495 ms elapsed, now+10 gives 505, and ceil(50.5) = 51.
            int percent = (int) Math.ceil((float) Math.min(now - ring.startTime, ring.duration) / ring.duration * 100.0F);
            int target = ring.progress;
            // Only the part above the last whole hundred animates; the hundreds are added at once.
            // Example: target 150, 40% → 0.4 × 50 = 20, plus 100, giving 120.
            ring.displayProgress = (int) (percent / 100.0F * wrapProgress(target)) + (target - wrapProgress(target));
            int current = ring.displayProgress;
            int end = ring.progress;
            // The listener receives the displayed value first and the target second, on every step
            // including the last.
            if (ring.progressListener != null) {
                ring.progressListener.onSizeChanged(current, end);
            }
            ring.updateColors();
            ring.invalidate();
        }
    }

    public ProgressRing(Context context) {
        super(context);
        colorProvider = defaultColorProvider;
        handler = new ProgressRingHandler(this);
        initDefaults();
    }

    public ProgressRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorProvider = defaultColorProvider;
        handler = new ProgressRingHandler(this);
        initDefaults();
        readAttributes(context, attrs);
    }

    public ProgressRing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        colorProvider = defaultColorProvider;
        handler = new ProgressRingHandler(this);
        initDefaults();
        readAttributes(context, attrs);
    }

    public void setColorProvider(PositionMapper colorProvider) {
        // A null provider restores the default grey/red colours, and the ring is recoloured
        // immediately.
        this.colorProvider = (colorProvider == null ? defaultColorProvider : colorProvider);
        updateColors();
    }

    public void setProgressListener(OnSizeChangedListener listener) {
        progressListener = listener;
    }

    static int wrapProgress(int progress) {
        // Reduces values above 100 to their remainder: 150 → 50, 250 → 50, 200 → 0. Exactly 100
        // stays 100, so a full ring is possible.
        return progress > 100 ? (progress % 100) : progress;
    }

    /**
     * Both arc paints share the stroke width, and the halo bounds are sized from it, so all three
     * are updated together.
     */
    private void applyRingWidth(final int ringWidth) {
        this.ringWidth = ringWidth;
        leftRingPaint.setStrokeWidth(this.ringWidth);
        rightRingPaint.setStrokeWidth(this.ringWidth);
        refreshHalo();
    }

    private void refreshHalo() {
        if (isHaloIconShown()) {
            updateHaloBounds();
        }
    }

    private void updateHaloBounds() {
        // The bounds are centred on the origin so onDraw can translate to a point on the ring and
        // draw there. A 20 px ring gives bounds −10..10, and the default factor 3.5 draws the icon
        // 70 px wide.
        int radius = (int) (ringWidth / 2f);
        haloIcon.setBounds(-radius, -radius, radius, radius);
    }

    private void applyTitlePosition(final AnimationStyle titlePosition) {
        this.titlePosition = titlePosition;

        // The alignment matches where onDraw places the header. In CASCADE it is centred above the
        // title. In CORNER_LEFT it ends left of the title, so it is right-aligned. Otherwise it
        // starts right of the title, so it is left-aligned.
        if (this.titlePosition == AnimationStyle.CASCADE)
            headerPaint.setTextAlign(Paint.Align.CENTER);
        else if (this.titlePosition == AnimationStyle.CORNER_LEFT)
            headerPaint.setTextAlign(Paint.Align.RIGHT);
        else
            headerPaint.setTextAlign(Paint.Align.LEFT);
    }

    final void updateColors() {
        int position = displayProgress;
        // Colours follow the displayed progress, so during an animation they change with each
        // step.
        int positionForColors = position;
        setLeftColor(colorProvider.toLeft(positionForColors));
        setRightColor(colorProvider.toRight(positionForColors));
    }

    /**
     * Measures the tight text bounds of the exemplar repeated digits times. For example, 4 and '0'
     * measure "0000" in that paint's size. Zero digits measures an empty string.
     */
    private static int measureDigitsWidth(final int digits, final Paint paint, final char exemplar) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits; ++i) {
            builder.append(exemplar);
        }

        String exemplarString = builder.toString();
        Rect exemplarBounds = new Rect();
        paint.getTextBounds(exemplarString, 0, exemplarString.length(), exemplarBounds);
        return exemplarBounds.width();
    }

    /**
     * The width is remeasured only when the count changes. A later change of text size therefore
     * needs a separate remeasure, as in readAttributes.
     */
    private void setTitleDigits(int digits) {
        if (this.titleDigits != digits) {
            this.titleDigits = digits;
            titleWidth = measureDigitsWidth(this.titleDigits, titlePaint, '0');
        }
    }

    private void setSubtitleDigits(int digits) {
        if (this.subtitleDigits != digits) {
            this.subtitleDigits = digits;
            // The subtitle uses its own fixed exemplar character instead of '0'.
            subtitleWidth = measureDigitsWidth(this.subtitleDigits, subtitlePaint, '\uf97e');
        }
    }

    private void setHeaderDigits(int digits) {
        if (this.headerDigits != digits) {
            this.headerDigits = digits;
            headerWidth = measureDigitsWidth(this.headerDigits, headerPaint, 'M');
        }
    }

    private void setPaintColor(final int color, final Paint paint) {
        if (paint.getColor() != color) {
            paint.setColor(color);
            invalidate();
        }
    }

    /**
     * Must run before readAttributes, which overrides these values. It also sets the text sizes
     * that the digit widths are measured with.
     */
    private void initDefaults() {
        // A value below 1 is taken as a ratio: the ring will be 10% of the outer radius, applied
        // at layout.
        setRingWidth(0.1f);
        subtitleOffsetY = DisplayUtils.dpToPx(0);
        iconSpacing = DisplayUtils.dpToPx(5);
        headerSpacing = DisplayUtils.dpToPx(5);

        leftRingPaint.setStyle(Paint.Style.STROKE);
        leftRingPaint.setAntiAlias(true);

        rightRingPaint.setStyle(Paint.Style.STROKE);
        rightRingPaint.setAntiAlias(true);
        // Sets the initial arc colours from the default provider at displayProgress 0.
        updateColors();

        titleTextSize = DisplayUtils.spToPx(55);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setAntiAlias(true);
        setTitleDigits(4);

        subtitleTextSize = DisplayUtils.spToPx(20);
        subtitlePaint.setTextSize(subtitleTextSize);
        subtitlePaint.setColor(Color.BLACK);
        subtitlePaint.setTextAlign(Paint.Align.CENTER);
        subtitlePaint.setAntiAlias(true);
        setSubtitleDigits(4);

        headerTextSize = DisplayUtils.spToPx(20);
        headerPaint.setTextSize(headerTextSize);
        headerPaint.setColor(Color.BLACK);
        headerPaint.setAntiAlias(true);
        setHeaderDigits(1);

        applyTitlePosition(defaultTitlePosition);
        setAnimationDuration(1000);

        ringOffset = DisplayUtils.dpToPx(2);
        haloIconScaleFactor = 3.5f;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending animation steps so none runs against a detached view.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Geometry is recomputed only when the view's bounds change. Ring width, radius and text
        // scale all follow from the padded size.
        if (changed) {
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();

            int w = right - left - paddingLeft - getPaddingRight();
            int h = bottom - top - paddingTop - getPaddingBottom();

            // Both offsets equal half the difference between the sides. Only the one for the
            // longer side is used, to centre the square ring.
            int xOffset = Math.abs(h - w) / 2;
            int yOffset = Math.abs(w - h) / 2;

            // Example: w 300, h 200, ratio 0.1. outerRadius is 100, ringWidth 10, innerRadius 90.
            // ringBounds.left is padding + 50 + 5 and its width is 190, so the stroke spans
            // exactly 200.
            if (w >= h) {
                int outerRadius = h / 2;
                if (useRatioWidth)
                    applyRingWidth((int) (outerRadius * ringWidthRatio));

                float radius = (ringWidth / 2f);
                innerRadius = outerRadius - ringWidth;
                ringBounds.left = paddingLeft + xOffset + radius;
                ringBounds.right = ringBounds.left + h - ringWidth;
                ringBounds.top = paddingTop + radius;
                ringBounds.bottom = ringBounds.top + h - ringWidth;
            } else {
                int outerRadius = w / 2;
                if (useRatioWidth)
                    applyRingWidth((int) (outerRadius * ringWidthRatio));

                float radius = (ringWidth / 2f);
                innerRadius = outerRadius - ringWidth;
                ringBounds.left = paddingLeft + radius;
                ringBounds.right = ringBounds.left + w - ringWidth;
                ringBounds.top = paddingTop + yOffset + radius;
                ringBounds.bottom = ringBounds.top + w - ringWidth;
            }

            // Text fitting depends on innerRadius, so it is redone after the ring changes.
            updateTextBounds();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Without an animation, the full stored sweep is drawn.
        float angle = sweepAngle;
        if (animating) {
            long now = SystemClock.uptimeMillis();
            long elapsed = now - startTime;
            if (elapsed > duration) {
                elapsed = duration;
            }

            angle = sweepAngle * ((float) elapsed / duration);
        }

        // Canvas angles run clockwise from 3 o'clock, so 270 is the top. In reverse mode the right
        // colour runs clockwise from the top and the left colour fills the rest. Otherwise the
        // right colour ends at the top, coming from the counter-clockwise side.
        if (reverse) {
            canvas.drawArc(ringBounds, 270 + angle, 360 - angle, false, leftRingPaint);
            canvas.drawArc(ringBounds, 270, angle, false, rightRingPaint);
        } else {
            canvas.drawArc(ringBounds, 270, 360 - angle, false, leftRingPaint);
            canvas.drawArc(ringBounds, 270 - angle, angle, false, rightRingPaint);
        }
        // The flag only decides which way the second halo is rotated.
        boolean scaleHalos = reverse;

        if (isHaloIconShown()) {
            // Halos sit on the middle of the stroke, halfway between the inner and outer radius.
            float haloRadius = innerRadius + ringWidth / 2f;
            float centerX = (ringBounds.left + ringBounds.right) / 2f;
            float centerY = (ringBounds.top + ringBounds.bottom) / 2f;
            int unrotatedCount = canvas.save();
            canvas.translate(centerX, centerY);
            // After this rotation, the positive x axis points to the top of the ring, where both
            // arcs meet.
            canvas.rotate(270);

            canvas.save();
            canvas.translate(haloRadius, 0);

            boolean scale = (haloIconScaleFactor != 1);

            // A factor of exactly 1 skips the extra save and scale.
            if (scale) {
                canvas.save();
                canvas.scale(haloIconScaleFactor, haloIconScaleFactor);
            }

            haloIcon.draw(canvas);

            if (scale) {
                canvas.restore();
            }

            canvas.restore();

            // Rotates to the other end of the coloured arc, the same way that arc was drawn, so
            // the second halo marks the current progress.
            canvas.rotate(scaleHalos ? angle : -angle);
            canvas.save();
            canvas.translate(haloRadius, 0);

            if (scale) {
                canvas.save();
                canvas.scale(haloIconScaleFactor, haloIconScaleFactor);
            }

            haloIcon.draw(canvas);

            if (scale) {
                canvas.restore();
            }

            // Restores everything saved since the first save, including the unbalanced save before
            // the second halo.
            canvas.restoreToCount(unrotatedCount);
        }

        int count = canvas.save();
        // All text is laid out relative to the ring centre.
        canvas.translate((ringBounds.left + ringBounds.right) / 2f, (ringBounds.top + ringBounds.bottom) / 2f);

        if (contentScale < 1) {
            canvas.scale(contentScale, contentScale);
        }

        if (!(TextUtils.isEmpty(title))) {
            // Puts the baseline half the title height below centre, raised by 10% of the height in
            // the corner modes.
            int offset = (titleBounds.height() / 2) - getTitleDrawOffset();
            canvas.drawText(title, 0, offset, titlePaint);
        }

        if (!(TextUtils.isEmpty(headerTitle))) {
            float headerYOffset = 0;
            float headerXOffset = 0;
            if (titlePosition == AnimationStyle.CASCADE) {
                // In CASCADE the header sits above the title's font box, separated by
                // headerSpacing, centred horizontally.
                headerYOffset = -(measureFontHeight(titlePaint) / 2f) - headerSpacing +
                        headerBounds.height();

                headerXOffset = 0;
            } else if (titlePosition == AnimationStyle.CORNER_LEFT) {
                // The corner modes place the header beside the title, near its top edge, with
                // headerSpacing between them.
                headerXOffset = -(titleBounds.width() / 2f) - headerSpacing;

                headerYOffset = -(titleBounds.height() / 2f) + headerBounds.height() -
                        titleBounds.height() * .1f;
            } else {
                headerXOffset = (titleBounds.width() / 2f) + headerSpacing;

                headerYOffset = -(titleBounds.height() / 2f) + headerBounds.height() -
                        titleBounds.height() * .1f;
            }

            canvas.drawText(headerTitle, headerXOffset, headerYOffset, headerPaint);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            float centerOffset;
            int fontHeight = measureFontHeight(titlePaint);
            if (isSubtitleIconShown()) {
                int sCount = canvas.save();

                // Centres the icon plus text as one block. The text part is the exemplar width,
                // not the measured subtitle, and the subtitle paint is left-aligned in this case.
                centerOffset = -(subtitleIcon.getBounds().width() + iconSpacing + subtitleWidth) / 2f;
                canvas.translate(centerOffset, (fontHeight / 2f) + subtitleOffsetY);

                subtitleIcon.draw(canvas);

                // Moves past the icon and the spacing, so the left-aligned subtitle starts right
                // after it.
                canvas.translate(subtitleIcon.getBounds().width() + iconSpacing, 0);
                drawCenteredText(canvas, subtitle, subtitleBounds.height(), subtitlePaint, subtitleBounds);

                canvas.restoreToCount(sCount);
            } else {
                // Without an icon the paint is centre-aligned, and the line is placed below the
                // title's half font height.
                centerOffset = (fontHeight / 2) + subtitleOffsetY + subtitleBounds.height();
                drawCenteredText(canvas, subtitle, centerOffset, subtitlePaint, subtitleBounds);
            }
        }

        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        // Touches outside the ring's outer circle are consumed here
        float centerX = (ringBounds.left + ringBounds.right) / 2f;
        float centerY = (ringBounds.top + ringBounds.bottom) / 2f;

        float distanceX = eventX - centerX;
        float distanceY = eventY - centerY;

        // Outer radius of the ring. Touches beyond it return true here instead of reaching the
        // default handling.
        float radius = (innerRadius + ringWidth);
        if ((distanceX * distanceX) + (distanceY * distanceY) > (radius * radius)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Measures the three texts, using empty bounds for null or empty strings, then sets
     * contentScale.
     */
    private void updateTextBounds() {
        if (!TextUtils.isEmpty(title))
            titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
        else
            titleBounds.set(0, 0, 0, 0);

        if (!TextUtils.isEmpty(subtitle))
            subtitlePaint.getTextBounds(subtitle, 0, subtitle.length(), subtitleBounds);
        else
            subtitleBounds.set(0, 0, 0, 0);

        if (!TextUtils.isEmpty(headerTitle))
            headerPaint.getTextBounds(headerTitle, 0, headerTitle.length(), headerBounds);
        else
            headerBounds.set(0, 0, 0, 0);

        int offsetRadius;
        // In the corner modes the title is shifted off-centre. The usable half-width is the chord
        // at that offset: radius 90 and offset 10 give sqrt(8100 − 100) = 89.4, rounded up to 90.
        if (titlePosition == AnimationStyle.CASCADE) {
            offsetRadius = innerRadius;
        } else {
            int titleDrawOffset = getTitleDrawOffset();
            offsetRadius = (int) Math.ceil(Math.sqrt(innerRadius * innerRadius -
                    titleDrawOffset * titleDrawOffset));
        }
        float offsetSidePadding = offsetRadius - ringOffset;

        // Scale is the space available over the furthest corner of any text block. Since the
        // maximum is never below innerRadius, the scale cannot exceed that space over innerRadius.
        contentScale = offsetSidePadding / getMaxOffsetRadius();
    }

    /**
     * Returns the largest distance from the centre to a corner of the title, header or subtitle
     * block, or innerRadius if larger. It uses exemplar widths and full font heights.
     */
    private float getMaxOffsetRadius() {
        float maxValue = innerRadius;
        int titleFontHeight = measureFontHeight(titlePaint);
        if (titlePosition == AnimationStyle.CASCADE) {
            int headerHeight = measureFontHeight(headerPaint);

            maxValue = Math.max(maxValue,
                    (float) Math.sqrt(((titleWidth / 2f) * (titleWidth / 2f)) +
                            (titleFontHeight / 2f) * (titleFontHeight / 2f)));
            maxValue = Math.max(maxValue,
                    (float) (Math.sqrt((headerHeight + (headerSpacing + (titleFontHeight / 2f))) *
                            (headerHeight + (headerSpacing + (titleFontHeight / 2f))) +
                            ((headerWidth / 2f) * (headerWidth / 2f)))));
        } else {
            maxValue = Math.max(maxValue,
                    (float) Math.sqrt(((titleWidth / 2f + headerSpacing + headerWidth) *
                            (titleWidth / 2f + headerSpacing + headerWidth)) +
                            (titleFontHeight / 2f) * (titleFontHeight / 2f)));
        }

        // Also sizes the subtitle icon to the subtitle text height. onDraw relies on these bounds,
        // so the icon must go through updateTextBounds before it is drawn.
        if (isSubtitleIconShown()) {
            int subtitleIconWidth = subtitleIcon.getIntrinsicWidth();
            int subtitleIconHeight = subtitleIcon.getIntrinsicHeight();
            int selectedHeight = subtitleBounds.height();

            // −1 means the drawable has no intrinsic size, so the text height is used in its
            // place.
            if (subtitleIconWidth == -1)
                subtitleIconWidth = selectedHeight;

            if (subtitleIconHeight == -1)
                subtitleIconHeight = selectedHeight;

            // Keeps the aspect ratio: an icon of 48×24 with text 20 px high gets width 40. A zero
            // height gives width 0 instead of dividing by zero.
            int scaledWidth = subtitleIconHeight == 0 ? 0 : (subtitleIconWidth * selectedHeight) / subtitleIconHeight;
            subtitleIcon.setBounds(0, 0, scaledWidth, selectedHeight);

            maxValue = Math.max(maxValue,
                    (float) (Math.sqrt(((scaledWidth + iconSpacing + subtitleWidth) / 2f) *
                            ((scaledWidth + iconSpacing + subtitleWidth) / 2f) +
                            ((titleFontHeight / 2f) + subtitleOffsetY +
                                    measureFontHeight(subtitlePaint)) *
                                    ((titleFontHeight / 2f) + subtitleOffsetY +
                                            measureFontHeight(subtitlePaint)))));
        } else {
            maxValue = Math.max(maxValue,
                    (float) Math.sqrt(((subtitleWidth / 2f) * (subtitleWidth / 2f)) +
                            ((titleFontHeight / 2f) + subtitleOffsetY +
                                    measureFontHeight(subtitlePaint)) *
                                    ((titleFontHeight / 2f) + subtitleOffsetY +
                                            measureFontHeight(subtitlePaint))));
        }

        return maxValue;
    }

    /**
     * Full line height from top to bottom of the font metrics. It is larger than the bounds of any
     * given text.
     */
    private static int measureFontHeight(final Paint textPaint) {
        Paint.FontMetricsInt metricsInt = textPaint.getFontMetricsInt();
        return (metricsInt.bottom - metricsInt.top);
    }

    /**
     * Zero in CASCADE; otherwise 10% of the title's measured height. The drawing and the chord fit
     * both use it.
     */
    private int getTitleDrawOffset() {
        if (titlePosition == AnimationStyle.CASCADE)
            return 0;
        else
            return (int) (titleBounds.height() * .1f);
    }

    private static void drawCenteredText(Canvas canvas, String text, float yPos, Paint paint,
            Rect rect) {

        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // Shifts the baseline by half the gap between the text's top and the font's top.
        canvas.drawText(text, 0, yPos - ((rect.top - metricsInt.top) / 2), paint);
    }

    public final void animateToProgress(int progress) {
        // Values outside 0–199 are passed through NumberUtils.clampToRange.
        if (progress < 0 || progress >= 200) {
            progress = NumberUtils.clampToRange(progress);
        }

        this.progress = progress;

        // Example: 75 → 270°, 100 → 360°, 150 wraps to 50 → 180°.
        int sweep = (int) ((wrapProgress(this.progress) / 100f) * 360);
        // This entry point fixes the duration at 1000 ms and the clockwise-from-top direction off.
        startAnimation(sweep, 1000, false);
    }

    private void startAnimation(int endAngle, int duration, boolean reverse) {
        // Cancels any step still pending, so two animations never post steps together.
        handler.removeMessages(100001);
        startTime = SystemClock.uptimeMillis();
        this.duration = duration;

        animating = true;
        this.sweepAngle = endAngle;
        this.reverse = reverse;
        // The first step fires 10 ms after the start. From then on, advanceAnimation posts each
        // next step.
        handler.sendMessageAtTime(handler.obtainMessage(100001),
                startTime + 10);
    }

    public final void restartAnimation() {
        // Replays the last target angle, duration and direction from zero.
        startAnimation(sweepAngle, duration, reverse);
    }

    public void setProgress(int progress) {
        // Only negative values are rejected. Values above 100 wrap for the arc but are kept whole
        // in progress and displayProgress.
        if (progress < 0) {
            throw new IllegalArgumentException("progress must be positive");
        }

        // Stops any animation, so the new value is drawn at once at full sweep.
        handler.removeMessages(100001);
        animating = false;

        this.progress = progress;
        this.displayProgress = this.progress;
        this.sweepAngle = (int) ((wrapProgress(progress) / 100f) * 360);
        reverse = false;
        updateColors();
        invalidate();
    }

    private void updateAndInvalidate() {
        updateTextBounds();
        invalidate();
    }

    public void setHeaderTitle(int textId) {
        setHeaderTitle(getResources().getString(textId));
    }

    public void setHeaderTitle(String title) {
        // Equal text, including two nulls, skips remeasuring and redrawing.
        if (!TextUtils.equals(headerTitle, title)) {
            headerTitle = title;
            updateAndInvalidate();
        }
    }

    public void setHeaderTitleColor(int color) {
        setPaintColor(color, headerPaint);
    }

    public void setTitle(String title) {
        if (!TextUtils.equals(this.title, title)) {
            this.title = title;
            updateAndInvalidate();
        }
    }

    public void setTitle(int textId) {
        setTitle(getResources().getString(textId));
    }

    public void setTitleColor(int color) {
        setPaintColor(color, titlePaint);
    }

    public void setSubtitle(String subtitle) {
        if (!TextUtils.equals(this.subtitle, subtitle)) {
            this.subtitle = subtitle;
            updateAndInvalidate();
        }
    }

    public void setSubtitle(int textId) {
        setSubtitle(getResources().getString(textId));
    }

    public void setSubtitleColor(int color) {
        setPaintColor(color, subtitlePaint);
    }

    public void setSubtitleIcon(int resId) {
        setSubtitleIcon(getResources().getDrawable(resId));
    }

    public void setSubtitleIcon(Drawable drawable) {
        // updateSubtitleAlignment must precede the remeasure: it fixes left or centre alignment,
        // and updateTextBounds then sizes the icon.
        if (subtitleIcon != drawable) {
            subtitleIcon = drawable;
            updateSubtitleAlignment();
            updateAndInvalidate();
        }
    }

    public void setHaloIcon(Drawable drawable) {
        if (haloIcon != drawable) {
            haloIcon = drawable;
            // Halo bounds are set only when the icon is visible; setHaloIconVisible sets them when
            // it becomes visible.
            refreshHalo();
            updateAndInvalidate();
        }
    }

    public void setHaloIcon(int resId) {
        setHaloIcon(getResources().getDrawable(resId));
    }

    public void setHaloIconScaleFactor(float scaleFactor) {
        // Only a redraw is needed, because the factor is applied at draw time and does not enter
        // text fitting.
        if (haloIconScaleFactor != scaleFactor) {
            haloIconScaleFactor = scaleFactor;
            invalidate();
        }
    }

    private boolean isSubtitleIconShown() {
        return subtitleIcon != null && subtitleIcon.isVisible();
    }

    private boolean isHaloIconShown() {
        return haloIcon != null && haloIcon.isVisible();
    }

    private void updateSubtitleAlignment() {
        // Left alignment is needed when an icon precedes the text, because onDraw places the text
        // start after the icon.
        Paint.Align subtitleAlign = isSubtitleIconShown() ? Paint.Align.LEFT : Paint.Align.CENTER;
        subtitlePaint.setTextAlign(subtitleAlign);
    }

    public void setSubtitleIconVisible(boolean visible) {
        // Does nothing without an icon.
        if (subtitleIcon != null) {
            subtitleIcon.setVisible(visible, true);
            updateSubtitleAlignment();
            updateAndInvalidate();
        }
    }

    public void setHaloIconVisible(boolean visible) {
        if (haloIcon != null) {
            haloIcon.setVisible(visible, true);
            // Bounds were skipped while hidden, so they are set on becoming visible.
            if (visible) {
                updateHaloBounds();
            }
            updateAndInvalidate();
        }
    }

    /**
     * Values below 1 are a ratio of the outer radius, applied in onLayout. Values of 1 or more are
     * dp, truncated to an integer and applied now. Zero or negative throws.
     */
    private void setRingWidth(final float widthSize) {
        if (widthSize <= 0) {
            throw new IllegalStateException("ring width must be positive");
        }

        if (widthSize < 1f) {
            useRatioWidth = true;
            ringWidthRatio = widthSize;
        } else {
            useRatioWidth = false;
            applyRingWidth(DisplayUtils.dpToPx((int) widthSize));
        }
    }

    public void setLeftColor(int color) {
        if (leftRingPaint.getColor() != color) {
            leftRingPaint.setColor(color);
            invalidate();
        }
    }

    public void setRightColor(int color) {
        if (rightRingPaint.getColor() != color) {
            rightRingPaint.setColor(color);
            invalidate();
        }
    }

    public void setAnimationDuration(int millis) {
        // Read by startAnimation's callers only through restartAnimation; animateToProgress passes
        // its own value.
        this.duration = millis;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Attribute indices are switched on directly in the loop below, and the array is recycled
        // in finally even if a setter throws.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressRing);

        try {
            int attrCount = a.getIndexCount();

            for (int i = 0; i < attrCount; ++i) {
                int attr = a.getIndex(i);

                switch (attr) {
                    case 0:
                        setRingWidth(a.getFloat(attr, ringWidth));
                        break;
                    case 1:
                        titleTextSize = a.getDimensionPixelSize(attr, titleTextSize);
                        titlePaint.setTextSize(titleTextSize);
                        setTitleDigits(4);
                        // setTitleDigits(4) does not remeasure when the count is already 4, so the
                        // width for the new text size is measured here.
                        titleWidth = measureDigitsWidth(titleDigits, titlePaint, '0');
                        break;
                    case 2:
                        setTitleColor(a.getColor(attr, Color.BLACK));
                        break;
                    case 3:
                        subtitleTextSize = a.getDimensionPixelSize(attr, subtitleTextSize);
                        subtitlePaint.setTextSize(subtitleTextSize);
                        setSubtitleDigits(4);
                        subtitleWidth = measureDigitsWidth(subtitleDigits, subtitlePaint, '\uf97e');
                        break;
                    case 4:
                        setSubtitleColor(a.getColor(attr, Color.BLACK));
                        break;
                    case 5:
                        subtitleOffsetY = a.getDimensionPixelSize(attr, subtitleOffsetY);
                        break;
                    case 6:
                        iconSpacing = a.getDimensionPixelSize(attr, iconSpacing);
                        break;
                    case 7:
                        setSubtitleIcon(a.getDrawable(attr));
                        break;
                    case 8:
                        setHaloIcon(a.getDrawable(attr));
                        break;
                    case 9:
                        setHaloIconScaleFactor(a.getFloat(attr, 3.5f));
                        break;
                    case 10:
                        headerTextSize = a.getDimensionPixelSize(attr, headerTextSize);
                        headerPaint.setTextSize(headerTextSize);
                        setHeaderDigits(1);
                        break;
                    case 11:
                        setHeaderTitleColor(a.getColor(attr, Color.BLACK));
                        break;
                    case 12:
                        headerSpacing = a.getDimensionPixelSize(attr, headerSpacing);
                        break;
                    case 13:
                        setLeftColor(a.getInt(attr, leftRingPaint.getColor()));
                        break;
                    case 14:
                        setRightColor(a.getInt(attr, rightRingPaint.getColor()));
                        break;
                    case 15:
                        setTitleDigits(a.getInt(attr, 4));
                        break;
                    case 16:
                        setHeaderDigits(a.getInt(attr, 1));
                        break;
                    case 17:
                        setSubtitleDigits(a.getInt(attr, 4));
                        break;
                    case 18:
                        setAnimationDuration(a.getInt(attr, 1000));
                        break;
                    case 19: {
                        // The stored integer is used as an ordinal into AnimationStyle.values();
                        // the default keeps the current position.
                        int titlePositionOrdinal = a.getInt(attr, titlePosition.ordinal());
                        applyTitlePosition(AnimationStyle.values()[titlePositionOrdinal]);
                        break;
                    }
                    default:
                        break;
                }
            }
        } finally {
            a.recycle();
        }
    }
}
