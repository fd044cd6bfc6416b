/*
 * Lists the four theme colours a ThemeEvent can carry.
 */
package com.opera.max.ui.v5.theme;

public enum ThemeColor {
    BLACK,
    GREEN,
    BLUE,
    RED;
}
