/*
 * A view that accepts a new icon drawable for an app uid.
 */
package com.opera.max.ui.v5;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface IconTarget {
	public View getView();
	public void updateIcon(int uid, Drawable icon);
}
