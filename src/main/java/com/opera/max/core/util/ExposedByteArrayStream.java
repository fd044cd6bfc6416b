package com.opera.max.core.util;

import java.io.ByteArrayOutputStream;

final class ExposedByteArrayStream extends ByteArrayOutputStream {
	/**
	 * Only the first size() bytes of the returned array hold written data.
	 */
	public final byte[] getBuffer() {
		// Doesn't make a copy.
		return buf;
	}
}
