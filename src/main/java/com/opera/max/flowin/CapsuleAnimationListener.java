/*
 * Moves the capsule's window during a snap animation. Each frame writes the animated value into
 * the window's y when the capsule is docked, or into x otherwise, then pushes the layout. When the
 * animation ends or is cancelled, the capsule's position is saved.
 */
package com.opera.max.flowin;

import android.animation.Animator;
import android.animation.ValueAnimator;

final class CapsuleAnimationListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    final FloWinCapsule capsule;

    private CapsuleAnimationListener(FloWinCapsule capsule) {
        this.capsule = capsule;
    }

    CapsuleAnimationListener(FloWinCapsule capsule, byte unused) {
        this(capsule);
    }

    @Override
    public final void onAnimationStart(Animator animation) {

    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        capsule.savePosition();
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        capsule.savePosition();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator is built with setFloatValues, so the value is a Float. The int cast
        // truncates it.
        float value = (Float) animation.getAnimatedValue();

        if (capsule.isDocked())
            capsule.layoutParams.y = (int) value;
        else
            capsule.layoutParams.x = (int) value;
        capsule.updateLayout();
    }
}
