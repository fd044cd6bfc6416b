package com.opera.max.core.interop;

/**
 * Base of the static interop facades between the VPN service and the app.
 */
public abstract class InteropBase {
}
