/*
 * Declares two chart kinds, SAVE and USAGE, with no behaviour attached.
 */
package com.opera.max.ui.drarino.chart;

public enum ChartKind {
    SAVE,
    USAGE
}
