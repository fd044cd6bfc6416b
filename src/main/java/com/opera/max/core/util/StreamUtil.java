/*
 * Copies one stream into another in 8096-byte chunks, flushing after each write, until read
 * returns zero or less; neither stream is closed.
 */
package com.opera.max.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtil {

	public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
		final byte[] buffer = new byte[8096];

		while (true) {
			int len = inputStream.read(buffer);
			if (len <= 0) {
				break;
			}
			outputStream.write(buffer, 0, len);
			outputStream.flush();
		}

	}

}
