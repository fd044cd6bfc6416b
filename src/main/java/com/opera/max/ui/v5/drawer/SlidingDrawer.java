/*
 * Implements a vertical drawer with three children (a handle, a front panel and a back view),
 * named by required XML attributes and found after inflation. Layout places them in the closed
 * pose, and open or close then slides all three together by animating one translation through
 * setDrawerPosY, which also fades the back view and reports the offset to the listener. The closed
 * flag changes only when an animation finishes without being canceled, and that is when the hidden
 * view is set GONE and a NetworkEvent is posted. Requests made before layout are stored and
 * replayed from onLayout.
 */
package com.opera.max.ui.v5.drawer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.NetworkEvent;
import com.drarino.max.R;

public class SlidingDrawer extends ViewGroup implements Animator.AnimatorListener {
    /**
     * True while the drawer rests closed; only onAnimationEnd changes it, so it keeps its old
     * value for the whole slide.
     */
    boolean closed = true;
    private int containerHeight;
    private DrawerListener drawerListener;
    private int handleHeight;
    private View handleView;
    private final int flingVelocityPx;
    private View frontView;
    private View backView;
    private final int minFlingVelocityPx;
    private final int dragSlop;
    private final PointF touchDown = new PointF();
    private final PointF touchLast = new PointF();
    // Drives setDrawerPosY through the "drawerPosY" property
    final ValueAnimator animator = ObjectAnimator.ofFloat(this, "drawerPosY", new float[] {0.0f, 0.0f});
    /**
     * Direction of the latest open or close request; onAnimationEnd turns it into the new closed
     * state.
     */
    private boolean opening = true;
    private boolean isLaidOut;
    /**
     * Set by onLayout and cleared on detach; together with containerHeight it decides whether open
     * and close must wait for layout.
     */
    private boolean layoutReady = false;
    /**
     * Posted from onLayout to replay a deferred request, and removed on detach so it cannot run
     * after the view leaves its window.
     */
    private final Runnable openTask = new Runnable() {
        @Override
        public final void run() {
            animateTo(true);
        }
    };
    private final Runnable closeTask = new Runnable() {
        @Override
        public final void run() {
            animateTo(false);
        }
    };
    // Requests made before the first layout, replayed from onLayout
    private boolean pendingClose;
    private boolean pendingOpen;
    private final int handleId;
    private final int frontId;
    private final int backId;
    /**
     * Set by onAnimationCancel and cleared on start, so the onAnimationEnd that Android delivers
     * after a cancel leaves the drawer state untouched.
     */
    private boolean animationCanceled = false;

    public SlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styleable indices 0, 1 and 2 hold the handle, front and back child ids; a missing id
        // reads as 0 and fails construction, and each throw recycles the array first.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingDrawer, defStyle, 0);
        this.handleId = a.getResourceId(0, 0);
        if (this.handleId == 0) {
            a.recycle();
            throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
        }
        this.frontId = a.getResourceId(1, 0);
        if (this.frontId == 0) {
            a.recycle();
            throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
        }
        if (this.frontId == this.handleId) {
            a.recycle();
            throw new IllegalArgumentException("The front and handle attributes must refer to different children.");
        }

