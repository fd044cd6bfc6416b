/*
 * Frame layout that keeps a SHOW, HIDE or REMOVE state derived from whether it is shown in a
 * visible window. Subclasses override onShow, which runs on each entry into SHOW, and onRemove,
 * which runs on entry into REMOVE. The state is recomputed on setVisibility, attach, detach and
 * window visibility changes. A detach also moves it to REMOVE unless setDestroyWhenDetach(false)
 * was called.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.opera.max.core.web.ViewAction;

public class WindowAwareFrameLayout extends FrameLayout {
    private boolean destroyWhenDetach = true;
    /**
     * Starting in HIDE means the first time the view is shown triggers onShow.
     */
    private ViewAction visibilityState = ViewAction.HIDE;

    public WindowAwareFrameLayout(Context context) {
        super(context);
    }

    public WindowAwareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowAwareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDestroyWhenDetach(boolean destroy) {
        destroyWhenDetach = destroy;
    }

    protected void onShow() {
    }

    protected void onRemove() {
    }

    private void updateVisibilityState() {
        // isShown covers this view and its ancestors being visible and attached. The window check
        // also covers a window that is hidden as a whole.
        ViewAction viewAction = (isShown() && getWindowVisibility() == VISIBLE) ?
                ViewAction.SHOW : ViewAction.HIDE;
        transitionTo(viewAction);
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
        // The state is updated before the removal, so a shown view passes through HIDE first.
        updateVisibilityState();

        if (destroyWhenDetach) {
            transitionTo(ViewAction.REMOVE);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateVisibilityState();
    }

    private void transitionTo(ViewAction action) {
        // A request for the current state does nothing, so onShow and onRemove are not repeated.
        if (action == visibilityState) {
            return;
        }

        ViewAction prevState = visibilityState;
        switch (action) {
            case SHOW:
                visibilityState = action;
                onShow();
                break;
            case HIDE:
                // HIDE replaces only SHOW, so a REMOVE state stays until the view is shown again,
                // which then calls onShow.
                if (prevState == ViewAction.SHOW) {
                    visibilityState = action;
                }
                break;
            case REMOVE:
                prevState = ViewAction.SHOW;
                visibilityState = action;
                onRemove();
                break;
            default:
                throw new IllegalArgumentException();
        }
    }
}
