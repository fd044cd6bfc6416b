/*
 * Color roles whose ordinals index the theme's track color array.
 */
package com.opera.max.ui.v5.timeline;

public enum ColorRole {
	COMPRESSED,
	UNCOMPRESSED,
	SAVINGS_OFF,
	INACTIVE,
	ROAMING;
}
