package com.opera.max.core.web;

/**
 * Posted when the service stopped while saving is on, so the app switched to direct mode.
 */
public final class VpnDirectModeEvent {
}
