/*
 * Downloads one image URL to a file on its own thread, undoing gzip or deflate content encoding.
 * On success it records the file path and URL in the ad preferences. Connection and IO errors are
 * swallowed, and both streams are closed in every case.
 */
package com.opera.max.ui.v5.advert;

import android.os.Build;

import com.opera.max.core.util.IoUtils;
import com.opera.max.core.util.PrefsStore;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

// 下载线程
public final class ImageDownloadThread extends Thread {
	private final String url;
	private final String filePath;

	public ImageDownloadThread(String url, String filePath) {
		this.url = url;
		this.filePath = filePath;
	}

	@Override
	public final void run() {
		InputStream stream = null;
		OutputStream output = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			String encoding = conn.getHeaderField("Content-Encoding");
			// Gzip bodies are unpacked, and deflate bodies too on API level 9 and up; anything
			// else is saved as received.
			if ("gzip".equalsIgnoreCase(encoding)) {
				stream = new GZIPInputStream(conn.getInputStream());
			} else if ("deflate".equalsIgnoreCase(encoding) && Build.VERSION.SDK_INT >= 9) {
				stream = new InflaterInputStream(conn.getInputStream());
			} else {
				stream = conn.getInputStream();
			}
			// Copies in 4 KB chunks until read returns -1 at the end of the stream.
			byte[] buffer = new byte[4096];
			int size;
			// 下载，文件生成
			output = new BufferedOutputStream(new FileOutputStream(filePath));
			while ((size = stream.read(buffer)) != -1) {
				output.write(buffer, 0, size);
			}
			output.flush();
			// 存储记录，设置
			PrefsStore adverpref = new PrefsStore("adver_pic_path");
			// Reached only after the whole body has been written and flushed, so a failed download
			// records no path.
			adverpref.putString("pic_path_local", filePath);
			// The next update compares its image URL with this one.
			adverpref.putString("pic_url", url);

		} catch (IllegalArgumentException e) {
		} catch (UnsupportedOperationException e) {
		} catch (ClassCastException e) {
		} catch (IOException e) {
		} finally {
			IoUtils.closeQuietly(output);
			IoUtils.closeQuietly(stream);
		}
	}
}
