/*
 * The two menu layouts: with icons, or text only.
 */
package com.opera.max.ui.v5;

public enum MenuStyle {
    ImageMenu, TextMenu
}
