package com.opera.max.core.web;

/**
 * Posted when the VPN consent flow ends with consent.
 */
public final class VpnPermissionGrantedEvent {
}
