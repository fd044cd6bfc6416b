/*
 * Empty interface with no methods, usable only as a type tag.
 */
package com.opera.max.core.web;

public interface Marker {
}
