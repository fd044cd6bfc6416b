/*
 * A floating capsule view that lives in its own system window and carries its own
 * WindowManager.LayoutParams. It moves that window under the finger and, on release, snaps it
 * either to the top or to a side edge, using CapsuleAnimationListener for animated snaps. Every
 * window change goes through FloWinWindowManager. The x and y position persists in a store shared
 * by all capsules, so it is read back when a capsule is constructed. Subclasses supply the
 * dragging visual state and the style that FloWinController compares with the settings.
 */
package com.opera.max.flowin;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.opera.max.core.StatisticsType;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FloatWindowUtils;
import com.opera.max.core.util.PrefsStore;
import com.opera.max.core.util.StatusBarHelper;
import com.drarino.max.sdk.R;

public abstract class FloWinCapsule extends LinearLayout {
    private static TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * getLayoutParams returns this object. So FloWinWindowManager adds and updates the window with
     * it, and x and y here are the window offsets that the drag and snap code writes.
     */
    final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private final CapsuleAnimationListener animListener = new CapsuleAnimationListener(this, (byte) 0);
    /**
     * A window whose y is at or below this many pixels counts as docked to the top.
     */
    private int adsorptionHeight;
    /**
     * Squared so that the drag test can compare dx*dx+dy*dy without a square root.
     */
    private float touchSlopSquared;
    /**
     * The touch point inside the view at ACTION_DOWN. Subtracting it from the raw point while
     * moving keeps the same spot of the capsule under the finger.
     */
    private float downX, downY;
    /**
     * The screen point at ACTION_DOWN. It is used on release to measure how far the finger
     * travelled.
     */
    private float downRawX, downRawY;
    private float rawX, rawY;
    /**
     * Pixel sizes read from layout_width and layout_height. They stay 0 when built from code,
     * which leaves measuring to the incoming specs.
     */
    private int layoutWidth, layoutHeight;
    private int animDuration;
    /**
     * The running snap animation, or null. cancelAnimation cancels it and clears it.
     */
    private ValueAnimator animator;
    /**
     * Shared by every capsule, so a capsule recreated after a style change opens where the last
     * one was saved.
     */
    private static final PrefsStore positionPrefs = new PrefsStore("flo_win_capsule_pos");

    public FloWinCapsule(Context context) {
        super(context);

        init();
    }

    public FloWinCapsule(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        readLayoutAttributes(context, attrs);
    }

    public FloWinCapsule(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
        readLayoutAttributes(context, attrs);
    }

    void savePosition() {
        positionPrefs.putInt("pos_x", layoutParams.x);
        positionPrefs.putInt("pos_y", layoutParams.y);
        positionPrefs.apply();
    }

