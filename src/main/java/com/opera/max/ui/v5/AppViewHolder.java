/*
 * Caches one app row's child views so getView can skip repeated findViewById lookups.
 */
package com.opera.max.ui.v5;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.opera.max.ui.v5.theme.ThmSpinner;

final class AppViewHolder {
	TextView appName;
	TextView appUsage;
	ThmSpinner compressionSpinner;
	ImageView appIcon;
	ViewGroup infoFrame;
}
