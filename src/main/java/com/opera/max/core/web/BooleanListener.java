/*
 * Callback that receives one boolean each time an enabled state changes.
 */
package com.opera.max.core.web;

public interface BooleanListener {
    void onEnabledChanged(boolean z);
}
