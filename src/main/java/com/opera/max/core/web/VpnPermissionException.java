/*
 * Checked exception without fields. VpnPermissionRequest.start rethrows it after recording
 * failure.
 */
package com.opera.max.core.web;

public final class VpnPermissionException extends Exception {
}
