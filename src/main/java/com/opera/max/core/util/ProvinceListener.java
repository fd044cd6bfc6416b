/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.opera.max.core.util;

public abstract interface ProvinceListener {
}
