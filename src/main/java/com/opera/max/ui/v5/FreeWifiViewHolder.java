/*
 * Holds the child views of one inflated Wi-Fi row so FreeWifiAdapter can reuse them when the row
 * is recycled.
 */
package com.opera.max.ui.v5;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class FreeWifiViewHolder {
    final FreeWifiAdapter owner;
    View apContainer;
    View manageFrame;
    ImageView wifiIcon;
    TextView wifiName;
    TextView statusText;
    ImageView controlIcon;

    FreeWifiViewHolder(FreeWifiAdapter owner) {
        this.owner = owner;
    }
}
