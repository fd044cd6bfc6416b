/*
 * Callback interface with a single onHomeClicked notification and no other members.
 */
package com.opera.max.ui.v5;

public interface AnimationCallback {
    void onHomeClicked();
}
