package com.opera.max.ui.v5;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

/**
 * Drops the view's reference to the finished animator. Android calls onAnimationEnd after
 * onAnimationCancel too, so onCancel fires on both.
 */
final class SavePredictAppScanView$2 extends AnimatorListenerAdapter {
    final SavePredictAppScanView view;

    SavePredictAppScanView$2(SavePredictAppScanView scanView) {
        view = scanView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        view.animator = null;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (view.listener != null)
            view.listener.onCancel();
        view.animator = null;
    }
}
