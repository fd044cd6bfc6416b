/*
 * Stacks two WaveView2 layers and moves the whole view vertically to show a fill level between 0
 * and 1. The base level comes from the current package query's left/total usage, read on attach
 * and refreshed on allowed UidPolicy events from the EventBus. setPercent raises the shown level
 * toward full, and setFullFilled pins it at full. Each of these goes through moveToLevel, which
 * converts a level to a translationY once the view has a height.
 */
package com.opera.max.ui.v5;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.UidPolicy;
import com.opera.max.ui.drarino.chart.ChartMath;
import com.drarino.max.sdk.R;

import java.util.ArrayList;

public class WaveView extends FrameLayout {
    /**
     * Largest amplitude among the waves; moveToLevel reserves this much at the top and bottom.
     */
    private int maxAmplitude = 0;
    private final ArrayList<WaveView2> waves = new ArrayList<>();
    private ValueAnimator animator = null;
    /**
     * The usage-derived base level, always within 0.15..0.8 after updateFromUsage; currentLevel is
     * what is shown and is never pushed below it by setFullFilled or the first layout.
     */
    private float usageLevel = 0;
    private float currentLevel = 0;
    /**
     * Set after the first size change, so later height-zero calls to moveToLevel do not keep
     * requesting layout.
     */
    private boolean laidOut = false;
    private boolean fullFilled = false;

    /**
     * When turned off, the view returns to currentLevel, raised to usageLevel if lower, with no
     * animation.
     */
    public void setFullFilled(boolean isFull) {
        if (fullFilled != isFull) {
            fullFilled = isFull;
            if (fullFilled) {
                moveToLevel(1f, false);
            } else {
                if (currentLevel < usageLevel)
                    currentLevel = usageLevel;
                moveToLevel(currentLevel, false);
            }
        }
    }

    public void setPercent(float percent) {
        if (percent < 0 || percent > 1) return;
        // The quadratic curve moves slowly at first. Example: usageLevel 0.5 and percent 0.5 give
        // 0.5 + 0.5*0.25 = 0.625. Values outside 0..1 are ignored.
        float level = usageLevel + (1 - usageLevel) * percent * percent;
        if (!ChartMath.isEqual(level, currentLevel)) {
            currentLevel = level;
            moveToLevel(currentLevel, false);
        }
    }

    private void moveToLevel(float level, boolean animate) {
        // Cancelling first stops a running animation from overwriting the new position.
        if (animator.isRunning())
            animator.cancel();
        int h = getHeight();
        if(h>0)
        {
            // Level 1 gives y = -maxAmplitude, and level 0 gives h - 2*maxAmplitude. Example: h
            // 400, maxAmplitude 20 and level 0.5 give 380*0.5 - 20 = 170.
            float y = (h - maxAmplitude) * (1.0f - level) - maxAmplitude;
            if(animate)
            {
                animator.setFloatValues(getTranslationY(), y);
                animator.start();
            }
            else
            {
                setTranslationY(y);
            }
        }else if(!laidOut)
        {
            requestLayout();
        }
    }

    public WaveView(Context context) {
        super(context);
        setupWaves();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWaves();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWaves();
    }

    private void setupWaves() {
        addWave(0.3f, (int)getResources().getDimension(R.dimen.v5_wave_amplitude_1));
        addWave(0.1f, (int)getResources().getDimension(R.dimen.v5_wave_amplitude_2));

        // Animates translationY from moveToLevel's animated path; the start and end values are
        // replaced before each start.
        animator = ObjectAnimator.ofFloat(this, "translationY", 0f, 0f);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private int addWave(float moveRate, int amplitude)
    {
        // A positive difference means the new wave is the tallest so far.
        int ampDiff = amplitude - maxAmplitude;

        WaveView2 wave = new WaveView2(getContext());
        wave.setMoveRate(moveRate);
        wave.setAmplitude(amplitude);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(wave, lp);

        if(ampDiff > 0)
        {
            LayoutParams lp2;
            for (WaveView2 w : waves)
            {
                lp2 = (LayoutParams) w.getLayoutParams();
                lp2.setMargins(0, lp2.topMargin + ampDiff , 0, 0);
            }

            maxAmplitude = amplitude;
        }

        waves.add(wave);
        requestLayout();
        return waves.size() - 1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!isInEditMode()) {
            BasePackageQuery query = PackageQueryHelper.getInstance().getCurrentQuery();
            // Reads the current query's usage at once without animation; a missing query leaves
            // the levels as they are.
            updateFromUsage(query == null ? null : query.getUsage(), false);

            EventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(!isInEditMode()) {
            EventBus.unregister(this);
            // Ending rather than cancelling jumps any running animation to its final position
            // before detaching.
            if(animator.isRunning())
                animator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Applies the pending level once, after the first real size is known.
        if(!laidOut)
        {
            if (currentLevel < usageLevel)
                currentLevel = usageLevel;
            moveToLevel(fullFilled ? 1f : currentLevel, false);
            laidOut = true;
        }
    }

    private void updateFromUsage(PackageUsage usage, boolean animate) {
        if (usage != null) {
            PackageUsageItem item = usage.getSummedItem();
            if (item != null) {
                // usageLevel becomes left/total, or 0 when either value is invalid, total is 0 or
                // less, or left is negative. Example: total 1000 and left 250 give 0.25, then 0.15
                // + 0.25*0.65 = 0.3125.
                if (item.isTotalValid() && item.isLeftValid()) {
                    int total = item.total;
                    int left = item.left;

                    if (total <= 0)
                        usageLevel = 0;
                    else if (left < 0)
                        usageLevel = 0;
                    else {
                        usageLevel = (float) left / total;
                    }
                } else {
                    usageLevel = 0;
                }
                if (usageLevel > 1)
                    usageLevel = 1;
                else if (usageLevel < 0)
                    usageLevel = 0;

                // keep the wave between 15% and 80% of the height
                usageLevel = 0.15f + usageLevel * 0.65f;

                // While full, only usageLevel is stored; setFullFilled(false) shows it later.
                if(!fullFilled)
                    moveToLevel(usageLevel, animate);
            }
        }


    }

    /**
     * Runs on each UidPolicy event this view registers for while attached; only allowed policies
     * update the level, with animation.
     */
    public void onEventMainThread(UidPolicy uidPolicy) {
        if (uidPolicy.isAllowed())
            updateFromUsage(uidPolicy.traffic, true);
    }
}
