/*
 * Receives a lookup result, which may have a null address after failure.
 */
package com.opera.max.core.web;

public interface LookupCallback {
    void onResult(LookupResult result);
}
