/*
 * Outcome of an operation: succeeded or failed.
 */
package com.opera.max.core;

public enum OperationResult {
	SUCCEEDED, FAILED
}
