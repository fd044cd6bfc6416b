/*
 * An immutable event that HomeScreenMonitor posts when the launcher-in-front state changes.
 */
package com.opera.max.flowin;

public final class HomeScreenEvent {
    public final boolean homeScreen;
    public HomeScreenEvent(boolean homeScreen) {
        this.homeScreen = homeScreen;
    }
}
