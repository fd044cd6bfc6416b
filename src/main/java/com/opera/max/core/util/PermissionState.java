/*
 * Two plain permission constants, ALLOWED and DENIED, carrying no data.
 */
package com.opera.max.core.util;

public enum PermissionState {
    ALLOWED,
    DENIED,;


}
