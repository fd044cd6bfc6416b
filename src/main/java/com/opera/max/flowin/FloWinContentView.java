/*
 * The main floating-window panel. It binds its child views, makes the top bar open the daily
 * timeline and the settings view open settings, and styles the traffic sections on attach. Each
 * click starts an activity from the application context, reports a statistic, and calls
 * FloWinController with false to change the portrait state. While attached, it listens on the
 * event bus and reloads used traffic when its linked ranking view raises a ViewHolder event.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.ViewUtils;
import com.opera.max.core.web.ViewHolder;
import com.opera.max.custom_views.LinkedRankingView;
import com.opera.max.ui.StartTarget;
import com.opera.max.wifi.WifiUtil;
import com.drarino.max.sdk.R;

public class FloWinContentView extends FrameLayout {
	@InjectView(disabled = true, value = R.id.flo_win_free_wifi_view)
	private View mFreeWifiView;
	@InjectView(disabled = true, value = R.id.flo_win_linked_ranking_view)
	private LinkedRankingView mLinkedRankingView;
	@InjectView(disabled = true, value = R.id.flo_win_remain_traffic_view)
	private View mRemainTrafficView;
	@InjectView(disabled = true, value = R.id.flo_win_main_view_settings)
	private View mSettingsView;
	@InjectView(disabled = true, value = R.id.flo_win_main_view_top_bar)
	private View mTopBar;
	@InjectView(disabled = true, value = R.id.flo_win_traffic_container)
	private View mTraficContainer;
	@InjectView(disabled = true, value = R.id.flo_win_used_traffic_view)
	private FloWinUsedTrafficView mUsedTrafficView;

	public FloWinContentView(Context context) {
		super(context);
	}

	public FloWinContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloWinContentView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this);
		this.mTopBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				final Intent intent = StartActivityIntents
						.createStartIntent(StartTarget.DailyTimeline);
				ApplicationEnvironment.getAppContext().startActivity(intent);
				StatsReporter.reportFloWinTimelineShow();
				// Both listeners run the same three steps after starting the activity, though the
				// settings listener reports its statistic after the controller call instead of
				// before.
				FloWinController.getInstance().onPortraitStateChanged(false);
			}
		});
		this.mSettingsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				final Intent intent = StartActivityIntents
						.createStartIntent(StartTarget.SettingsActivity);
				ApplicationEnvironment.getAppContext().startActivity(intent);
				FloWinController.getInstance().onPortraitStateChanged(false);
				StatsReporter.reportFloWinMainViewSettingsShow();
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.register(this);
		// The result is not used; the free wifi entry is always hidden.
		WifiUtil.isWifiDisabled();
		this.mFreeWifiView.setVisibility(View.GONE);
		// All three traffic sections get their rounded backgrounds again on every attach.
		ViewUtils.setBackgroundRes(
				this.mTraficContainer,
				R.drawable.flo_win_traffic_container_bg_rounded);
		ViewUtils.setBackgroundRes(this.mUsedTrafficView,
				R.drawable.flo_win_save_traffic_bg_rounded);
		ViewUtils.setBackgroundRes(this.mRemainTrafficView,
				R.drawable.flo_win_remain_traffic_bg_rounded);
	}

	@Override
	protected void onDetachedFromWindow() {
		EventBus.unregister(this);
		super.onDetachedFromWindow();
	}

	public void onEventMainThread(final ViewHolder viewEvent) {
		// Compares by reference, so only events carrying this panel's own ranking view reload used
		// traffic; events from other views are ignored.
		if (viewEvent.view == this.mLinkedRankingView) {
			this.mUsedTrafficView.reloadTraffic();
		}
	}
}
