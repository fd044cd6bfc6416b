/*
 * Immutable pair of an SMS result listener and the action to run for it.
 */
package com.opera.max.core.util;

final class TaskEntry {
	final SmsResultListener target;
	final Runnable action;

	TaskEntry(SmsResultListener target, Runnable action) {
		this.target = target;
		this.action = action;
	}

}
