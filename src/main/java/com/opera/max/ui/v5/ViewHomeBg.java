/*
 * Draws a background as a vertical gradient chosen by theme, or a plain drawable for other themes,
 * with stars that grow and shrink over the gradient while animating, which after a theme change is
 * only the black theme. The theme is read from ThemeManager at construction and then from
 * ThemeEvent posts while attached. onSizeChanged rebuilds the gradient and places the stars.
 * onDraw advances each star's timer by the time since the last frame and reposts a redraw every
 * frameInterval milliseconds. Detaching cancels the pending redraw and leaves the event bus.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.ui.v5.theme.ThemeColor;
import com.opera.max.ui.v5.theme.ThemeEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.sdk.R;

import java.util.Random;

public class ViewHomeBg extends View {
    private final Random random = new Random();
    /**
     * Star centres. They stay null until the first non-empty size, and no stars are drawn before
     * then.
     */
    private Point[] positions;
    /**
     * Per-star timer in milliseconds. A negative value is a wait before the star appears; values
     * above 0 up to its duration are its visible phase.
     */
    private long[] startTimes;
    /**
     * Visible time of each star, drawn from 0 to 5999 ms whenever the star restarts.
     */
    private long[] durations;
    private Paint paint;
    private float[] stops;
    private int[] colors;
    /**
     * Animation time of the last animated frame. 0 means no frame has run yet, so the first frame
     * adds no time.
     */
    private long lastFrameTime = 0;
    private Drawable starDrawable;
    private Drawable normalDrawable;
    private boolean useNormalDrawable = false;
    private boolean animating;
    /**
     * Delay in milliseconds between redraws while animating; setFrameInterval keeps it at 80 or
     * more.
     */
    private int frameInterval = 80;
    /**
     * Posted to the main thread to request the next frame.
     */
    private final Runnable invalidateTask = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    /**
     * Gradient stops as fractions of the view height, paired index by index with RED_COLORS. Each
     * stops array must match its colours array in length.
     */
    public final static float[] RED_POSITIONS = new float[]{0.0f, 0.5f, 1.0f};

    public final static int[] RED_COLORS = new int[]{Color.rgb(127, 22, 32), Color.rgb(155, 27, 60), Color.rgb(184, 44, 80)};

    public final static float[] BLACK_POSITIONS = new float[]{0.0f, 0.3f, 1.0f};

    public final static int[] BLACK_COLORS = new int[]{Color.rgb(4, 35, 87), Color.rgb(27, 78, 142), Color.rgb(4, 39, 62)};

    public final static float[] GREEN_POSITIONS = new float[]{0.0f, 0.5f, 1.0f};

    public final static int[] GREEN_COLORS = new int[]{Color.rgb(0, 91, 44), Color.rgb(3, 164, 72), Color.rgb(2, 192, 78)};

    public ViewHomeBg(Context context) {
        super(context);
        init();
    }

    public ViewHomeBg(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ViewHomeBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThreadUtils.removeFromMainThread(invalidateTask);

        if (!isInEditMode()) {
            EventBus.unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            EventBus.register(this);
        }
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Starts with the black gradient until the theme is applied. Edit mode uses green instead
        // of asking ThemeManager.
        stops = BLACK_POSITIONS;
        colors = BLACK_COLORS;

        starDrawable = getResources().getDrawable(R.drawable.v5_main_bg_star);
        normalDrawable = getResources().getDrawable(R.drawable.v5_main_bg_normal);
        animating = true;
        setDrawingCacheEnabled(false);

        if (isInEditMode()) {
            setBgColorType(ThemeColor.GREEN);
        } else {
            ThemeManager manager = ThemeManager.getInstance(getContext());
            setBgColorType(manager.getTheme());
        }
    }

    private void updatePaintColor() {
        paint.setColor(getContext().getResources().getColor(R.color.thm_bg_green_color_n_4));
        // The gradient runs from y 0 to the current height, so it has to be rebuilt after a size
        // change, which onSizeChanged does.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), colors, stops, Shader.TileMode.CLAMP));
    }

    public void setBgColorType(ThemeColor color) {

        switch (color) {
            case RED:
                stops = RED_POSITIONS;
                colors = RED_COLORS;
                useNormalDrawable = false;
                setAnimating(false);
                break;
            case BLACK:
                stops = BLACK_POSITIONS;
                colors = BLACK_COLORS;
                useNormalDrawable = false;
                setAnimating(true);
                break;
            case GREEN:
                stops = GREEN_POSITIONS;
                colors = GREEN_COLORS;
                useNormalDrawable = false;
                setAnimating(false);
                break;
            // Any other theme draws the plain drawable and stops the animation.
            default:
                stops = BLACK_POSITIONS;
                colors = BLACK_COLORS;
                useNormalDrawable = true;
                setAnimating(false);
                break;
        }
        int width = getWidth();
        int height = getHeight();

        updatePaintColor();
        invalidate();
    }

    private void setAnimating(boolean animating) {
        this.animating = animating;
        invalidate();
    }

    /**
     * Values below 80 are raised to 80, e.g. 30 becomes 80.
     */
    public void setFrameInterval(int interval) {
        frameInterval = interval;
        if (frameInterval < 80) {
            frameInterval = 80;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (useNormalDrawable) {
            // Its bounds are set in onSizeChanged to the full view size.
            normalDrawable.draw(canvas);
        } else {
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

            if (animating) {
                long now = AnimationUtils.currentAnimationTimeMillis();
                long diff = 0;
                // The first animated frame only records the time and adds nothing to the timers.
                if (lastFrameTime == 0) {
                    diff = 0;
                    lastFrameTime = now;
                } else {
                    diff = now - lastFrameTime;
                    lastFrameTime = now;
                }

                if (positions != null && positions.length > 0) {
                    for (int i = 0; i < positions.length; i++) {
                        startTimes[i] += diff;
                        // A star whose timer passes its duration restarts with a random wait of up
                        // to 6 s, stored as a negative timer, and a new random duration. For
                        // example, a timer of 4100 against a duration of 4000 becomes -2300 and
                        // shows again after 2300 ms.
                        if (startTimes[i] >= 0 && startTimes[i] > durations[i]) {
                            startTimes[i] = -random.nextInt(6000);
                            durations[i] = random.nextInt(6000);
                        }
                    }

                    // The next frame is posted only when stars exist, and detaching removes it.
                    ThreadUtils.postToMainThreadDelayed(invalidateTask, frameInterval);
                }

                if (positions != null && positions.length > 0) {
                    for (int i = 0; i < positions.length; i++) {
                        if (startTimes[i] > 0 && startTimes[i] <= durations[i]) {
                            // s is the distance from the midpoint of the visible phase, so alpha
                            // rises from 0 to 1 halfway and falls back to 0. At 1000 of 4000 ms, s
                            // = 0.25 and alpha = 0.5, so the star is drawn at half its intrinsic
                            // size, centred on its position.
                            float s = Math.abs(((float) startTimes[i] / durations[i]) - 0.5f);
                            float alpha = 1.0f - 2 * s;
                            int width = (int) (starDrawable.getIntrinsicWidth() * alpha / 2);
                            int height = (int) (starDrawable.getIntrinsicHeight() * alpha / 2);
                            starDrawable.setBounds(positions[i].x - width, positions[i].y - height, positions[i].x + width, positions[i].y + height);
                            starDrawable.draw(canvas);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Zero sizes are skipped, so the gradient and the stars keep their last non-empty setup.
        if (w > 0 && h > 0) {
            updatePaintColor();

            positions = new Point[50];
            startTimes = new long[50];
            durations = new long[50];
            // first half of the stars: x >= w*0.7 and y < h*0.2
            int starWidth = (int) (w * 0.7f);
            int starHeight = (int) (h * 0.2f);

            starWidth = starWidth > 0 ? starWidth : 1;
            starHeight = starHeight > 0 ? starHeight : 1;

            for (int i = 0; i < 25; i++) {
                int x = random.nextInt(w - starWidth) + starWidth;
                int y = random.nextInt(starHeight);

                positions[i] = new Point(x, y);
                startTimes[0] = 0;
                durations[0] = 0;
            }
            // other stars anywhere in the view
            for (int i = 25; i < 50; i++) {
                // These 25 stars may fall anywhere in the view, from 0 to w - 1 and 0 to h - 1.
                int x = random.nextInt(w);
                int y = random.nextInt(h);

                positions[i] = new Point(x, y);
                startTimes[0] = 0;
                durations[0] = 0;
            }
        }
        // The plain drawable always follows the view size, even when the size is zero.
        normalDrawable.setBounds(0, 0, w, h);
    }

    /**
     * The event bus calls this on the main thread while the view is attached, switching the
     * gradient and animation to the new theme.
     */
    public void onEventMainThread(ThemeEvent event) {
        setBgColorType(event.theme);
    }
}
