/*
 * Timeline row that reports how long Wi-Fi was in use, drawn between two fixed inactive solid
 * lines. The format string is read once after inflation. setUsage formats the period's duration
 * into it and sets the message on every call, with no check for unchanged text.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drarino.max.sdk.R;

public class TimelineItemWifiUsagePeriod extends LinearLayout {

    @InjectView(R.id.v2_timeline_item_wifi_message) private TextView mMessage;
    private String messageFormat;

    public TimelineItemWifiUsagePeriod(Context context) {
        super(context);
    }

    public TimelineItemWifiUsagePeriod(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimelineItemWifiUsagePeriod(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
        // The format is cached here, so setUsage must not be called before inflation finishes, or
        // the format would still be null.
        messageFormat = getResources().getString(R.string.v2_timeline_item_wifi_usage);

        // Both the top and bottom segments get the same solid inactive line. Unlike the other
        // rows, this row draws a line on both sides.
        TimelineSegment segment = (TimelineSegment) findViewById(R.id.v2_timeline_item_segment_top);
        segment.setProps(TimelineSegmentProps.createLine(LineStyle.SOLID, ColorRole.INACTIVE));
        segment = (TimelineSegment) findViewById(R.id.v2_timeline_item_segment_bottom);
        segment.setProps(TimelineSegmentProps.createLine(LineStyle.SOLID, ColorRole.INACTIVE));
    }

    public final void setUsage(WifiUsagePeriodItem wifiUsagePeriodItem) {
        // The duration text comes from TimelineResources.formatDuration, using the current context
        // for its wording.
        String sb = TimelineResources.formatDuration(getContext(), wifiUsagePeriodItem.getUsage());
        // The duration text is formatted as a string, so the resource must take exactly one string
        // argument for it.
        String msg = String.format(messageFormat, sb);
        // The message is replaced on every call, even when the text has not changed.
        mMessage.setText(msg);
    }
}
