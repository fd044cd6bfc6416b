/*
 * Intent extra keys, used by name, for ActionBarHostActivity display flags.
 */
package com.opera.max.ui.v5;

public enum ActivityExtra {
	SHOW_TITLE_ICON, SHOW_ACTION_BAR, SHOW_THEME_BACKGROUND
}
