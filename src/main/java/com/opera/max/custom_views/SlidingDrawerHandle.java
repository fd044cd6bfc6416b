/*
 * Handle of a sliding drawer that shows the remaining data allowance and a bendable arrow. A
 * repeating breathing animation moves the frame down and fades it, and it runs while the view is
 * attached and visible. While attached, the view is registered on EventBus, and policy, traffic
 * and VPN events rebuild the text from the current package query. The drawer drives setPercent to
 * fade and scale the text and bend the arrow. The child views are bound by ButterKnife in
 * onFinishInflate, which has to happen before any method that uses them runs.
 */
package com.opera.max.custom_views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.TrafficHolder;
import com.opera.max.core.web.UidPolicy;
import com.opera.max.core.web.VpnEvent;
import com.drarino.max.sdk.R;

public class SlidingDrawerHandle extends FrameLayout {
	@InjectView(R.id.v5_tv_remain) private TextView mTextView;
	@InjectView(R.id.v5_drag_arrow) private BendableArrow mArrow;
	@InjectView(R.id.v5_frame_handle) private ViewGroup mFrameHandle;
	private float breathRate = 0;
	/**
	 * ObjectAnimator sets the breathRate property through setBreathRate, which it finds by name,
	 * moving from 0 to 0.1 and back.
	 */
	final ValueAnimator breathAnimator = ObjectAnimator.ofFloat(this, "breathRate", 0, 0.1f);
    /**
     * Uptime of the last start or repeat of the breathing animation, used to measure the gap
     * between repeats.
     */
    long lastRepeatTime = 0;

	public SlidingDrawerHandle(Context context) {
		super(context);
        initAnimator();
	}

	public SlidingDrawerHandle(Context context, AttributeSet attrs) {
		super(context, attrs);
        initAnimator();
	}

	public SlidingDrawerHandle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        initAnimator();
	}

    public float getBreathRate() {
        return breathRate;
    }

    public void setBreathRate(float r) {
        breathRate = r;
        // Example: a rate of 0.1 and a frame height of 80 shift the frame 8 px down at alpha 0.3.
        // At rate 0 it sits in place at full alpha.
        mFrameHandle.setTranslationY(mFrameHandle.getHeight() * breathRate);
        mFrameHandle.setAlpha(1 - breathRate / 0.1f * 0.7f);
    }

    private void initAnimator() {
        // 2 s in each direction, with REVERSE so the frame returns. The 200 ms delay applies only
        // before the first cycle.
        breathAnimator.setDuration(2000);
        breathAnimator.setInterpolator(new DecelerateInterpolator());
        breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
        breathAnimator.setRepeatMode(ValueAnimator.REVERSE);
        breathAnimator.setStartDelay(200);
        breathAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lastRepeatTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Repeats normally arrive about 2 s apart. If one arrives less than 1000 ms after
                // the last start or repeat, the animation ends.
                if ( lastRepeatTime == 0 )
                    lastRepeatTime = SystemClock.uptimeMillis();
                else if ( SystemClock.uptimeMillis() - lastRepeatTime < 1000) {
                    breathAnimator.end();
                }
                else {
                    lastRepeatTime = SystemClock.uptimeMillis();
                }
            }
        });
    }
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Centre pivot for the frame's transforms, recomputed on every size change.
		mFrameHandle.setPivotX(w / 2f);
		mFrameHandle.setPivotY(h / 2f);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Top-centre pivot, so the scaling in setPercent shrinks the text toward its top edge.
		mTextView.setPivotX(mTextView.getMeasuredWidth() /  2f);
		mTextView.setPivotY(0);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Fills mTextView, mArrow and mFrameHandle. setBreathRate, onSizeChanged and onMeasure
		// dereference them, so they must not run before this.
		ButterKnife.inject(this);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// In the layout editor preview, the query, the event bus and the animation are all
		// skipped.
		if (isInEditMode()) {
			return;
		}
		
		updateUsageText();
		EventBus.register(this);
        // The isStarted check avoids restarting an animation that onVisibilityChanged may already
        // have started.
        if ( !breathAnimator.isStarted() ) {
            breathAnimator.start();
        }
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if (!isInEditMode()) {
			EventBus.unregister(this);
            if ( breathAnimator.isStarted() ) {
                // Cancelling also stops the infinite repeat, so the animator stops calling
                // setBreathRate on a detached view.
                breathAnimator.cancel();
            }
		}
		
		super.onDetachedFromWindow();

	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
        // Only the visibility value passed in is checked, whether the change came from this view
        // or from an ancestor.
        if ( visibility == VISIBLE ) {
            if ( !breathAnimator.isStarted() ) {
                breathAnimator.start();
            }
        }
        else {
            if ( breathAnimator.isStarted() ) {
                breathAnimator.cancel();
            }
        }
	}

	/**
	 * The event handlers each rebuild the text. Policy and traffic events do so only when the
	 * event carries an allowed policy or traffic data.
	 */
	public void onEventMainThread(UidPolicy evt) {
		if (evt.isAllowed()) {
			updateUsageText();
		}
	}

	public void onEventMainThread(TrafficHolder evt) {
		if (evt.traffic != null) {
			updateUsageText();
		}
	}

	public void onEventMainThread(VpnEvent event) {
		updateUsageText();
	}

	private void updateUsageText() {
		// Returns early and keeps the previous text when there is no query, no usage or no summed
		// item.
		BasePackageQuery query = PackageQueryHelper.getInstance().getCurrentQuery();
		if (query == null) {
			return;
		}
		
		String text;
		if (query.isQuerying()) {
			text = getResources().getString(R.string.v5_home_bottom_usage_querying);
		} else {
			PackageUsage usage = query.getUsage();
			if (usage == null) {
				return;
			}
			PackageUsageItem sum = usage.getSummedItem();
			if (sum == null) {
				return;
			}
			
			if (!sum.isLeftValid()) {
				// Unknown
				text = getResources().getString(R.string.v5_home_bottom_usage_unknown);
			} else {
				// left is multiplied by 1024 before formatting. Example: left = -2048 gives
				// -2,097,152 bytes, which is shown through the exceeded string as the positive
				// size.
				long bytes = sum.left * 1024L;
				if (bytes < 0) {
					String viewText = DataSizeFormatter.format(-bytes);
					text = getResources().getString(R.string.v5_home_bottom_usage_exceeded, viewText);
				} else {
					String viewText = DataSizeFormatter.format(bytes);
					text = getResources().getString(R.string.v5_home_bottom_usage_left, viewText);
				}
			}
		}
		mTextView.setText(text);
	}
	
	public void setPercent(float percent) {
		mTextView.setAlpha(percent);
		mTextView.setScaleX(percent);
		mTextView.setScaleY(percent);
		// Maps percent 0.5–1 onto 0–1 for the arrow. Example: 0.75 gives 0.5. Below 0.5 the arrow
		// gets a negative value.
		mArrow.setPercent((percent - 0.5f) / 0.5f);
	}
}
