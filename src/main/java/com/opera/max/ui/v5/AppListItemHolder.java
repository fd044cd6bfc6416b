package com.opera.max.ui.v5;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * An app row's icon and name, as AppListItemHolder$$ViewInjector binds them by field name.
 */
public class AppListItemHolder {
    ImageView mAppIcon;
    TextView mAppName;
}
