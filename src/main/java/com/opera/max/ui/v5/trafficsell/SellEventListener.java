/*
 * Declares an empty public interface with no methods.
 */
package com.opera.max.ui.v5.trafficsell;

public interface SellEventListener {
}
