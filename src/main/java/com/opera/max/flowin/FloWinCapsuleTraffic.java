/*
 * A floating-window capsule that shows how much of the current traffic package is left, or how far
 * it is exceeded, on a background band chosen by the share remaining. It recomputes on attach and
 * on each UidPolicy event. It asks PackageQueryHelper for the current query, reads the summed
 * usage item, picks a text and a TrafficBracket, and maps that bracket to a drawable.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.StatisticsType;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.FloatWindowUtils;
import com.opera.max.core.util.ViewUtils;
import com.opera.max.core.web.UidPolicy;
import com.drarino.max.sdk.R;

public class FloWinCapsuleTraffic extends FloWinCapsule {
	private int backgroundRes;
	@InjectView(disabled = true, value = R.id.text)
	private TextView mTextView;
	private String text;

	public FloWinCapsuleTraffic(Context context) {
		super(context);
	}

	public FloWinCapsuleTraffic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloWinCapsuleTraffic(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.refreshTraffic();
	}

	public void onEventMainThread(final UidPolicy uidPolicy) {
		this.refreshTraffic();
	}

	private void refreshTraffic() {
		final Resources resources = this.getResources();
		final BasePackageQuery query = PackageQueryHelper.getInstance().getCurrentQuery();
		// Default text for every path that cannot read both left and total.
		String string = resources.getString(R.string.flo_win_remain_traffic_unknown_result);
		TrafficBracket trafficPosition;
		if (query == null) {
			trafficPosition = TrafficBracket.EXCEEDED_OR_UNKNOWN;
		} else {
			final PackageUsage usage = query.getUsage();
			if (usage == null) {
				trafficPosition = TrafficBracket.EXCEEDED_OR_UNKNOWN;
			} else {
				final PackageUsageItem item = usage.getSummedItem();
				if (item == null) {
					trafficPosition = TrafficBracket.EXCEEDED_OR_UNKNOWN;
				} else if (item.isLeftValid() && item.isTotalValid()) {
					// Only left is shown; it is multiplied by 1024 before it reaches
					// DataSizeFormatter.
					final int left = item.left;
					final int total = item.total;
					// A negative left selects the exceeded text with the amount negated, so left
					// -2048 is formatted from 2097152, and the background stays
					// exceeded-or-unknown.
					if (left < 0) {
						trafficPosition = TrafficBracket.EXCEEDED_OR_UNKNOWN;
						string = resources.getString(
								R.string.flo_win_capsule_traffic_exceeded,
								FloatWindowUtils.shortenVersion(DataSizeFormatter.format(-left * 1024L)));
					} else {
						// The thresholds are strict. Left 50 of total 100 gives 0.5, which is not
						// above 0.5, so it falls to FIFTY_TO_TEN. Left 995 of 1000 gives 0.995,
						// which is ONE_HUNDRED_TO_NINETY_NINE.
						final float percent = (float) left / total;
						trafficPosition = percent > 0.99f ? TrafficBracket.ONE_HUNDRED_TO_NINETY_NINE
								: percent > 0.5f ? TrafficBracket.NINETY_NINE_TO_FIFTY
								: percent > 0.1f ? TrafficBracket.FIFTY_TO_TEN : TrafficBracket.TEN_TO_ZERO;
						string = resources.getString(
								R.string.flo_win_capsule_traffic_left,
								FloatWindowUtils.shortenVersion(DataSizeFormatter.format(left * 1024L)));
					}
				} else {
					// The item exists, but left or total is not valid, so the unknown text stays.
					trafficPosition = TrafficBracket.EXCEEDED_OR_UNKNOWN;
				}
			}
		}
		this.text = string;
		int resId;
		switch (trafficPosition) {
			case EXCEEDED_OR_UNKNOWN:
				resId = R.drawable.flo_win_capsule_traffic_bg_exceeded_or_unknown;
				break;
			case ONE_HUNDRED_TO_NINETY_NINE:
				resId = R.drawable.flo_win_capsule_traffic_bg_100_99;
				break;
			case NINETY_NINE_TO_FIFTY:
				resId = R.drawable.flo_win_capsule_traffic_bg_99_50;
				break;
			case FIFTY_TO_TEN:
				resId = R.drawable.flo_win_capsule_traffic_bg_50_10;
				break;
			default:
				resId = R.drawable.flo_win_capsule_traffic_bg_10_0;
				break;
		}
		this.backgroundRes = resId;
		this.mTextView.setText(this.text);
		// The background is set on the whole capsule, not only on the text view.
		ViewUtils.setBackgroundRes(this, this.backgroundRes);
	}

	@Override
	protected final void setDragging(boolean isDragging) {
		// Shows dragging as the capsule's pressed state.
		this.setPressed(isDragging);
	}

	@Override
	public StatisticsType getStyle() {
		return StatisticsType.TRAFFIC;
	}
}
