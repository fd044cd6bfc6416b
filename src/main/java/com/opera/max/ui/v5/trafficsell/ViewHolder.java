/*
 * Caches the name and number TextViews of one contact row, stored as a view tag so recycled rows
 * skip findViewById.
 */
package com.opera.max.ui.v5.trafficsell;

import android.widget.TextView;

final class ViewHolder {
    final PhoneAutoFillAdapter adapter;
    TextView nameView;
    TextView phoneView;

    private ViewHolder(PhoneAutoFillAdapter phoneAutoFillAdapter) {
        this.adapter = phoneAutoFillAdapter;
    }

    ViewHolder(PhoneAutoFillAdapter phoneAutoFillAdapter, byte b) {
        this(phoneAutoFillAdapter);
    }
}
