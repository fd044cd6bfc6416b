/*
 * Streams a prepared multipart body to a URL in one HTTP POST. The constructor sets the headers
 * and opens the request body, and redirectStream copies a stream into it. getResponseCode or
 * getResponse then completes the exchange, and disconnect releases the connection. The
 * Content-Type boundary is either the caller's or a random UUID, so the bytes sent must already be
 * framed with that same boundary.
 */
package com.opera.max.crashhandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

class CATCrashChannel {

	private static final int BUFFER_SIZE = 32 * 1024;

	private HttpURLConnection connection = null;
	private OutputStream outputStream;
	private String boundary;

	public CATCrashChannel(String url) throws IOException {
		this(url, null);
	}

	/**
	 * The output stream is opened here, so the method and headers cannot change after
	 * construction.
	 */
	public CATCrashChannel(String url, String boundary) throws IOException {
		this.boundary = boundary;
		if (boundary == null)
			this.boundary = UUID.randomUUID().toString();

		connection = (HttpURLConnection)(new URL(url).openConnection());
		connection.setRequestMethod("POST");
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);

		connection.setRequestProperty("User-Agent", "CrashClient");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + this.boundary);
		this.outputStream = new DataOutputStream(connection.getOutputStream());
	}

	public void redirectStream(DataInputStream inputStream) throws IOException {
		int len;
		byte[] buffer = new byte[BUFFER_SIZE];
		// read returns -1 only at end of stream, which ends the loop. The input stream is not
		// closed here; the caller closes it.
		while ((len = inputStream.read(buffer)) >=0) {
			outputStream.write(buffer, 0, len);
		}
		outputStream.flush();
	}

	public void disconnect() {
		connection.disconnect();
	}

	public int getResponseCode() throws IOException {
		return connection.getResponseCode();
	}

	public String getResponse() throws IOException {
		return connection.getResponseMessage();
	}
}
