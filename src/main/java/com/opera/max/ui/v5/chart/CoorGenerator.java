/*
 * Callback that supplies axis label text and per-index highlight flags.
 */
package com.opera.max.ui.v5.chart;

public interface CoorGenerator {
    String getLabel(double val);

    boolean isHighlighted(int i);
}
