/*
 * Single-method callback through which a caller triggers an object's action.
 */
package com.opera.max.ui.drarino;

public interface Refreshable {
    void performAction();
}
