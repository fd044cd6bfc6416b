/*
 * Callback interface that receives a single long value.
 */
package com.opera.max.ui.drarino.chart;

public interface ValueListener {
    void onValue(long value);
}
