/*
 * Marker event without fields. VpnAutoController posts it after starting the service again while
 * inactive.
 */
package com.opera.max.core.web;

public final class VpnRestartEvent {
}
