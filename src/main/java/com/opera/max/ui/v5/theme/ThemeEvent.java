/*
 * Carries a ThemeColor on the event bus; each registered, enabled ThmResolver reapplies its theme
 * when one arrives.
 */
package com.opera.max.ui.v5.theme;

public final class ThemeEvent {
    public final ThemeColor theme;

    public ThemeEvent(ThemeColor theme) {
        this.theme = theme;
    }
}
