/*
 * A text view that shows the sleep-mode time range from SleepModeManager. It fills itself on
 * attach and is registered with EventBus from attach to detach. While registered, WebUtils and
 * ScreenEvent events re-read both times on the main thread. In the layout editor it neither fills
 * in text nor registers.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.opera.max.core.util.DailyTime;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.ScreenEvent;
import com.opera.max.core.web.SleepModeManager;
import com.opera.max.core.web.WebUtils;

public class NightModTimeView extends TextView {

    public NightModTimeView(Context context) {
        this(context, null);
    }

    public NightModTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightModTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            updateText();
            EventBus.register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            EventBus.unregister(this);
        }
    }

    /**
     * Both handlers ignore the event's contents and re-read the current start and end times.
     */
    public void onEventMainThread(WebUtils notification) {
        updateText();
    }

    public void onEventMainThread(ScreenEvent notification) {
        updateText();
    }

    /**
     * The text is the start time's toString and the end time's toString joined by "~", with no
     * spaces added.
     */
    private void updateText() {
        DailyTime startTime = SleepModeManager.getInstance().getStartTime();
        DailyTime endTime = SleepModeManager.getInstance().getEndTime();
        setText(startTime.toString() + "~" + endTime.toString());
    }
}
