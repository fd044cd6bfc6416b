/*
 * Holds registered ping tasks and sends the due ones as JSON POSTs on a background thread. Each
 * result is reported back on the main thread through onSent or onFailed, and then the next check
 * is scheduled. sendDuePings is the entry point: it does nothing while disabled or while a batch
 * is in flight. When offline it sets pendingNetwork, so that onNetworkChanged retries once a
 * connected network is reported. scheduleNext posts a delayed call back into sendDuePings for the
 * soonest nextPingTime, which keeps the loop going. Non-periodic tasks are removed after a
 * successful send.
 */
package com.opera.max.core.network;

import android.content.Context;
import android.net.NetworkInfo;

import com.opera.max.core.util.ProxyUtils;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;

import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PingDispatcher implements NetworkChangeListener {

    private final int timeoutMs = 60000;
    final Vector<PingTask> pings = new Vector<PingTask>();
    volatile boolean sending = false;
    private boolean pendingNetwork;
    private boolean disabled = false;
    private Context context = null;

    public PingDispatcher(Context context) {
        this.context = context;
    }

    public final void register(PingTask ping) {
        // Duplicates are caught only when assertions are enabled; otherwise the same task would be
        // sent twice in a batch.
        assert !pings.contains(ping);
        pings.add(ping);
    }

    final boolean sendPing(PingTask ping) {
        boolean success = false;

        HttpPost request = new HttpPost(ping.getUrl());
        HttpParams params = request.getParams();
        // Connect and read timeouts are both 60 seconds.
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        request.setParams(params);

        HttpClient client = null;
        // Any exception or assertion failure, including a JSON error from buildBody, counts as a
        // failed send and is not propagated.
        try {
            String body = ping.buildBody();
            assert (body != null);
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentType("application/json; charset=UTF-8");
            request.setEntity(entity);
            
            client = new DefaultHttpClient();
            ProxyUtils.applyProxy(client, context, request.getURI());
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            // Only HTTP 200 counts as success; any other status, for example 204 or 500, leads to
            // onFailed.
            success = status == 200;
        } catch (Exception e) {
        } catch (AssertionError e) {
        } finally {
            // The connection manager is shut down whether or not the request succeeded.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return success;
    }

    public final void sendDuePings() {
        if (disabled || sending) {
            return;
        }

        if (!NetworkMonitor.getInstance().isConnected()) {
            pendingNetwork = true;
        } else {
            // The due tasks are copied to a separate list, so the background loop does not walk
            // pings while the main thread removes from it.
            final Vector<PingTask> dueTasks;
            pendingNetwork = false;
            dueTasks = new Vector<PingTask>();
            for (PingTask task : pings) {
                if (task.isDue()) {
                    dueTasks.add(task);
                }
            }

            if (dueTasks.size() != 0) {
                // Set before the thread starts so that a second call cannot start an overlapping
                // batch.
                sending = true;

                // Work on background thread
                Thread thread = new Thread(new Runnable() {
                    public final void run() {
                        ThreadUtils.lowerThreadPriority();

                        for (final PingTask task : dueTasks) {
                            final boolean sent = sendPing(task);

                            // But we must callback on main thread
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public final void run() {
                                    if (sent) {
                                        task.onSent();
                                        if (!task.isPeriodic()) {
                                            pings.remove(task);
                                        }
                                    } else {
                                        task.onFailed();
                                    }
                                }
                            });
                        }

                        // Cleared on the worker thread after the last result callback has been
                        // queued; then scheduleNext is posted to the main thread.
                        sending = false;
                        // Back to main thread
                        ThreadUtils.runOnMainThread(new Runnable() {
                            public final void run() {
                                scheduleNext();
                            }
                        });
                    }
                });
                thread.start();
            } else {
                if (pings.size() > 0) {
                    scheduleNext();
                }
            }
        }
    }

    final void scheduleNext() {
        if (pings.size() <= 0) {
            return;
        }
        long current = System.currentTimeMillis();
        // Starts at one year in milliseconds (365 × 86400000), the upper bound used if no task has
        // an earlier time.
        long next = 31536000000L;

        for (PingTask task : pings) {
            long t = task.getNextPingTime();
            // Tasks with a negative time are disabled and skipped.
            if (t < 0) {
                continue;
            }

            long delay = t - current;
            // For example, a time 5 ms in the past gives a delay of -5, so next becomes 0 and the
            // search stops.
            if (delay <= 0) {
                next = 0;
                break;
            }
            if (next > delay) {
                next = delay;
            }
        }

        // next is never negative here, so a call is always posted while pings is non-empty; if
        // every task is disabled, it fires after a year.
        if (next >= 0) {
            ThreadUtils.postToMainThreadDelayed(new Runnable() {
                public final void run() {
                    sendDuePings();
                }
            }, next);
        }
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
        // Retries only if an earlier attempt found no connection.
        if (pendingNetwork && networkInfo != null && networkInfo.isConnected()) {
            sendDuePings();
        }
    }
}
