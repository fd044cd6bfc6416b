/*
 * Four compression levels, declared from none up to high.
 */
package com.opera.max.core;

public enum CompressionLevel {
	NO_COMPRESS, LOW, NORMAL, HIGH
}
