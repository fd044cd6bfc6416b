/*
 * Callback told which PopupMenuItem was picked from a popup menu.
 */
package com.opera.max.ui.v5;

public interface MenuItemListener {

	public void onItemSelected(PopupMenuItem item);
}