    /**
     * Restores the saved position. Integer.MIN_VALUE means nothing was saved, and
     * FloWinWindowManager.addCapsule replaces it with a vertically centred position. The 300 ms
     * duration can be changed through setAnimDuration.
     */
    private void init() {
        float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        touchSlopSquared = touchSlop * touchSlop;
        Context ctx = getContext();
        adsorptionHeight = (int) ctx.getResources().getDimension(R.dimen.v5_flowin_top_adsorption_height);
        animDuration = 300;

        layoutParams.x = positionPrefs.getInt("pos_x", Integer.MIN_VALUE);
        layoutParams.y = positionPrefs.getInt("pos_y", Integer.MIN_VALUE);

        // The flags ask for a window that never takes key focus, so key input stays with the
        // window behind. They also ask that its offsets count from the whole screen.
        FloatWindowUtils.applyLayoutParams(layoutParams, layoutParams.x, layoutParams.y, 0, 0,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
    }

    private void readLayoutAttributes(Context context, AttributeSet attrs) {
        int[] attributes = new int[] {
                android.R.attr.layout_width,
                android.R.attr.layout_height
        };

        TypedArray array = context.obtainStyledAttributes(attrs, attributes);
        layoutWidth = array.getDimensionPixelSize(0, 0);
        layoutHeight = array.getDimensionPixelSize(1, 0);
        array.recycle();
    }

    /**
     * Declared XML sizes override whatever specs the window passes in, so the capsule keeps its
     * declared size inside its own window.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (layoutWidth > 0)
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY);

        if (layoutHeight > 0)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setOnClickListener(new CapsuleClickListener(this));
    }

    /**
     * FloWinWindowManager.addView reads view.getLayoutParams(), so returning the window params
     * here makes the window use them.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /**
     * Sets x to 0 and y to the given value, then saves both. FloWinWindowManager uses this for a
     * first placement.
     */
    public final void setPosition(int y) {
        this.layoutParams.x = 0;
        this.layoutParams.y = y;
        savePosition();
    }

    /**
     * Changes only the params. The window picks them up the next time it is added or updated.
     */
    public final void setSize(int width, int height) {
        this.layoutParams.width = width;
        this.layoutParams.height = height;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration lasts only while attached, so events stop once the window is removed.
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);

        // Cancelling a running animation calls the listener's cancel callback, which saves the
        // position reached so far. It also stops frames from updating a removed window.
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public void setAnimDuration(int duration) {
        this.animDuration = duration;
    }

    /**
     * Animates a float from as to ae, for example x from 400 to 0 over 300 ms. One listener object
     * receives both the per-frame updates and the end and cancel callbacks.
     */
    private static ValueAnimator createAnimator(int as, int ae, int duration, TimeInterpolator ti, CapsuleAnimationListener listener) {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(duration);
        animator.setInterpolator(ti);
        animator.setFloatValues(as, ae);
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        return animator;
    }

    public final void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * FloWinWindowManager skips the update while the capsule is not attached.
     */
    final void updateLayout() {
        FloWinWindowManager.getInstance().updateCapsule(this, layoutParams);
    }

    protected abstract void setDragging(boolean on);

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records both the local and the screen touch points. Cancelling here lets a
                // finger catch a capsule mid-snap without the animation overwriting the drag.
                downX = e.getX();
                downY = e.getY();
                downRawX = e.getRawX();
                downRawY = e.getRawY();
                rawX = downRawX;
                rawY = downRawY;
                cancelAnimation();
                setDragging(true);
                break;
            case MotionEvent.ACTION_MOVE:
                rawX = e.getRawX();
                rawY = e.getRawY();

                WindowManager.LayoutParams params = layoutParams;
                // Example: a touch at (20, 15) inside the view with the finger at raw (500, 815)
                // gives x=480 and y=800.
                params.x = (int) (rawX - downX);
                params.y = (int) (rawY - downY);
                updateLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setDragging(false);
                rawX = e.getRawX();
                rawY = e.getRawY();
                float dx = rawX - downRawX;
                float dy = rawY - downRawY;

                // A move longer than the touch slop is a drag and animates to the snap target. A
                // shorter one snaps at once and saves; on release it is a tap and clicks, which asks
                // the controller to show the main view.
                if (dx * dx + dy * dy > touchSlopSquared) {
                    cancelAnimation();
                    params = layoutParams;

                    // Only one axis animates. A docked capsule slides to y=0 and keeps its x,
                    // while any other capsule slides sideways to the nearer edge and keeps its y.
                    ValueAnimator animator = isDocked() ?
                            createAnimator(params.y, getTargetY(), animDuration, interpolator, animListener)
                            : createAnimator(params.x, getTargetX(), animDuration, interpolator, animListener);
                    animator.start();
                    this.animator = animator;
                } else {
                    params = layoutParams;
                    if (isDocked())
                        params.y = getTargetY();
                    else
                        params.x = getTargetX();
                    updateLayout();
                    savePosition();
                    // A cancelled gesture snaps without clicking.
                    if (e.getAction() == MotionEvent.ACTION_UP)
                        callOnClick();
                }
                break;
        }
        // Returning true consumes ACTION_DOWN, and Android then delivers the rest of the gesture
        // to this view.
        return true;
    }

    /**
     * Compares x with the centred position to pick the nearer edge. On a 1080-pixel screen with a
     * 200-pixel capsule the midpoint is 440, so x=440 snaps to 0 and x=441 snaps to 880. Math.max
     * keeps the midpoint at 0 when the capsule is wider than the screen.
     */
    private int getTargetX() {
        int width = DeviceInfo.getScreenWidth();
        int w = getMeasuredWidth();

        int midpoint = Math.max((width - w) / 2, 0);
        return layoutParams.x <= midpoint ?
                0
                : width - w;
    }

    /**
     * Docked capsules go to y=0, and any other capsule keeps its current y.
     */
    private int getTargetY() {
        return isDocked() ? 0 : layoutParams.y;
    }

    /**
     * A negative y, from dragging above the screen top, also counts as docked.
     */
    final boolean isDocked() {
        return layoutParams.y <= adsorptionHeight;
    }

    public abstract StatisticsType getStyle();

    /**
     * Installed in onFinishInflate, so only inflated capsules get this click action. callOnClick
     * in onTouchEvent relies on it being there.
     */
    static final class CapsuleClickListener
        implements android.view.View.OnClickListener
    {

        final FloWinCapsule capsule;

        CapsuleClickListener(FloWinCapsule floWinCapsule)
        {
            capsule = floWinCapsule;
        }

        @Override
        public final void onClick(View v)
        {
            // Collapses the status bar first, then lets the controller choose how to open the main
            // view.
            StatusBarHelper.collapseStatusBar();
            FloWinController.getInstance().scheduleShow();
        }
    }
}
