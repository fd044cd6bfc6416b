/*
 * Tracks the last-activity uptime of each uid and keeps one delayed handler message aimed at the
 * uid idle longest, reporting it through TimeoutListener after 30 minutes without renewed
 * activity. markActive, markInactive and expire share the timestamp map and the single pending
 * message under the instance lock. While any uid is tracked, the scheduler stays registered with
 * ForegroundAppMonitor, whose updates are forwarded as onUidDisabled. When the map empties, it
 * stops the monitor and unregisters.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.concurrent.TimeUnit;

public class TimeoutScheduler implements ValueListener {
    public static final long TIMEOUT_MILLIS;
    /**
     * Maps each uid to the SystemClock.uptimeMillis() value of its latest markActive call.
     */
    private final SparseArray<Long> lastActive;
    private final Handler handler;
    private final Context context;
    private final Looper looper;
    private final TimeoutListener listener;
    /**
     * Uid carried by the pending message; meaningful only while hasPendingMessage() is true.
     */
    private int pendingUid;
    private boolean registered;

    public TimeoutScheduler(Context context, TimeoutListener listener, Looper looper) {
        this.lastActive = new SparseArray<>();
        this.registered = false;
        this.context = context;
        this.looper = looper;
        this.listener = listener;
        // Messages use what 0 with the uid in arg1; other codes are left unhandled.
        this.handler = new Handler(looper, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                assert message.what == 0;

                boolean handled = false;
                if (message.what == 0) {
                    TimeoutScheduler.this.expire(message.arg1);
                    handled = true;
                }

                return handled;
            }
        });
    }

    public final synchronized void markActive(int uid) {
        this.lastActive.put(uid, SystemClock.uptimeMillis());
        // No pending message means nothing is timed, so this uid gets the full timeout and the
        // monitor is started. Refreshing the uid currently timed recomputes which uid is now idle
        // longest.
        if (!this.hasPendingMessage()) {
            this.scheduleTimeout(uid, TIMEOUT_MILLIS);
            ForegroundAppMonitor monitor = ForegroundAppMonitor.getInstance();

            assert !this.registered;
            if (!this.registered) {
                monitor.addListener(this, this.looper);
                this.registered = true;
            }

            monitor.start();
        } else if (uid == this.currentUid()) {
            this.scheduleNext();
        }

    }

    public final synchronized void markInactive(int uid) {
        if (this.lastActive.get(uid) != null) {
            this.lastActive.delete(uid);
            if (this.currentUid() == uid) {
                this.scheduleNext();
            }
        }

    }

    private int currentUid() {
        return this.hasPendingMessage() ? this.pendingUid : -3;
    }

    /**
     * Cancels first, so at most one what-0 message is ever queued.
     */
    private void scheduleTimeout(int uid, long timeoutMillis) {
        this.pendingUid = uid;
        this.cancelMessages();
        Message message = this.handler.obtainMessage(0, uid, 0);
        this.handler.sendMessageDelayed(message, timeoutMillis);
    }

    private void cancelMessages() {
        this.handler.removeMessages(0);
    }

    private boolean hasPendingMessage() {
        return this.handler.hasMessages(0);
    }

    /**
     * Picks the oldest timestamp. For example, with the oldest uid active at 1,000,000 and now
     * 1,600,000, the delay is 1,800,000 minus 600,000, or 1,200,000 ms. An overdue uid gets a
     * delay of 0.
     */
    private void scheduleNext() {
        this.cancelMessages();
        int nextTimeoutUid = -3;
        long nextTimeoutMillis = Long.MAX_VALUE;

        for (int i = 0; i < this.lastActive.size(); ++i) {
            long uidTimeoutMillis = this.lastActive.valueAt(i).longValue();
            if (nextTimeoutUid == -3 || uidTimeoutMillis < nextTimeoutMillis) {
                nextTimeoutUid = this.lastActive.keyAt(i);
                nextTimeoutMillis = uidTimeoutMillis;
            }
        }

        if (nextTimeoutUid != -3) {
            long delayMillis = TIMEOUT_MILLIS -
                               (SystemClock.uptimeMillis() - nextTimeoutMillis);
            if (delayMillis < 0L) {
                delayMillis = 0L;
            }

            this.scheduleTimeout(nextTimeoutUid, delayMillis);
        } else {
            ForegroundAppMonitor monitor = ForegroundAppMonitor.getInstance();
            monitor.stop();

            assert this.registered;
            if (this.registered) {
                monitor.removeListener(this);
                this.registered = false;
            }
        }

    }

    /**
     * Unless a newer timeout was queued meanwhile, currentUid() is -3 here because the fired
     * message has left the queue. A still-tracked uid is therefore removed and reported before
     * scheduleNext plans the next timeout.
     */
    final synchronized void expire(int uid) {
        if (this.lastActive.get(uid) != null) {
            if (this.currentUid() != uid) {
                this.lastActive.delete(uid);
                this.listener.onUidExpired(uid);
            }
        }

        this.scheduleNext();
    }

    @Override
    public final synchronized void onUpdate(int uid) {
        this.listener.onUidDisabled(uid);
    }

    static {
        TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(30L);
    }
}