        this.backId = a.getResourceId(2, 0);
        if (this.backId == 0) {
            a.recycle();
            throw new IllegalArgumentException("The backgroundView attribute is required and must refer to a valid child.");
        }
        if (this.frontId == this.handleId || this.handleId == this.backId || this.backId == this.frontId) {
            a.recycle();
            throw new IllegalArgumentException("The any target id attributes must refer to different children.");
        }
        float density = getResources().getDisplayMetrics().density;
        // 1000 dp in pixels, rounded to nearest: at density 2.0 this is (int)(2000 + 0.5) = 2000.
        this.flingVelocityPx = (int) ((1000.0f * density) + 0.5f);
        this.minFlingVelocityPx = (int) ((1000.0f * density) + 0.5f);
        a.recycle();
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.addListener(this);
        // Three times the platform touch slop.
        this.dragSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    @Override
    protected void onFinishInflate() {
        // Children can only be found once inflation has added them; a handle click toggles the
        // drawer through DrawerClickListener.
        this.handleView = findViewById(this.handleId);
        if (this.handleView == null) {
            throw new IllegalArgumentException("The handle attribute is must refer to an existing child.");
        }
        this.handleView.setOnClickListener(new DrawerClickListener(this));
        this.handleView.setPivotX(0.0f);
        this.handleView.setPivotY(0.0f);
        this.frontView = findViewById(this.frontId);
        if (this.frontView == null) {
            throw new IllegalArgumentException("The front attribute is must refer to an existing child.");
        }
        this.backView = findViewById(this.backId);
        if (this.backView == null) {
            throw new IllegalArgumentException("The back attribute is must refer to an existing child.");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // The front panel's height comes from this size, so a real height is required.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("SlidingDrawer cannot have UNSPECIFIED dimensions");
        }
        // Handle and back use the parent's specs as given, while the front gets whatever height
        // the handle leaves, e.g. 1000 px minus a 100 px handle gives 900 px.
        measureChild(this.handleView, widthMeasureSpec, heightMeasureSpec);
        measureChild(this.backView, widthMeasureSpec, heightMeasureSpec);
        int frontHeightSpec = heightSpecSize - this.handleView.getMeasuredHeight();
        // The panel is forced to exactly this width and height.
        this.frontView.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(frontHeightSpec, MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places the closed pose: handle along the bottom edge, front just below the visible area,
        // back at the top, then records the sizes used by the open offset and the alpha formula.
        if (!this.isLaidOut) {
            int height = b - t;
            int handleWidth = this.handleView.getMeasuredWidth();
            int handleHeight = this.handleView.getMeasuredHeight();
            this.handleView.layout(0, height - handleHeight, handleWidth, height);
            // The front starts one container height down, off the bottom, and reaches view only by
            // translation.
            this.frontView.layout(0, height, r - l, height + this.frontView.getMeasuredHeight());
            this.backView.layout(0, 0, this.backView.getMeasuredWidth(), this.backView.getMeasuredHeight());
            this.handleHeight = this.handleView.getHeight();
            this.containerHeight = height;
            this.layoutReady = true;
            // A deferred close wins over a deferred open; clearing the flag means each request
            // replays once, and posting lets the current layout pass finish before the slide
            // starts.
            if (this.pendingClose) {
                this.pendingClose = false;
                post(this.closeTask);
            } else if (this.pendingOpen) {
                this.pendingOpen = false;
                post(this.openTask);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The handle's translation stands for the drawer position because setDrawerPosY moves all
     * three children by the same amount.
     */
    public float getDrawerPosY() {
        return this.handleView.getTranslationY();
    }

    /**
     * The animator calls this pair through the "drawerPosY" property name, so renaming them breaks
     * the slide. Offset runs from 1 at y=0 (closed) to 0 at y=-(containerHeight-handleHeight)
     * (open); e.g. container 1000, handle 100, y=-450 gives 1 + (-450/900) = 0.5.
     */
    public void setDrawerPosY(float y) {
        this.handleView.setTranslationY(y);
        this.frontView.setTranslationY(y);
        this.backView.setTranslationY(y);
        float scrollOffset = 1.0f + y / (this.containerHeight - this.handleHeight);
        this.backView.setAlpha(scrollOffset);
        if (this.drawerListener != null) {
            this.drawerListener.onDrawerScroll(scrollOffset);
        }
    }

    /**
     * A zero duration still goes through the animator, so onAnimationEnd updates closed,
     * visibility and the listener as for a normal close.
     */
    public final void closeImmediately() {
        if (!isClosed()) {
            closeWithDuration(0);
        }
    }

    public final void openImmediately() {
        if (isClosed()) {
            openWithDuration(0);
        }
    }

    /**
     * 500 ms slide; has no effect unless the drawer is currently closed.
     */
    public final void open() {
        openWithDuration(500);
    }

    /**
     * Which view is made visible depends on the current closed state, not the argument: before
     * opening the front is shown and the open is reported, before closing the back is shown. The
     * slide always runs end to end, opening from 0 to -(containerHeight-handleHeight) and closing
     * the reverse, whatever the current offset.
     */
    private void animateTo(boolean opening) {
        float f = 0.0f;
        if (!isClosed()) {
            this.backView.setVisibility(View.VISIBLE);
        } else {
            this.frontView.setVisibility(View.VISIBLE);
            StatsReporter.reportTrafficPackagesOpen();
        }
        float maxs = -(this.containerHeight - this.handleHeight);
        float f2 = opening ? 0.0f : maxs;
        if (opening) {
            f = maxs;
        }
        this.animator.setFloatValues(f2, f);
        this.animator.start();
    }

    public final void cancelAnimation() {
        if (this.animator.isRunning()) {
            this.animator.cancel();
        }
    }

    /**
     * Cancels any running slide first; with no container height and no layout yet, the request
     * goes into pendingOpen, clearing pendingClose so the latest request wins, and the duration
     * set here stays on the animator for the replay.
     */
    private void openWithDuration(long duration) {
        if (isClosed()) {
            cancelAnimation();
            this.animator.setDuration(duration);
            this.opening = true;
            if (this.containerHeight <= 0.0f && !this.layoutReady) {
                this.pendingOpen = true;
                this.pendingClose = false;
                return;
            }
            animateTo(true);
        }
    }

    public final void close() {
        closeWithDuration(500);
    }

    /**
     * Mirror of openWithDuration for closing, acting only while the drawer is open.
     */
    private void closeWithDuration(long duration) {
        if (!isClosed()) {
            cancelAnimation();
            this.animator.setDuration(duration);
            this.opening = false;
            if (this.containerHeight <= 0.0f && !this.layoutReady) {
                this.pendingClose = true;
                this.pendingOpen = false;
                return;
            }
            animateTo(false);
        }
    }

    public void setDrawerListener(DrawerListener l) {
        this.drawerListener = l;
    }

    public View getHandle() {
        return this.handleView;
    }

    public View getFront() {
        return this.frontView;
    }

    public View getBack() {
        return this.backView;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        this.animationCanceled = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!this.animationCanceled) {
            this.closed = !this.opening;
            if (this.closed) {
                this.frontView.setVisibility(View.GONE);
                if (this.drawerListener != null) {
                    this.drawerListener.onDrawerClosed();
                }
            } else {
                this.backView.setVisibility(View.GONE);
            }
            EventBus.post(new NetworkEvent(this.closed));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.animationCanceled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.layoutReady = false;
        removeCallbacks(this.openTask);
        removeCallbacks(this.closeTask);
    }
}
