/*
 * Converts an int value in both directions, between its source form and its displayed form.
 */
package com.opera.max.custom_views;

public interface ValueMapper {
    int mapToDisplay(int value);

    int mapToSource(int value);
}
