/*
 * Draws a Wi-Fi button flanked by two pairs of wave images, tinted with a theme color filter on
 * attach and again on each ThemeEvent. Views are bound by ButterKnife in onFinishInflate, except
 * in the layout editor, so every other method assumes inflation has run. Private builders produce
 * connecting, connected, scanning and querying animations; the shared end listener restarts
 * whatever is held in animator for as long as state is not NONE.
 */
package com.opera.max.ui.v5;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.ViewUtils;
import com.opera.max.ui.v5.theme.ThemeEvent;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.sdk.R;

public class FreeWifiWaveButton extends LinearLayout {
    @InjectView(R.id.wave_button)
    private View mWaveButton;
    @InjectView(R.id.wifi_signal)
    ImageView mWifiSignal;
    @InjectView(R.id.wifi_shortcut)
    private TextView mWifiShortcut;
    @InjectView(disabled = true, value = R.id.left_wave1)
    private ImageView mLeftWaveView1;
    @InjectView(R.id.left_wave2)
    private ImageView mLeftWaveView2;
    @InjectView(R.id.right_wave1)
    private ImageView mRightWaveView1;
    @InjectView(R.id.right_wave2)
    private ImageView mRightWaveView2;

    /**
     * Checked by the end listener: once this is NONE, a finished wave animation is not restarted.
     */
    WifiConnectState state = WifiConnectState.NONE;
    /**
     * The animation the end listener restarts; the builders return new animators without storing
     * them here.
     */
    Animator animator;

    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public final void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Restarting from onAnimationEnd loops the animation with no repeat count; setting
            // state to NONE ends the loop after the current pass.
            if (state != WifiConnectState.NONE) {
                animator.start();
            }
        }
    };

    public FreeWifiWaveButton(Context context) {
        super(context);
    }

    public FreeWifiWaveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeWifiWaveButton(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor nothing is injected, so the fields stay null; attach and detach
        // check the same flag before touching them.
        if (!isInEditMode()) {
            ButterKnife.inject(this);
            mWifiShortcut.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            // Tinting before registering means the images match the current theme on attach even
            // if no ThemeEvent arrives.
            updateWaveImages();
            EventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            EventBus.unregister(this);
        }
    }

    public void onEventMainThread(ThemeEvent event) {
        updateWaveImages();
    }

    private void updateWaveImages() {
        Drawable left1 = getResources().getDrawable(R.drawable.free_wifi_left_signal1);
        Drawable left2 = getResources().getDrawable(R.drawable.free_wifi_left_signal2);
        Drawable right1 = getResources().getDrawable(R.drawable.free_wifi_right_signal1);
        Drawable right2 = getResources().getDrawable(R.drawable.free_wifi_right_signal2);
        // One filter is shared by all four wave drawables, so both sides always carry the same
        // tint.
        ColorFilter filter = ThemeManager.getInstance(getContext()).getColorFilter(4);
        left1.setColorFilter(filter);
        left2.setColorFilter(filter);
        right1.setColorFilter(filter);
        right2.setColorFilter(filter);
        ViewUtils.setDrawable(mLeftWaveView1, left1, false);
        ViewUtils.setDrawable(mLeftWaveView2, left2, false);
        ViewUtils.setDrawable(mRightWaveView1, right1, false);
        ViewUtils.setDrawable(mRightWaveView2, right2, false);
    }

    public View getCenterView() {
        return mWaveButton;
    }

    /**
     * Needs onFinishInflate to have injected mWaveButton first; this is the same view
     * getCenterView returns.
     */
    public void setClickListener(View.OnClickListener onClickListener) {
        mWaveButton.setOnClickListener(onClickListener);
    }

    private Animator getConnectingAnimator() {

        // The 0 to 100 values are never read; only the play time drives the frames, and no end
        // listener is attached, so this runs once for 10 s.
        ValueAnimator connecting = ValueAnimator.ofInt(0, 100);
        connecting.setInterpolator(new LinearInterpolator());
        connecting.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            long lastUpdateTime = 0;
            int frame = 0;
            final int interval = 200;
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                long current = animation.getCurrentPlayTime();
                // Frames advance only when more than 200 ms of play time have passed since the
                // last change, e.g. at 208 ms, then the first frame past 408 ms, cycling image
                // levels 0, 1, 2, 3, 0 on mWifiSignal.
                if (current - lastUpdateTime > interval) {
                    lastUpdateTime = current;
                    mWifiSignal.setImageLevel(frame % 4);
                    frame++;
                }
            }
        });
        connecting.setDuration(10 * 1000);
        return connecting;
    }

    private Animator getConnectedAnimator() {
        // Each wave dims to 30% alpha and returns to full, a pulse instead of the fade-out used by
        // the scanning and querying builders.
        ObjectAnimator leftScale1_out = ObjectAnimator.ofFloat(mLeftWaveView1, "alpha", 1.0f, 0.3f, 1f);
        ObjectAnimator leftScale2_out = ObjectAnimator.ofFloat(mLeftWaveView2, "alpha", 1.0f, 0.3f, 1f);
        ObjectAnimator rightScale1_out = ObjectAnimator.ofFloat(mRightWaveView1, "alpha", 1.0f, 0.3f, 1f);
        ObjectAnimator rightScale2_out = ObjectAnimator.ofFloat(mRightWaveView2, "alpha", 1.0f, 0.3f, 1f);

        AnimatorSet outInnerSet = new AnimatorSet();
        // The wave2 pair pulses together on both sides; the wave1 pair starts 10 ms later, so one
        // pass lasts 4010 ms.
        outInnerSet.play(leftScale2_out).with(rightScale2_out);
        outInnerSet.setDuration(4000);
        AnimatorSet outOuterSet = new AnimatorSet();
        outOuterSet.play(leftScale1_out).with(rightScale1_out);
        outOuterSet.setDuration(4000);
        AnimatorSet hideSet = new AnimatorSet();
        hideSet.play(outInnerSet);
        hideSet.play(outOuterSet).after(10);
        hideSet.addListener(animatorListener);
        return hideSet;
    }

    private Animator getScanningAnimator() {
        // Alpha goes 1 to 0 and stays there after the set ends, so the waves are hidden until
        // something resets them or the set restarts.
        ObjectAnimator leftScale1_out = ObjectAnimator.ofFloat(mLeftWaveView1, "alpha", 1.0f, 0f);
        ObjectAnimator leftScale2_out = ObjectAnimator.ofFloat(mLeftWaveView2, "alpha", 1.0f, 0f);
        ObjectAnimator rightScale1_out = ObjectAnimator.ofFloat(mRightWaveView1, "alpha", 1.0f, 0f);
        ObjectAnimator rightScale2_out = ObjectAnimator.ofFloat(mRightWaveView2, "alpha", 1.0f, 0f);

        AnimatorSet outInnerSet = new AnimatorSet();
        outInnerSet.play(leftScale2_out).with(rightScale2_out);
        outInnerSet.setDuration(500);
        AnimatorSet outOuterSet = new AnimatorSet();
        outOuterSet.play(leftScale1_out).with(rightScale1_out);
        outOuterSet.setDuration(500);
        AnimatorSet hideSet = new AnimatorSet();
        hideSet.play(outInnerSet);
        // The wave1 pair starts 500 / 4 = 125 ms after the wave2 pair, giving a 625 ms pass with a
        // staggered fade.
        hideSet.play(outOuterSet).after(500 / 4);
        hideSet.addListener(animatorListener);
        return hideSet;
    }

    /**
     * Builds the same 500 ms staggered fade as getScanningAnimator, with the same restart
     * listener.
     */
    private Animator getQueryingAnimator() {
        ObjectAnimator leftScale1_out = ObjectAnimator.ofFloat(mLeftWaveView1, "alpha", 1.0f, 0f);
        ObjectAnimator leftScale2_out = ObjectAnimator.ofFloat(mLeftWaveView2, "alpha", 1.0f, 0f);
        ObjectAnimator rightScale1_out = ObjectAnimator.ofFloat(mRightWaveView1, "alpha", 1.0f, 0f);
        ObjectAnimator rightScale2_out = ObjectAnimator.ofFloat(mRightWaveView2, "alpha", 1.0f, 0f);

        AnimatorSet outInnerSet = new AnimatorSet();
        outInnerSet.play(leftScale2_out).with(rightScale2_out);
        outInnerSet.setDuration(500);
        AnimatorSet outOuterSet = new AnimatorSet();
        outOuterSet.play(leftScale1_out).with(rightScale1_out);
        outOuterSet.setDuration(500);
        AnimatorSet hideSet = new AnimatorSet();
        hideSet.play(outInnerSet);
        hideSet.play(outOuterSet).after(500 / 4);
        hideSet.addListener(animatorListener);
        return hideSet;
    }

}
