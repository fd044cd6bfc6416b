/*
 * The three screen transitions the receiver tracks: off, on and user present.
 */
package com.opera.max.core.screenlock;

public enum ScreenState { SCREEN_OFF, SCREEN_ON, USER_PRESENT }
