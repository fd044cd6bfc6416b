/*
 * Marker type with no fields or methods.
 */
package com.opera.max.core.web;

public final class EmptyMarker {}
