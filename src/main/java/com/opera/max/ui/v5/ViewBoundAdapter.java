/*
 * Base adapter that creates an IconUpdateBinder so the given target receives icon updates.
 */
package com.opera.max.ui.v5;

import android.widget.BaseAdapter;

public abstract class ViewBoundAdapter extends BaseAdapter {
	private final IconUpdateBinder presenter;

	public ViewBoundAdapter(IconTarget target) {
		presenter = new IconUpdateBinder(target);
	}
}
