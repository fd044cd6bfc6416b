/*
 * The three ad picture sizes, chosen from the screen's height-to-width ratio.
 */
package com.opera.max.ui.v5.advert;

public enum AdvertSize {
	SIZE1, SIZE2, SIZE3
}
