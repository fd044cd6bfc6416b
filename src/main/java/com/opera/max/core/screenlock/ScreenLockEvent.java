/*
 * Empty marker type posted on the event bus; it carries no data.
 */
package com.opera.max.core.screenlock;

public final class ScreenLockEvent {

}
