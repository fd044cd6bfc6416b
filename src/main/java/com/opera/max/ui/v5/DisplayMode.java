/*
 * Three display states: on, off and night mode.
 */
package com.opera.max.ui.v5;

public enum DisplayMode {
    ON, OFF, NIGHT_MODE
}
