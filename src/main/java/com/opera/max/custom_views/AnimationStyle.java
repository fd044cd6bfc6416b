/*
 * Enumerates the animation styles: a cascade and two corner variants.
 */
package com.opera.max.custom_views;

public enum AnimationStyle {
    CASCADE,
    CORNER_LEFT,
    CORNER_RIGHT;
}
