/*
 * Receives a new format code; TimelineClickHandler calls it for message 0.
 */
package com.opera.max.ui.v5.timeline;

public interface FormatChangeListener {
    void onFormatChanged(int format);
}
