/*
 * Keeps a ViewAction state for a LinearLayout and recomputes it on visibility changes, attach,
 * detach and window-visibility changes: SHOW when the layout and its ancestors are shown and its
 * window is visible, otherwise HIDE. On detach, unless setDestroyWhenDetach(false) was called, the
 * state moves to REMOVE and the onRemove hook runs; onRemove is empty here and can be overridden.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.opera.max.core.web.ViewAction;

public class VisibilityTrackingLayout extends LinearLayout {
    private boolean destroyWhenDetach = true;

    public VisibilityTrackingLayout(Context context) {
        super(context);
    }

    public VisibilityTrackingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibilityTrackingLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDestroyWhenDetach(boolean enable) {
        destroyWhenDetach = enable;
    }

    public void onRemove() {
    }

    private void updateState() {
        boolean isShown = isShown() && getWindowVisibility() == View.VISIBLE;
        setState(isShown ? ViewAction.SHOW : ViewAction.HIDE);
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
        updateState();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateState();
        if (destroyWhenDetach) {
            setState(ViewAction.REMOVE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateState();
    }

    private ViewAction state = ViewAction.HIDE;

    /**
     * SHOW is always taken, HIDE only replaces SHOW, and REMOVE calls onRemove; repeating the
     * current state does nothing, so onRemove runs once each time REMOVE is entered. Being
     * attached and shown again leaves REMOVE, so a later detach calls onRemove again.
     */
    private void setState(ViewAction newState) {
        if (!(newState == state)) {
            switch (newState) {
                case SHOW:
                    state = newState;
                    break;
                case HIDE:
                    if (state == ViewAction.SHOW) {
                        state = newState;
                    }
                    break;
                case REMOVE:
                    state = newState;
                    onRemove();
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }
    }

}
