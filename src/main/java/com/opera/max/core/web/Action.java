/*
 * Single-method callback that ActionTask invokes from its execute hook.
 */
package com.opera.max.core.web;

public interface Action {
    void perform();
}
