/*
 * Renders one application entry of the usage timeline: a segment graphic, up to three time stamps,
 * a duration label, the app's name and icon, a usage strip chart, and usage and savings text. Each
 * constructor loads the display strings. onFinishInflate injects the views. bind can then be
 * called any number of times with the item and its neighbours a and b, whose states colour the
 * segment's top and bottom ends. The last*Text fields remember what was last set, so rebinding
 * with unchanged text skips the setText call.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.StringUtils;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.LocaleUtils;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.ui.icons.DateFormatUtil;
import com.opera.max.ui.icons.IconCache;
import com.opera.max.ui.v5.DataUsageStripChart;
import com.drarino.max.sdk.R;

public class TimelineItemApp extends LinearLayout {

	@InjectView(R.id.v2_timeline_item_stamp_time_top)
	private TextView mStampTop;
	@InjectView(R.id.v2_timeline_item_stamp_time_center)
	private TextView mStampCenter;
	@InjectView(R.id.v2_timeline_item_stamp_time_bottom)
	private TextView mStampBottom;

	@InjectView(R.id.v2_timeline_item_app_duration)
	private TextView mDuration;

	@InjectView(R.id.v2_timeline_item_segment)
	private TimelineSegment mSegment;

	@InjectView(R.id.v2_timeline_item_app_icon)
	private ImageView mIcon;
	@InjectView(R.id.v2_timeline_item_app_name)
	private TextView mName;
	@InjectView(R.id.v2_timeline_item_app_strips)
	private DataUsageStripChart mStrips;
	@InjectView(R.id.v2_timeline_item_app_usage)
	private TextView mUsageText;
	@InjectView(R.id.v2_timeline_item_app_savings)
	private TextView mSavingsText;
	@InjectView(R.id.v2_timeline_item_app_savings_label)
	private TextView mSavingsLabel;
	@InjectView(R.id.v2_timeline_item_app_savings_pending_label)
	private View mSavingsPendingLabel;
	@InjectView(R.id.v2_timeline_item_app_pending_progress)
	private ProgressBar mPendingVideoStatsProgress;

	/**
	 * Format strings with an integer placeholder, read once in loadStrings; setDuration uses them.
	 */
	private String yearsText;
	private String daysText;
	private String hoursText;
	private String minutesText;
	/**
	 * Used as the name of items whose app id TimelineItemUnknownApp reports as unknown.
	 */
	private String backgroundDataText;
	/**
	 * Text last written to mUsageText and mSavingsText. Both start null and are compared with
	 * equalsNullSafe before any new write.
	 */
	private String lastUsageText;
	private String lastSavingsText;

	public TimelineItemApp(Context context) {
		super(context);
		loadStrings();
	}

	public TimelineItemApp(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadStrings();
	}

	public TimelineItemApp(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadStrings();
	}

	private void loadStrings() {
		final Resources res = getResources();
		yearsText = res.getString(R.string.v2_timeline_duration_years);
		daysText = res.getString(R.string.v2_timeline_duration_days);
		hoursText = res.getString(R.string.v2_timeline_duration_hours);
		minutesText = res.getString(R.string.v2_timeline_duration_minutes);
		backgroundDataText = res.getString(R.string.v2_timeline_background_data);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Injection must come before the progress-bar setup below, because that line dereferences
		// an injected field.
		ButterKnife.inject(this);

		final Resources res = getResources();
		mPendingVideoStatsProgress.setIndeterminateDrawable(res.getDrawable(R.drawable.v2_timeline_item_app_pending_progress));
	}

	/**
	 * Picks a segment shape from the item's type and its neighbours, shows the time stamps that
	 * shape needs, then fills in the name, icon, strips and savings. A null a or b marks that
	 * neighbour as unknown; getState then gives null for that end's colour.
	 */
	public final void bind(CardUsageMode currentUsageMode, TimelineItemApp2 item, long refTimeMs, TimelineItem a, TimelineItem b, IconCache iconCache) {
		boolean aIsUnknown = a == null;
		boolean bIsUnknown = b == null;

		TimelineSegmentProps segmentProps;
		switch (item.getType()) {
			case APP_STACKED:
				// A stacked app whose a is also stacked continues as a plain line. It closes with
				// a bottom dot only when b is unknown or is a gap, state change, installation,
				// Wi-Fi usage, connection-status or short-gap item. A stacked app whose a is not
				// stacked opens with a top dot.
				if (!aIsUnknown && a.isAppStacked()) {
					if (bIsUnknown || b.isGap() || b.isStateChange() || b.isAppInstallation() || b.isWifiUsage() || b.isConnectionStatus() || b.isShortGap()) {
						getContext();
						segmentProps = TimelineSegmentProps.createDotBottom(item.getColorRole(), getState(b));
					} else
						segmentProps = TimelineSegmentProps.createLine(LineStyle.SOLID, item.getColorRole());
				} else {
					getContext();
					segmentProps = TimelineSegmentProps.createDotTop(item.getColorRole(), getState(a));
				}
				break;
			default:
				assert item.isAppStandalone();
				// An idle standalone app gets a centre dot. A standalone app followed by a
				// non-idle app gets only a top dot. Every other standalone app gets dots at both
				// ends.
				if (isIdle(item)) {
					getContext();
					// A neighbour's colour is null if that neighbour is unknown, otherwise
					// INACTIVE regardless of the neighbour's own role.
					segmentProps = TimelineSegmentProps.createDotCenter(item.getColorRole(), aIsUnknown ? null : ColorRole.INACTIVE, bIsUnknown ? null : ColorRole.INACTIVE);
				} else if (!bIsUnknown && b.isApp() && !isIdle(b)) {
					getContext();
					segmentProps = TimelineSegmentProps.createDotTop(item.getColorRole(), getState(a));
				} else {
					getContext();
					segmentProps = TimelineSegmentProps.createDotsTopBottom(item.getColorRole(), getState(a), getState(b));
				}
				break;
		}

		mSegment.setProps(segmentProps);

		final SegmentStyle style = segmentProps.getStyle();
		// endTime takes item.getStart() and beginTime takes item.getEnd(). So duration is end
		// minus start, and the top stamp shows the item's end time.
		final long endTime = item.getStart();
		final long beginTime = item.getEnd();
		final long duration = beginTime - endTime;

		switch (style) {
			case LINE:
				mStampTop.setVisibility(View.INVISIBLE);
				mStampCenter.setVisibility(View.INVISIBLE);
				mStampBottom.setVisibility(View.INVISIBLE);
				break;
			case DOT_TOP:
				mStampTop.setVisibility(View.VISIBLE);
				mStampCenter.setVisibility(View.INVISIBLE);
				mStampBottom.setVisibility(View.INVISIBLE);
				setStampText(mStampTop, beginTime, duration);
				break;
			case DOT_BOTTOM:
				mStampTop.setVisibility(View.INVISIBLE);
				mStampCenter.setVisibility(View.INVISIBLE);
				mStampBottom.setVisibility(View.VISIBLE);
				setStampText(mStampBottom, endTime, duration);
				break;
			case DOT_CENTER:
				// The centre style uses GONE for the other two stamps, which frees their layout
				// space; the other styles use INVISIBLE, which keeps it.
				mStampTop.setVisibility(View.GONE);
				mStampCenter.setVisibility(View.VISIBLE);
				mStampBottom.setVisibility(View.GONE);
				// This stamp shows the midpoint, for example a start of 1,000 ms and an end of
				// 3,000 ms give a stamp at 2,000 ms.
				setStampText(mStampCenter, (beginTime + endTime) / 2, duration);
				break;
			default:
				assert style == SegmentStyle.DOTS_TOP_BOTTOM;
				mStampTop.setVisibility(View.VISIBLE);
				mStampCenter.setVisibility(View.INVISIBLE);
				mStampBottom.setVisibility(View.VISIBLE);
				setStampText(mStampTop, beginTime, duration);
				setStampText(mStampBottom, endTime, duration);
				break;
		}

		int appId = item.getAppId();
		// The duration label is hidden for unknown app ids and for items lasting a day or more.
		// Otherwise it shows the minute-aligned span between the display start and display end.
		if (TimelineItemUnknownApp.isUnknownAppId(appId))
			mDuration.setVisibility(GONE);
		else if (isAtLeastOneDay(item.getDuration()))
			mDuration.setVisibility(GONE);
		else {
			mDuration.setVisibility(VISIBLE);
			TimelineResources.getInstance();
			setDuration(TimelineResources.getMinuteAlignedDuration(item.getDisplayStart(), item.getDisplayEnd()));
		}

		// Special uids skip the app lookup. Like apps that the lookup does not find, they fall
		// back to a type label (or the background-data text for unknown ids) and the default icon.
		AppRecord appRecord = ApplicationManager.isSpecialUid(appId) ? null :
				ApplicationManager.getInstance().getApp(appId);

		if (appRecord == null) {
			setName(TimelineItemUnknownApp.isUnknownAppId(appId) ? backgroundDataText
					: ApplicationManager.getInstance().getLabelForType(appId));
			setIcon(IconCache.getDefaultIcon());
		} else {
			setName(appRecord.getLabel());
			setIcon(iconCache.getIcon(appId));
		}

		DataUsage usage = item.getUsage();
		item.isVpnActive();

		boolean roamingAbroad = item.isRoamingAbroad();
		boolean pendingVideoStats = item.isHighlighted();

		// The padding is the amount by which refTimeMs exceeds the usage total.
		mStrips.setSaved(usage.getFree());
		mStrips.setUsed(usage.getUsed(), roamingAbroad);
		mStrips.setPadding(refTimeMs - usage.getTotal());

		TimelineResources.getInstance();
		String usageText = TimelineResources.formatStart(usage, refTimeMs);

		if (!StringUtils.equalsNullSafe(lastUsageText, usageText)) {
			mUsageText.setText(usageText);
			lastUsageText = usageText;
		}

		// savingsText stays null when nothing was saved. In byte mode that means
		// DataSizeFormatter.getBytes(usage) is zero or less; in percent mode it means the free
		// percentage is zero or less. For example, 25 percent gives "25%".
		String savingsText = null;
		switch (currentUsageMode) {
			case CARD_USAGE_BYTES:
				if (DataSizeFormatter.getBytes(usage) > 0) {
					TimelineResources.getInstance();
					savingsText = TimelineResources.formatEnd(usage, refTimeMs);
				}
				break;
			default:
				assert currentUsageMode == CardUsageMode.CARD_USAGE_PERCENT;
				int savingsPercent = usage.getFreePercent();
				if (savingsPercent > 0)
					savingsText = String.valueOf(savingsPercent) + "%";
				break;
		}

		// With no savings text, the chart's saved part is also set to zero, overriding the
		// setSaved call made above.
		if (savingsText == null)
			mStrips.setSaved(0);

		// A highlighted item replaces the savings text and label with the pending label and
		// spinner. In that case lastSavingsText is left as it was.
		if (pendingVideoStats) {
			mSavingsText.setVisibility(View.GONE);
			mSavingsLabel.setVisibility(View.GONE);
			mSavingsPendingLabel.setVisibility(View.VISIBLE);
			mPendingVideoStatsProgress.setVisibility(View.VISIBLE);
		} else {
			mPendingVideoStatsProgress.setVisibility(View.GONE);
			mSavingsPendingLabel.setVisibility(View.GONE);

			if (savingsText == null) {
				// INVISIBLE rather than GONE keeps the space these two views occupy.
				mSavingsText.setVisibility(View.INVISIBLE);
				mSavingsLabel.setVisibility(View.INVISIBLE);
			} else {
				mSavingsText.setVisibility(View.VISIBLE);
				mSavingsLabel.setVisibility(View.VISIBLE);
				if (!StringUtils.equalsNullSafe(lastSavingsText, savingsText)) {
					mSavingsText.setText(savingsText);
					lastSavingsText = savingsText;
				}
			}
		}
	}

	/**
	 * The test is inclusive: exactly 86,400,000 ms counts as a day.
	 */
	private static boolean isAtLeastOneDay(long duration) {
		return duration >= DateUtils.DAY_IN_MILLIS;
	}

	/**
	 * Only standalone apps can count as idle, so a stacked item never does.
	 */
	private static boolean isIdle(TimelineItem item) {
		return item.isAppStandalone() && (item.isShort() || isAtLeastOneDay(item.getDuration()));
	}

	/**
	 * Gives the colour for a neighbour's segment end: null for an unknown neighbour, INACTIVE for
	 * an idle one, and otherwise the neighbour's own role.
	 */
	private static ColorRole getState(TimelineItem item) {
		return item == null ? null : isIdle(item) ? ColorRole.INACTIVE : item.getColorRole();
	}

	/**
	 * A span of a day or more shows a date from DateFormatUtil, and a shorter span shows a locale
	 * time stamp. In both cases setText is skipped when the visible text already matches.
	 */
	private void setStampText(TextView tv, long time, long duration) {
		if (isAtLeastOneDay(duration)) {
			String text = DateFormatUtil.formatDate(3, time);

			if (!StringUtils.equalsNullSafe(text, tv.getText().toString()))
				tv.setText(text);
		} else {
			SpannableString text = LocaleUtils.formatTimeStamp(getContext(), time);

			if (!StringUtils.equalsNullSafe(text.toString(), tv.getText().toString()))
				tv.setText(text, TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * Years and days are truncated to whole numbers, so 2.5 days shows as 2 days. 3,900,000 ms
	 * gives the hours string for 1, a space, then the minutes string for 5. 7,200,000 ms gives
	 * only the hours string. Anything under a minute gives "<" followed by the one-minute string.
	 */
	private void setDuration(long duration) {
		String text = "";
		// 365 days
		if (duration >= 31536000000L) {
			text = String.format(yearsText, (int)(duration / 31536000000L));
		} else if (duration >= DateUtils.DAY_IN_MILLIS) {
			text = String.format(daysText, (int)(duration / DateUtils.DAY_IN_MILLIS));
		} else if (duration >= DateUtils.MINUTE_IN_MILLIS) {
			int hours = (int)(duration / DateUtils.HOUR_IN_MILLIS);
			int minutes = (int)((duration % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);

			if (hours > 0) {
				text = String.format(hoursText, hours);
				if (minutes > 0)
					text += " ";
			}

			if (minutes > 0)
				text += String.format(minutesText, minutes);
		} else {
			text = "<" + String.format(minutesText, 1);
		}

		if (!StringUtils.equalsNullSafe(text, mDuration.getText().toString()))
			mDuration.setText(text);
	}

	/**
	 * The comparison is by reference, so rebinding with the same Drawable instance does not
	 * reassign it.
	 */
	public void setIcon(Drawable value) {
		if (mIcon.getDrawable() != value)
			mIcon.setImageDrawable(value);
	}

	private void setName(String value) {
		mName.setText(value);
	}
}
