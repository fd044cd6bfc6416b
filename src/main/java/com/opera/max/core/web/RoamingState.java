/*
 * Roaming status; UNKNOWN when the device is not in service or the SIM is not ready.
 */
package com.opera.max.core.web;

public enum RoamingState {
    ROAMING_YES,
    ROAMING_NO,
    ROAMING_UNKNOWN
};
