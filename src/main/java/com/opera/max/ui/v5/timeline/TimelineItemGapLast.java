/*
 * Timeline row with no data to bind. Its segment is a dotted line with INACTIVE for both colour
 * arguments, set once in onFinishInflate, because findViewById can only find the segment after the
 * children have been inflated.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drarino.max.sdk.R;

public class TimelineItemGapLast extends LinearLayout {

	public TimelineItemGapLast(Context context) {
		super(context);
	}

	public TimelineItemGapLast(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimelineItemGapLast(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		final TimelineSegment segment = (TimelineSegment)findViewById(R.id.v2_timeline_item_segment);
		segment.setProps(TimelineSegmentProps.createLineParts(LineStyle.DOTTED, ColorRole.INACTIVE, ColorRole.INACTIVE));
	}
}
