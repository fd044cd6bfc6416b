/*
 * Shows a timeline gap as a dotted segment and a sentence stating how long the gap lasted. Each
 * constructor reads the detail format. onFinishInflate injects mDetails and styles the segment,
 * and the segment is not changed after that. Callers then pass a duration to setDuration, which
 * rewrites the text only when it differs from what is shown.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.StringUtils;
import com.drarino.max.sdk.R;

public class TimelineItemGapLarge extends LinearLayout {

	@InjectView(R.id.v2_timeline_item_large_gap_details)
	private TextView mDetails;

	private String detailsFormat;

	public TimelineItemGapLarge(Context context) {
		super(context);
		loadFormat(context);
	}

	public TimelineItemGapLarge(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadFormat(context);
	}

	public TimelineItemGapLarge(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadFormat(context);
	}

	private void loadFormat(Context context) {
		detailsFormat = context.getString(R.string.v2_timeline_item_large_gap_details);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this);

		final TimelineSegment segment = (TimelineSegment)findViewById(R.id.v2_timeline_item_segment);
		segment.setProps(TimelineSegmentProps.createLineParts(LineStyle.DOTTED, null, ColorRole.INACTIVE));
	}

	/**
	 * Uses the largest unit that fits, with plural resources so the wording agrees with the
	 * number. For example, 90 minutes gives the plural for 1 hour, a space, and the plural for 30
	 * minutes. Under one minute the text stays empty, so detailsFormat is skipped and the details
	 * view is cleared.
	 */
	public void setDuration(long duration) {
		String durationText = "";

		// 365 days
		if (duration >= 31536000000L) {
			int years = (int)(duration / 31536000000L);
			durationText = getResources().getQuantityString(R.plurals.v2_plurals_years, years, years);
		} else if (duration >= DateUtils.DAY_IN_MILLIS) {
			int days = (int)(duration / DateUtils.DAY_IN_MILLIS);
			durationText = getResources().getQuantityString(R.plurals.v2_plurals_days, days, days);
		} else if (duration >= DateUtils.MINUTE_IN_MILLIS) {
			int hours = (int)(duration / DateUtils.HOUR_IN_MILLIS);
			int minutes = (int)((duration % DateUtils.HOUR_IN_MILLIS) / DateUtils.MINUTE_IN_MILLIS);
			if (hours > 0) {
				durationText = getResources().getQuantityString(R.plurals.v2_plurals_hours, hours, hours);
				if (minutes > 0)
					durationText += " ";
			}

			if (minutes > 0)
				durationText += getResources().getQuantityString(R.plurals.v2_plurals_minutes, minutes, minutes);
		}

		if (!durationText.isEmpty())
			durationText = String.format(detailsFormat, durationText);

		if (!StringUtils.equalsNullSafe(durationText, mDetails.getText().toString()))
			mDetails.setText(durationText);
	}
}
