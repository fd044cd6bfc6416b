/*
 * Single-method callback that TimedCallback invokes once when its time span ends.
 */
package com.opera.max.core.web;

public interface DoneCallback {
    void onDone();
}
