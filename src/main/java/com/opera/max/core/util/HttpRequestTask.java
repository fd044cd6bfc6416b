/*
 * Runs one HTTP GET or POST on a new thread at lowered priority and passes the response to a
 * StreamListener, on the given Handler or on the worker thread when no Handler is set. The setters
 * must be called before start(socketTimeout), because run reads the same fields on the new thread.
 * On success the listener gets onProgress with the status code and then onData with the whole
 * body, read into memory first. Every failure caught in run ends in onFinish. cancel only sets a
 * volatile flag, which run checks between reads and before each callback and clears when it ends.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.entity.GzipCompressingEntity;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.RequestAcceptEncoding;
import org.apache.http.client.protocol.ResponseContentEncoding;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpRequestTask implements Runnable {
    private final Context context;
    private final String url;
    private Thread thread;
    private List<Header> headers;
    /**
     * Package-private. When it is null, run executes the request but never reads the response
     * body.
     */
    StreamListener callback;
    /**
     * May be null, in which case post runs callbacks directly on the request thread.
     */
    private Handler handler;
    /**
     * UTF-8 bytes of the request body. Only a POST sends them.
     */
    private byte[] body;
    private HttpMethod method = HttpMethod.GET;
    /**
     * Volatile, and also read and written only through the synchronized accessors below.
     */
    private volatile boolean cancelled = false;
    /**
     * Connect timeout in milliseconds.
     */
    private final int connectTimeout = 5000; // 5 seconds
    /**
     * Set by start and passed to setSoTimeout. In HttpClient, 0 means no read timeout.
     */
    private int socketTimeout = 0;
    /**
     * When true, a POST body is gzip-compressed before it is sent.
     */
    private boolean compress = true;

    public HttpRequestTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Any value other than POST makes run issue a GET.
     */
    public final HttpRequestTask setMethod(HttpMethod method) {
        this.method = method;
        return this;
    }

    public final void disableCompression() {
        compress = false;
    }

    /**
     * If UTF-8 encoding fails, body stays null and a POST goes out with no entity. A null argument
     * throws NullPointerException here, not in run.
     */
    public final HttpRequestTask setBody(String body) {
        this.body = null;
        try {
            this.body = body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        return this;
    }

    public final HttpRequestTask setCallback(final StreamListener callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
        return this;
    }

    /**
     * Each call creates and starts a new thread running this task. socketTimeout is in
     * milliseconds.
     */
    public final void start(int socketTimeout) {
        this.socketTimeout = socketTimeout;
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public final void run() {
        ThreadUtils.lowerThreadPriority();
        DefaultHttpClient client = null;
        try {
            boolean isPost = (method == HttpMethod.POST);
            HttpUriRequest request = isPost? new HttpPost(url) : new HttpGet(url);
            request.addHeader("Accept-Charset", "utf-8");
            // These defaults are set first, so a caller header with the same name replaces them
            // through setHeader below.
            request.addHeader("Content-Type", "application/xml; charset=utf-8");

            if (headers != null) {
                for (Header header : headers) {
                    request.setHeader(header.getName(), header.getValue());
                }
            }
            // A GET never carries a body, and a POST with no body is sent with no entity.
            if (isPost && body != null) {
                // GzipCompressingEntity marks the request Content-Encoding as gzip, so the server
                // must accept a compressed body.
                HttpEntity entity = compress?
                    new GzipCompressingEntity(new ByteArrayEntity(body)) :
                    new ByteArrayEntity(body);
                ((HttpPost) request).setEntity(entity);
            }
            client = new DefaultHttpClient();
            HttpProtocolParams.setUserAgent(client.getParams(), "Acme Android");
            HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeout);
            HttpConnectionParams.setSoTimeout(client.getParams(), socketTimeout);
            ProxyUtils.applyProxy(client, context, request.getURI());
            // Asks for a gzip response, which the client decodes as it arrives.
            client.addRequestInterceptor(new RequestAcceptEncoding());
            client.addResponseInterceptor(new ResponseContentEncoding());
            // Redirects are followed inside execute, so the status code below comes from the final
            // response.
            HttpClientParams.setRedirecting(client.getParams(), true);

            // Blocks until the response headers arrive. cancel cannot interrupt this call.
            HttpResponse response = client.execute(request);
            final int statusCode = response.getStatusLine().getStatusCode();

            // Without a listener the response is dropped unread and nothing is notified, even on
            // success.
            if (callback != null) {
                final String reasonPhrase = response.getStatusLine().getReasonPhrase();
                final Header[] allHeaders = response.getAllHeaders();
                if (callback != null && !isCancelled()) {
                    // onProgress carries only the status code and fires before the body is read.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(statusCode);
                        }
                    });
                }
                // If the response has no entity, the NullPointerException thrown here is caught
                // below and turned into onFinish.
                InputStream is = response.getEntity().getContent();
                final ExposedByteArrayStream stream = new ExposedByteArrayStream();
                final byte[] buffer = new byte[1024];
                // Reads 1024-byte chunks until read returns -1 or 0, or until a cancel is seen,
                // whichever happens first.
                for (int read = is.read(buffer); read > 0 && !isCancelled(); read = is.read(buffer)) {
                    stream.write(buffer, 0, read);
                }
                if (!isCancelled()) {
                    // onData is given offset 0 and the stream's size, so the listener should read
                    // only size bytes of data.
                    final byte[] data = stream.getBuffer();
                    final int size = stream.size();
                    if (callback != null && !isCancelled()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onData(data, 0, size);
                            }
                        });
                    }
                }
                is.close();
                stream.close();
            }
        } catch (ConnectTimeoutException ignored) {
            // Timeouts, I/O errors, null pointers and bad arguments all lead to onFinish. Any
            // other runtime exception escapes the thread with no callback.
            notifyFailure();
        } catch (SocketTimeoutException ignored) {
            notifyFailure();
        } catch (UnsupportedEncodingException ignored) {
            notifyFailure();
        } catch (IOException ignored) {
            notifyFailure();
        } catch (NullPointerException ignored) {
            notifyFailure();
        } catch (IllegalArgumentException ignored) {
            notifyFailure();
        } finally {
            if (client != null) {
                client.close();
            }
            // Clearing the flag lets the same task be started again without being cancelled at
            // once. A cancel that lands after this line is lost.
            setCancelled(false);
        }
    }

    /**
     * Posts onFinish only when a listener is set and the task was not cancelled.
     */
    private void notifyFailure() {
        if (callback != null && !isCancelled()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    /**
     * Runs r on the Handler's thread, or on the calling thread when no Handler was set.
     */
    private void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    private synchronized boolean isCancelled() { return cancelled; }

    private synchronized void setCancelled(boolean cancelled) { this.cancelled = cancelled; }

    /**
     * Does not abort a request in progress. It stops further reading and suppresses any callbacks
     * not yet posted.
     */
    public final void cancel() {
        setCancelled(true);
    }

}
