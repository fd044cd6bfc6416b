/*
 * Shows one header line with a date and the used and saved totals for a time span and app id, kept
 * current by a filtered usage request from WebUsageManager. setTimeSpan and setAppId both lead to
 * reloadUsage, which starts a request only once a span and an id other than the initial -4 are
 * both set. The request's dispatcher, applyState(SHOW) and onFinishInflate all lead to
 * refreshText, which copies the totals into the text and passes them to the listener. A change to
 * the SHOW_WIFI_TRAFFIC setting also reloads, and applyState(REMOVE) detaches the settings
 * listener and discards the request.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.core.AppSettings;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.SettingKey;
import com.opera.max.core.SettingListener;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.AbstractUsageTracker;
import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.FilteredUsageCollector;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.Marker;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.ViewAction;
import com.opera.max.core.web.WebUsageManager;
import com.drarino.max.sdk.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUsageHeader extends LinearLayout implements Marker {

	private TimeSpan timeSpan;
	private FilteredUsageCollector usageRequest;
	private DoneCallback usageFilter;
	private TextView usageText;
	private boolean visible;
	private long saved;
	private long used;

	private int appId = -4;

	private TimelineUpdateListener listener;

	public DataUsageHeader(Context context) {
		super(context);
	}

	public DataUsageHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DataUsageHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A null span gives an empty string. The date is the localized today label when the span
	 * starts today; otherwise it is the start date in the default locale's long format. Only a
	 * used value above zero picks the full header with both sizes. With used 0 and saved 500, the
	 * empty-day header with just the date is chosen and saved is not shown.
	 */
	public static String formatHeaderText(TimeSpan timeSpan, long saved, long used) {
		String result;

		if (timeSpan == null) {
			result = "";
		} else {
			Context context = ApplicationEnvironment.getAppContext();
			Resources res = context.getResources();
			String dateText;
			if (TimeSpan.isToday(timeSpan.getStart())) {
				dateText = res.getString(R.string.v2_label_today);
			} else {
				Date date = new Date(timeSpan.getStart());
				DateFormat df = SimpleDateFormat.getDateInstance(SimpleDateFormat.LONG);
				dateText = df.format(date);
			}

			if (used > 0) {
				result = res.getString(R.string.v5_daily_timeline_group_header,
						dateText,
						DataSizeFormatter.format(used),
						DataSizeFormatter.format(saved));
			} else {
				result = res.getString(R.string.v5_daily_timeline_empty_group_header,
						dateText);
			}
		}

		return result;
	}

	public final boolean matchesTimeSpan(TimeSpan timeSpan) {
		// Besides an equal span, the header must hold app id -3, so headers set to any other id
		// never match.
		return this.timeSpan != null && timeSpan != null && this.timeSpan.sameAs(timeSpan) && this.appId == -3;
	}

	public void setListener(TimelineUpdateListener listener) {
		this.listener = listener;
	}

	public final void setTimeSpan(TimeSpan timeSpan) {
		assert timeSpan != null;

		// The usageFilter check forces a reload even for the same span while a filter is stored.
		// The filter is then cleared, so the new request gets a null timer.
		if (!timeSpan.sameAs(this.timeSpan) || usageFilter != null) {
			this.timeSpan = timeSpan;
			usageFilter = null;
			reloadUsage();
		}
	}

	public TimeSpan getTimeSpan() {
		return timeSpan;
	}

	public long getSaved() {
		return saved;
	}

	public long getUsed() {
		return used;
	}

	final void reloadUsage() {
		if (this.timeSpan == null || this.appId == -4) {
			return;
		}

		// The previous request is reset and dropped before a new one is made, so only one request
		// feeds this header.
		if (usageRequest != null) {
			usageRequest.reset();
			usageRequest = null;
		}

		used = saved = 0;
		// Shows the zero-usage text at once. This relies on usageText having been found in
		// onFinishInflate.
		usageText.setText(formatHeaderText(this.timeSpan, 0, 0));

		AppSettings settings = AppSettings.getInstance(getContext());
		TrafficRule rule = TrafficRule.forUid(this.appId, settings.getCarrierTypes());

		WebUsageManager usageManager = WebUsageManager.getInstance(getContext());
		usageRequest = usageManager.getFilteredUsage(this.timeSpan, rule, requestListener);

		usageRequest.setTimer(usageFilter);
		// A hidden header creates the request but does not run it; applyState(SHOW) starts it
		// later.
		if (visible) {
			usageRequest.setRunning(true);
			refreshText();
		}
	}

	private final MainThreadDispatcher requestListener = new MainThreadDispatcher() {
		@Override
		public void onDispatch(AbstractUsageTracker tracker) {
			refreshText();
		}
	};

	public void setAppId(int appId) {
		if (appId != -4 && this.appId != appId) {
			this.appId = appId;
			reloadUsage();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		usageText = (TextView) findViewById(R.id.v5_timeline_data_usage);
		if (!isInEditMode()) {
			AppSettings.getInstance(getContext()).addListener(settingsListener);
			refreshText();
		}
	}

	private final SettingListener settingsListener = new SettingListener() {
		@Override
		public void onSettingChanged(SettingKey key, boolean changedByThis) {
			if (key == SettingKey.SHOW_WIFI_TRAFFIC) {
				reloadUsage();
			}
		}
	};

	public final void applyState(ViewAction action) {
		if (action == ViewAction.SHOW) {
			if (!visible) {
				visible = true;

				if (usageRequest != null) {
					usageRequest.setRunning(true);
				}

				refreshText();
			}
		} else if (action == ViewAction.HIDE) {
			if (visible) {
				visible = false;

				if (usageRequest != null) {
					usageRequest.setRunning(false);
				}
			}
		} else if (action == ViewAction.REMOVE) {
			AppSettings.getInstance(getContext()).removeListener(settingsListener);
			if (usageRequest != null) {
				usageRequest.reset();
				usageRequest = null;
			}

			listener = null;
		}
	}

	final void refreshText() {
		if (usageText == null || timeSpan == null) {
			return;
		}

		if (usageRequest != null) {
			// Totals are read only while the request is running and reports pending data.
			// Otherwise the last values and text stay as they are.
			if (usageRequest.isRunning() && usageRequest.isPending()) {
				DataUsage usage = usageRequest.readUsage();
				used = usage.getUsed();
				saved = usage.getFree();
				usageText.setText(formatHeaderText(timeSpan, saved, used));

				if (listener != null) {
					listener.onTimelineUpdated(timeSpan, saved, used);
				}
			}
		} else {
			usageText.setText(formatHeaderText(timeSpan, 0, 0));
		}
	}
}
