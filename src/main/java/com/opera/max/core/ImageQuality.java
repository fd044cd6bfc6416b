/*
 * Image quality levels, declared from no compression down to low quality.
 */
package com.opera.max.core;

public enum ImageQuality {
	NO_COMPRESS, HIGH_QUALITY, MIDIUM_QUALITY, LOW_QUALITY
}
