/*
 * Timeline row with a fixed inactive solid line below it and a message that switches between a
 * paused and a normal text. The message is rewritten only when the paused flag actually changes.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drarino.max.sdk.R;

public class TimelineItemNoConnection extends LinearLayout {

    @InjectView(R.id.v2_timeline_item_no_connection_message) private TextView mMessage;
    /**
     * This starts as true, so a first setPaused(true) leaves the layout's own text in place, while
     * a first setPaused(false) sets the normal message.
     */
    private boolean paused = true;

    public TimelineItemNoConnection(Context context) {
        super(context);
    }

    public TimelineItemNoConnection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimelineItemNoConnection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);

        // The bottom segment is not an injected field. It is looked up once here and styled as a
        // solid inactive line that never changes afterwards.
        TimelineSegment segment = (TimelineSegment) findViewById(R.id.v2_timeline_item_segment_bottom);
        segment.setProps(TimelineSegmentProps.createLine(LineStyle.SOLID, ColorRole.INACTIVE));
    }

    public final void setPaused(boolean paused) {
        if (this.paused != paused) {
            this.paused = paused;
            mMessage.setText(paused ?
                    R.string.v2_timeline_item_no_connection_paused : R.string.v2_timeline_item_no_connection);
        }
    }
}
