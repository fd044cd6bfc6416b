package com.opera.max.core.upgrade;

import com.opera.max.core.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the APK into its file, going on from the part already there. The owner pauses it
 * (onStart), lets it go on (onCancel) and stops it (onFinish); a stopped thread ends quietly and
 * keeps the part it has.
 */
final class ApkDownloadThread extends Thread {

    private final DownloadListener listener;
    private final String filePath;
    private final boolean resume;
    private final String url;
    // summary and channel come from the profile, which never fills them; the download does not
    // send them.
    final String summary;
    final String channel;
    private boolean paused;
    private boolean stopped;

    ApkDownloadThread(DownloadListener listener, String filePath, boolean resume, String url, String summary, String channel) {
        this.listener = listener;
        this.filePath = filePath;
        this.resume = resume;
        this.url = url;
        this.summary = summary;
        this.channel = channel;
    }

    final synchronized void onStart() {
        paused = true;
    }

    final synchronized void onCancel() {
        paused = false;
        notifyAll();
    }

    final synchronized void onFinish() {
        stopped = true;
        notifyAll();
    }

    /**
     * Waits while paused; false once stopped.
     */
    private synchronized boolean proceed() throws InterruptedException {
        while (paused && !stopped) {
            wait();
        }
        return !stopped;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            if (!proceed()) {
                return;
            }
            listener.onStart();
            File file = new File(filePath);
            long done = resume ? file.length() : 0;
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (done > 0) {
                connection.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                listener.onCancel();
                return;
            }
            // A 200 answer sends the whole file again, so the part on disk is dropped.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            listener.onEtag(connection.getHeaderField("ETag"));
            listener.onLastModified(connection.getHeaderField("Last-Modified"));
            listener.onMimeType(connection.getContentType());
            long length = connection.getContentLength();
            long total = length >= 0 ? done + length : -1;
            in = connection.getInputStream();
            out = new FileOutputStream(file, done > 0);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (!proceed()) {
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    listener.onProgress((int) (done * 100 / total));
                }
            }
            out.close();
            out = null;
            if (total >= 0 && done < total) {
                listener.onFinish();
            } else {
                listener.onComplete();
            }
        } catch (IOException e) {
            listener.onCancel();
        } catch (InterruptedException e) {
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
