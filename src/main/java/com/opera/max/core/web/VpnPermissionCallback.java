/*
 * Lets callers check whether VPN permission is prepared and request it, which may throw
 * VpnPermissionException.
 */
package com.opera.max.core.web;

public interface VpnPermissionCallback {
    boolean isPrepared();

    void requestPermission() throws VpnPermissionException;
}
