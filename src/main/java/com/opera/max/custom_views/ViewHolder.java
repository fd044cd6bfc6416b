/*
 * Caches one list row's icon, label and arrow views together with a RadioListAdapter.
 */
package com.opera.max.custom_views;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	final RadioListAdapter adapter;
	ImageView iconView;
	TextView labelView;
	ImageView arrowView;
	ViewHolder(final RadioListAdapter adapter) {
		this.adapter = adapter;
	}
}
