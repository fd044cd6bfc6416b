/*
 * Decides whether a raw SIM state code counts as ready.
 */
package com.opera.max.core.sim;

interface ReadyStateCheck {
    boolean isReadyState(int state);
}
