/*
 * A message task that turns message code 0 into a format-change callback, with the inner code as
 * the new format. Any other code is rejected: it throws when assertions are enabled and is
 * otherwise reported as unhandled. cancel only drops queued messages.
 */
package com.opera.max.ui.v5.timeline;

import com.opera.max.core.util.MessageHandlerTask;

public final class TimelineClickHandler extends MessageHandlerTask {
    private static final boolean assertionsOff = !TimelineView.class.desiredAssertionStatus();

    final TimelineView timeline;
    final FormatChangeListener listener;

    public TimelineClickHandler(TimelineView timelineView, FormatChangeListener formatChangeListener) {
        timeline = timelineView;
        listener = formatChangeListener;
    }

    @Override
    protected final boolean onMessage(int msgCode, int innerCode) {
        boolean handled;

        switch (msgCode) {
            case 0:
                listener.onFormatChanged(innerCode);
                handled = true;
                break;

            default:
                if (!assertionsOff) {
                    throw new AssertionError();
                }
                handled = false;
                break;
        }

        return handled;
    }

    /**
     * Only cancels pending messages.
     */
    public final void cancel() {
        cancelPending();
    }
}
