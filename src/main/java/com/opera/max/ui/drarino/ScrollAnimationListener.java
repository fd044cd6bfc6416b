/*
 * Turns a value animator into horizontal scrolling of the pager, setting its animating flag for
 * the run and measuring each value from the scroll position taken at start.
 */
package com.opera.max.ui.drarino;

import android.animation.Animator;
import android.animation.ValueAnimator;

final class ScrollAnimationListener implements
        Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {
    private int scrollStartX;
    private int scrollStartY;
    final PackageQueryViewPager pager;

    ScrollAnimationListener(PackageQueryViewPager pager) {
        this.pager = pager;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        // A cancelled animation returns the pager to where it started.
        pager.scrollTo(scrollStartX, scrollStartY);
        pager.animating = false;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        pager.animating = true;
        scrollStartX = pager.getScrollX();
        scrollStartY = pager.getScrollY();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        pager.animating = false;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Values must be Integers, so the animator has to be int-valued; from scrollX 300 a value
        // of 120 scrolls to 420.
        Integer progress = (Integer) valueAnimator.getAnimatedValue();
        pager.scrollTo(progress + scrollStartX, scrollStartY);
    }
}
