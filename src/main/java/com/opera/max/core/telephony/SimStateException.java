/*
 * Unchecked exception for SIM state errors, with an optional message.
 */
package com.opera.max.core.telephony;

public final class SimStateException extends RuntimeException {
	public SimStateException() {
	}

	public SimStateException(String detailMessage) {
		super(detailMessage);
	}
}
