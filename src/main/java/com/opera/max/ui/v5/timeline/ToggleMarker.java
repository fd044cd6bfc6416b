/*
 * A timestamped on/off flag, enabled by default; differ reports whether two flags disagree.
 */
package com.opera.max.ui.v5.timeline;

final class ToggleMarker {
    final long time;
    final boolean flagged;
    boolean enabled = true;

    ToggleMarker(long timestamp, boolean isOn) {
        time = timestamp;
        flagged = isOn;
    }

    static boolean differ(boolean a, boolean b) {
        return a != b;
    }
}
