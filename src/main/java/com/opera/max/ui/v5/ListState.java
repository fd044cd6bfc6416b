/*
 * States of an expandable app list, from loading through expanded variants.
 */
package com.opera.max.ui.v5;

enum ListState {
	LOADING, EMPTY, COLLAPSED, EXPANDED, FORCED_EXPANDED, NOTHING_TO_EXPAND
}
