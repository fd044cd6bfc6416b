/*
 * Converts a right coordinate to a left one, and a left one back to right.
 */
package com.opera.max.custom_views;

public interface PositionMapper {
    public int toLeft(final int right);
    public int toRight(final int left);
}
