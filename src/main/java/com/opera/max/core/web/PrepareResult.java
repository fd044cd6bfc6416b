/*
 * Outcome of VPN preparation: accepted, refused, or failed with an error.
 */
package com.opera.max.core.web;

public enum PrepareResult {
    ACCEPT,
    REFUSE,
    ERROR
}
