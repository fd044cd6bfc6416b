/*
 * Four panel positions, ordered from fully open to fully closed.
 */
package com.opera.max.ui.drarino;

enum PanelState {
    ALL_OPEN,
    HALF_OPEN,
    HALF_CLOSED,
    ALL_CLOSED
}
