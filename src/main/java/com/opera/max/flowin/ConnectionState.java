/*
 * Three connection states: IDLE, AVAILABLE and CONNECTED, with ordinals 0 to 2.
 */
package com.opera.max.flowin;

enum ConnectionState {
    IDLE,
    AVAILABLE,
    CONNECTED
}
