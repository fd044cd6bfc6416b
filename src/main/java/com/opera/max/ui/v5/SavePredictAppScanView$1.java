package com.opera.max.ui.v5;

import android.animation.ValueAnimator;

/**
 * Turns the strip's translation into a progress value for the listener.
 */
final class SavePredictAppScanView$1
        implements android.animation.ValueAnimator.AnimatorUpdateListener {
    final SavePredictAppScanView view;

    SavePredictAppScanView$1(SavePredictAppScanView scanView) {
        view = scanView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float translationX = ((Float) animation.getAnimatedValue()).floatValue();
        // Percent of scrollDistance covered, truncated to int; -560 of -1120 gives 50, from 0 up
        // to 100.
        if (view.listener != null)
            view.listener.onSelect((int) ((100F * translationX) / view.scrollDistance));
    }
}
