/*
 * Callback that receives the index of the item that was selected.
 */
package com.opera.max.custom_views;

public interface OnSelectedListener {
	public void onSelected(int index);
}
