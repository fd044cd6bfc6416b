package com.opera.max.core.web;

/**
 * Posted when this app's VPN consent may have changed.
 */
public final class VpnPreparedEvent {
}
