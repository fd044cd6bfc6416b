/*
 * Empty interface that declares no methods or constants for implementers.
 */
package com.opera.max.ui.drarino;

public interface DrarinoMarkerInterface {
}
