/*
 * Writes a crash report to a file as one multipart/form-data part that can serve as a request
 * body. The constructor creates the file and opens the stream. prepareLogHeader must run exactly
 * once before append or finish; it writes the part header and then the earlier log. append adds
 * UTF-8 text any number of times, and finish writes the closing delimiter and closes the stream.
 * dropReport closes the stream and deletes the file instead of finishing it.
 */
package com.opera.max.crashhandler;

import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.StringUtils;
import com.opera.max.core.util.TimeSpan;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

class FileCATMultipartLogger implements CrashHandler.CrashLogger {

	private final static String lineEnd = "\r\n";
	private final static String twoHyphens = "--";

	private final static String logFileFormat = "log-%d#%s.log";
	private final static String logFileWithHashFormat = "log-%d#%s#%s.log";

	/**
	 * A random UUID that serves both as the multipart delimiter and as a field of the file name,
	 * so each report file gets a distinct name.
	 */
	private final String boundary;

	private DataOutputStream outputStream = null;
	private boolean headerAdded;
	private File logFile;

	public FileCATMultipartLogger(File outputDir) throws IOException {
		this(outputDir, null);
	}

	public FileCATMultipartLogger(File outputDir, String hash) throws IOException {
		boundary = UUID.randomUUID().toString();
		long crashTimestamp = TimeSpan.currentTimeMillis();
		// A null or empty hash picks the shorter name, e.g. log-<millis>#<uuid>.log; otherwise the
		// hash is added as a third field before .log.
		if (StringUtils.isEmpty(hash)) {
			logFile = new File(outputDir, String.format(logFileFormat, crashTimestamp, boundary));
		} else {
			logFile = new File(outputDir, String.format(logFileWithHashFormat, crashTimestamp, boundary, hash));
		}

		logFile.createNewFile();
		outputStream = new DataOutputStream(new FileOutputStream(logFile));
	}

	@Override
	public void prepareLogHeader(String filename, String previousCrashLog) throws IOException {
		if (outputStream == null) {
			throw new IOException("OutputStream is not initialized");
		}

		if (headerAdded) {
			throw new RuntimeException("Crash log header already added.");
		}

		outputStream.writeBytes(twoHyphens + boundary + lineEnd);
		outputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + filename
				+ "\"" + lineEnd);
		outputStream.writeBytes("Content-Type: application/octet-stream" + lineEnd);
		outputStream.writeBytes(lineEnd);
		headerAdded = true;
		// The earlier log goes straight after the blank line that ends the part headers, so it
		// must not be null: append calls getBytes on it.
		append(previousCrashLog);
	}

	@Override
	public void append(String log) throws IOException {
		if (!headerAdded) {
			throw new RuntimeException("Crash log header must be added first");
		}

		if (outputStream == null) {
			throw new IOException("OutputStream is not initialized");
		}

		// A null log throws NullPointerException here, after the header checks have passed.
		outputStream.write(log.getBytes("UTF-8"));
	}

	@Override
	public void finish() throws IOException {
		if (!headerAdded) {
			throw new RuntimeException("Finish called before prepareLogHeader");
		}

		if (outputStream == null) {
			throw new IOException("OutputStream is not initialized");
		}

		// The leading CRLF ends the part body; the delimiter then closes the whole multipart body
		// with two hyphens, the boundary and two more hyphens.
		outputStream.writeBytes(lineEnd + twoHyphens + boundary + twoHyphens + lineEnd);
		outputStream.flush();
		outputStream.close();
	}

	@Override
	public void dropReport() {
		IoUtils.closeQuietly(outputStream);
		logFile.delete();
	}

}
