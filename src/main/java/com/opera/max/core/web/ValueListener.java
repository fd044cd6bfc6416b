/*
 * Callback that receives a single int value on each update.
 */
package com.opera.max.core.web;

public interface ValueListener {
    void onUpdate(int i);
}
