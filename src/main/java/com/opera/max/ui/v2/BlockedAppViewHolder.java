/*
 * Caches the child views of one blocked-app row, stored as the row's tag by BlockedAppsAdapter.
 */
package com.opera.max.ui.v2;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.ui.v5.theme.ThmCheckBox;

final class BlockedAppViewHolder {

    TextView appName;
    TextView appUsage;
    ThmCheckBox enabledCheckBox;
    ImageView appIcon;
    ViewGroup infoFrame;

}
