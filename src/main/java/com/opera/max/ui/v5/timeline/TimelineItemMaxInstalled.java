/*
 * Timeline row that shows a timestamp label beside a timeline segment. After inflation it binds
 * its children and builds two segment styles once. Each update() call then picks a style by
 * whether the row comes first and renders the timestamp. A monthly period is shown as a formatted
 * date, and any other period as a localized spannable time stamp. update() needs onFinishInflate
 * to have run, because mStamp, mSegment and both prop sets are null until then.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.StringUtils;
import com.opera.max.core.web.LocaleUtils;
import com.opera.max.ui.icons.DateFormatUtil;
import com.drarino.max.sdk.R;

public class TimelineItemMaxInstalled extends LinearLayout {
    @InjectView(R.id.v2_timeline_item_max_installed_stamp) private TextView mStamp;
    @InjectView(R.id.v2_timeline_item_segment) private TimelineSegment mSegment;
    /**
     * Both styles are built once in onFinishInflate and reused on every update, so no new props
     * object is made per bind.
     */
    private TimelineSegmentProps inactiveProps;
    private TimelineSegmentProps activeProps;

    public TimelineItemMaxInstalled(Context context) {
        super(context);
    }

    public TimelineItemMaxInstalled(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimelineItemMaxInstalled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);

        // Both styles put an UNCOMPRESSED dot at the centre and differ only in the second role:
        // INACTIVE here, null for activeProps. TimelineItemStateChange passes the top-line role in
        // that position.
        inactiveProps = TimelineSegmentProps.createDotCenter(ColorRole.UNCOMPRESSED, ColorRole.INACTIVE, null);
        activeProps = TimelineSegmentProps.createDotCenter(ColorRole.UNCOMPRESSED, null, null);

        // Until the first update() call, the row shows the active style.
        mSegment.setProps(activeProps);
    }

    public final void update(long timestamp, TimelinePeriod period, boolean isFirst) {
        // Only the first row gets activeProps, and every other row falls back to inactiveProps.
        mSegment.setProps(isFirst ? activeProps : inactiveProps);

        if (period.isMonthly()) {
            String text = DateFormatUtil.formatDate(3, timestamp);
            // The label is set only when the new text differs from what is shown, which skips
            // needless relayouts when a row is bound again with the same value.
            if (!StringUtils.equalsNullSafe(text, mStamp.getText().toString())) {
                mStamp.setText(text);
            }
        } else {
            // When the period is not monthly it is expected to be daily. The assert only runs when
            // assertions are enabled.
            assert period.isDaily();
            SpannableString text = LocaleUtils.formatTimeStamp(getContext(), timestamp);
            if (!StringUtils.equalsNullSafe(text.toString(), mStamp.getText().toString())) {
                mStamp.setText(text, TextView.BufferType.SPANNABLE);
            }
        }
    }
}
