/*
 * Timeline row whose segment is a solid line in the INACTIVE colour. It is styled once in
 * onFinishInflate, after inflation makes the segment findable, and the row has no other state or
 * binding.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.drarino.max.sdk.R;

public class TimelineItemGapSmall extends LinearLayout {

	public TimelineItemGapSmall(Context context) {
		super(context);
	}

	public TimelineItemGapSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimelineItemGapSmall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		final TimelineSegment segment = (TimelineSegment)findViewById(R.id.v2_timeline_item_segment);
		segment.setProps(TimelineSegmentProps.createLine(LineStyle.SOLID, ColorRole.INACTIVE));
	}
}
