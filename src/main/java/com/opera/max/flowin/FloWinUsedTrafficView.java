/*
 * Keeps today's used traffic for one traffic rule on screen through a FilteredUsageCollector that
 * exists only while the view is attached. Attaching calls reloadTraffic and adds a settings
 * listener; detaching removes the listener and resets the collector. The collector's dispatcher
 * and four settings keys call updateTrafficText, and its timer calls reloadTraffic, which replaces
 * the collector with a new one.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.FloatWindowUtils;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.FilteredUsageCollector;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.WebUsageManager;
import com.opera.max.ui.StartTarget;
import com.drarino.max.sdk.R;

/**
 * Shows today's used traffic; each update of the collector refreshes the text, and the collector
 * is rebuilt when the day ends. A click opens the home page.
 */
public class FloWinUsedTrafficView extends LinearLayout {
	/**
	 * Bound by ButterKnife.inject in onFinishInflate; updateTrafficText writes to it without a
	 * null check.
	 */
	@InjectView(disabled = true, value = R.id.flo_win_used_traffic_text)
	private TextView mTrafficSaved;
	
	/**
	 * At most one collector at a time: reloadTraffic releases the old one before creating the
	 * next, and releaseQuery nulls it so later updates return early.
	 */
	private FilteredUsageCollector collector;

    private final SettingListener settingsListener = new SettingListener() {
        @Override
        public void onSettingChanged(SettingKey settingKey, boolean changedInCode) {
            // Only these four keys refresh the text, and they re-read the current collector rather
            // than rebuild it; other keys are ignored.
            switch (settingKey) {
                case TURBO_SERVICE_AVAILABLE:
                case PERIODIC_GEOIP_CHECK_ENABLED:
                case VPN_DIRECT_MODE:
                case SHOW_WIFI_TRAFFIC:
                    updateTrafficText();
                    break;
            }
        }
    };

    public FloWinUsedTrafficView(Context context) {
        super(context);
    }

    public FloWinUsedTrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloWinUsedTrafficView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home page, reports it, and tells the controller false, as the other
                // tiles do.
                Intent intent = StartActivityIntents.createStartIntent(StartTarget.HomePage);
                ApplicationEnvironment.getAppContext().startActivity(intent);

                StatsReporter.reportFloWinHomeShow();
                FloWinController.getInstance().onPortraitStateChanged(false);
            }
        });
    }

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        if(!isInEditMode()) {
            reloadTraffic();

            AppSettings.getInstance().addListener(settingsListener);

        }
	}

	@Override
	public void onDetachedFromWindow() {
        if(!isInEditMode()) {

            AppSettings.getInstance().removeListener(settingsListener);

            releaseQuery();
        }
		
		super.onDetachedFromWindow();
	}

	private void releaseQuery() {
		if (collector != null) {
			collector.reset();
			collector = null;
		}
	}

	/*package*/ final void reloadTraffic() {
		// Also called from the timer callback below, so each call replaces the running collector;
		// releasing first stops the old one from still dispatching updates.
		releaseQuery();

		// The rule is built from uid -3 and the configured carrier types, and the span is taken
		// anew from TimeSpan.today() on each reload.
		TrafficRule rule = TrafficRule.forUid(-3,
                AppSettings.getInstance().getCarrierTypes());

		FilteredUsageCollector newQuery = WebUsageManager.getDefaultInstance().getFilteredUsage(
				TimeSpan.today(), rule, new MainThreadDispatcher() {
					@Override
					public void onDispatch(AbstractUsageTracker sender) {
						updateTrafficText();
					}
				});

		newQuery.setTimer(new DoneCallback() {
			@Override
			public void onDone() {
				reloadTraffic();
			}
		});
		// The collector is started before being stored, and the final updateTrafficText shows a
		// value at once if one is already pending.
		newQuery.setRunning(true);
		collector = newQuery;

		updateTrafficText();
	}

	public final void updateTrafficText() {
		// Text is written only when a collector exists, is running and reports pending; otherwise
		// the last text stays.
		if (collector == null || !collector.isRunning() || !collector.isPending()) {
			return;
		}

        String text = FloatWindowUtils.shortenVersion(DataSizeFormatter.format(collector.readUsage().getTotal()));
		mTrafficSaved.setText(text);
	}
}
