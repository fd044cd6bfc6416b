/*
 * Frame layout that tracks whether it is really on screen as a SHOW, HIDE or REMOVE state and
 * calls the onShow and onRemove hooks for subclasses. setVisibility, attaching, detaching and
 * window visibility changes each recompute the state through updateVisibilityState. setState
 * ignores repeats, so a hook runs only when the state actually changes. Detaching also moves to
 * REMOVE unless setDestroyWhenDetach(false) was called first.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.opera.max.core.web.VisibilityMode;

public class AutoVisibilityFrameLayout extends FrameLayout {
    private boolean destroyWhenDetached = true;
    /**
     * Starts as HIDE, so the first time the view becomes visible it moves to SHOW and onShow runs.
     */
    private VisibilityMode state = VisibilityMode.HIDE;

    public AutoVisibilityFrameLayout(Context context) {
        super(context);
    }

    public AutoVisibilityFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoVisibilityFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDestroyWhenDetach(boolean doesDestroy) {
        destroyWhenDetached = doesDestroy;
    }

    protected void onShow() {
        // Nothing to do
    }
    protected void onRemove() {
        // Nothing to do
    }

    private void updateVisibilityState() {
        // isShown requires this view and all its ancestors to be VISIBLE and attached to a window;
        // the window check adds the case where the whole window is hidden.
        setState((isShown() && getWindowVisibility() == FrameLayout.VISIBLE)
            ? VisibilityMode.SHOW : VisibilityMode.HIDE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateVisibilityState();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateVisibilityState();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateVisibilityState();

        // Runs after the recompute, so a shown view first drops to HIDE and then moves to REMOVE,
        // calling onRemove once.
        if (destroyWhenDetached) {
            setState(VisibilityMode.REMOVE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateVisibilityState();
    }

    /**
     * HIDE is entered only from SHOW, so a removed view stays REMOVE when hidden; SHOW is entered
     * from HIDE or REMOVE, so reattaching a removed view calls onShow again.
     */
    private void setState(VisibilityMode state) {
        if (state != this.state) {
            VisibilityMode oldState = this.state;
            switch (state) {
                case SHOW:
                    this.state = state;
                    onShow();
                    break;
                case HIDE:
                    if (oldState == VisibilityMode.SHOW) {
                        this.state = state;
                        // No longer visible, do nothing
                    }
                    break;
                case REMOVE:
                    this.state = state;
                    onRemove();
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }
}
