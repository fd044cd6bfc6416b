/*
 * Listener type for GeoLocator's listener field; declares no methods.
 */
package com.opera.max.core.util;

public interface LocationListener {
}
