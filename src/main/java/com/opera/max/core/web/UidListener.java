/*
 * No-argument change callback that ListenerTask invokes when its queue notifies.
 */
package com.opera.max.core.web;

public interface UidListener {
    void onChanged();
}
