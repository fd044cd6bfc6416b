/*
 * Maps elapsed time in milliseconds to a float animation progress value.
 */
package com.opera.max.custom_views;

public interface ProgressFunction {
	public float getProgress(long timeInMs);
}
