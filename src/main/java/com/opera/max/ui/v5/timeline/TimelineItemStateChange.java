/*
 * Timeline row for a change of roaming, savings or Wi-Fi state, with a time stamp, a coloured
 * segment dot, an icon, a title and a prompt. setState always refreshes the stamp text. It
 * rebuilds the other views through updateViews only when the item's state or flag, or one of the
 * two boolean arguments, differs from the last call, and then stores all three values. While the
 * view is attached it is registered on the EventBus, and each ThemeEvent replays updateViews with
 * the stored values so that theme-dependent colours are applied again.
 */
package com.opera.max.ui.v5.timeline;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.web.LocaleUtils;
import com.opera.max.ui.v5.theme.ThemeEvent;
import com.drarino.max.sdk.R;

public class TimelineItemStateChange extends LinearLayout {

    @InjectView(R.id.v2_timeline_item_state_change_stamp) private TextView mStamp;
    @InjectView(R.id.v2_timeline_item_segment) private TimelineSegment mSegment;
    @InjectView(R.id.v2_timeline_item_state_change_icon) private ImageView mImage;
    @InjectView(R.id.v2_timeline_item_state_change_title) private TextView mTitle;
    @InjectView(R.id.v2_timeline_item_state_change_prompt) private TextView mPrompt;
    /**
     * compressed holds the isActive argument of the last setState call, and active holds its
     * isLast argument. Together with state, these are the inputs that the theme handler replays.
     */
    private boolean compressed;
    private boolean active;
    private StateChangeItem state;

    public TimelineItemStateChange(Context context) {
        super(context);
    }

    public TimelineItemStateChange(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimelineItemStateChange(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.inject(this);
    }

    public final void setState(StateChangeItem stateChangeItem, boolean isActive, boolean isLast) {
        SpannableString stamp = LocaleUtils.formatTimeStamp(getContext(), stateChangeItem.getDisplayStart());
        // The stamp is compared as plain text and replaced only when it differs.
        if (!StringUtils.equalsNullSafe(stamp.toString(), mStamp.getText().toString())) {
            mStamp.setText(stamp, TextView.BufferType.SPANNABLE);
        }
        // Example: binding the same SAVINGS item again with the same flag and booleans skips
        // updateViews. Turning the flag from off to on, or changing isLast, rebuilds the views.
        if (state == null
                || compressed != isActive
                || active != isLast
                || state.getState() != stateChangeItem.getState()
                || state.isFlagged() != stateChangeItem.isFlagged()) {
            updateViews(stateChangeItem, isActive, isLast);
        }
        // Keep a reference to the state, compressed and active for theme updates.
        state = stateChangeItem;
        compressed = isActive;
        active = isLast;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering only while attached keeps detached rows from receiving theme events, and the
        // matching unregister happens before super in onDetachedFromWindow.
        EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ThemeEvent event) {
        // A row that has never received setState has nothing to redraw.
        if (state != null) {
            updateViews(state, compressed, active);
        }
    }

    private void updateViews(StateChangeItem stateChangeItem, boolean isActive, boolean isLast) {
        boolean on = stateChangeItem.isFlagged();
        // A null role is passed when the flag is true. INACTIVE is passed otherwise, once for the
        // top line and once for the bottom line.
        ColorRole segmentTopRole = isActive ? null : ColorRole.INACTIVE;
        ColorRole segmentBottomRole = isLast ? null : ColorRole.INACTIVE;

        // Only the SAVINGS case sets a tint. Clearing it first stops a row that showed savings
        // from keeping that tint on a roaming or Wi-Fi icon. A state outside these three cases
        // leaves the segment, icon and texts as they were, apart from this cleared filter.
        mImage.clearColorFilter();

        switch (stateChangeItem.getState()) {
            case ROAMING:
                mSegment.setProps(TimelineSegmentProps.createDotCenter(
                        ColorRole.ROAMING, segmentTopRole, segmentBottomRole));
                mImage.setImageResource(on ? R.drawable.v5_icon_plane : R.drawable.v5_icon_home);
                mTitle.setText(on ? R.string.v2_roaming_is_on : R.string.v2_roaming_is_off);
                mPrompt.setText(on ? R.string.v2_roaming_is_on_prompt : R.string.v2_roaming_is_off_prompt);
                break;
            case SAVINGS:
                mSegment.setProps(TimelineSegmentProps.createDotCenter(
                        on ? ColorRole.COMPRESSED : ColorRole.SAVINGS_OFF,
                        segmentTopRole, segmentBottomRole));
                // The icon tint takes the same colour role as the dot, taken from
                // TimelineResources at this moment, which is why a ThemeEvent reruns this method.
                mImage.setColorFilter(TimelineResources.getInstance().getColor(on ? ColorRole.COMPRESSED : ColorRole.SAVINGS_OFF), PorterDuff.Mode.SRC_IN);
                mImage.setImageResource(on ? R.drawable.v5_icon_on : R.drawable.v5_icon_off);
                mTitle.setText(on ? R.string.v2_savings_are_on : R.string.v2_savings_are_off);
                mPrompt.setText(on ? R.string.v2_savings_are_on_prompt : R.string.v2_savings_are_off_prompt);
                break;
            case WIFI:
                // For Wi-Fi, the dot colour and the icon are the same whether the flag is on or
                // off, and only the title and prompt change.
                mSegment.setProps(TimelineSegmentProps.createDotCenter(
                        ColorRole.INACTIVE, segmentTopRole, segmentBottomRole));
                mImage.setImageResource(R.drawable.v5_icon_wifi);
                mTitle.setText(on ? R.string.v2_wifi_is_on : R.string.v2_wifi_is_off);
                mPrompt.setText(on ? R.string.v2_wifi_is_on_prompt : R.string.v2_wifi_is_off_prompt);
                break;
        }
    }
}
