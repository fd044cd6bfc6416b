/*
 * Single-method callback that receives one boolean value through onChanged.
 */
package com.opera.max.core.web;

public interface BoolCallback {
    void onChanged(boolean value);
}
