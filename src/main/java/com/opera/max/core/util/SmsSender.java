/*
 * Sends text messages through SimManager and reports each outcome to a listener once, keyed by an
 * increasing id. With a listener, a send stores a PendingSms with a one-minute timeout and
 * attaches a one-shot broadcast PendingIntent, whose result SmsSentReceiver passes back to
 * onSmsResult. The first of broadcast, timeout or failure to reach onSmsResult removes the entry
 * and is delivered; later ones find nothing. Without SMS permission, permission is requested first
 * and the send happens in its callback.
 */
package com.opera.max.core.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.sim.SimManager;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SmsSender {
    /**
     * A result not reported within one minute is delivered as code 3 by the timeout task.
     */
    private static final long TIMEOUT_MS = TimeUnit.MINUTES.toMillis(1);
    /**
     * Pre-incremented in sendSms, so the first id is 1; SmsSentReceiver ignores negative ids.
     */
    private int nextSmsId = 0;
    private final SparseArray<PendingSms> pendingCallbacks = new SparseArray<PendingSms>();
    /**
     * Timeout tasks run on the main thread and then enter the synchronized onSmsResult.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver sentReceiver;
    private static volatile SmsSender instance;

    private SmsSender() {
    }

    public static SmsSender getInstance() {
        if (instance == null) {
            synchronized (SmsSender.class) {
                if (instance == null) {
                    instance = new SmsSender();
                }
            }
        }

        return instance;
    }

    public synchronized final int sendSms(int subscriberId, String destinationAddress, String text, SmsResultListener callback) {
        return sendInternal(subscriberId, ++nextSmsId, destinationAddress, text, callback);
    }

    private int sendInternal(final int subscriberId, final int smsId, final String destinationAddress, final String text, SmsResultListener callback) {
        // Drops any entry still held under this id so its timeout cannot fire into this send.
        cancelTimeout(smsId);
        PendingIntent sentIntent = null;

        if (callback != null) {
            Runnable timeoutTask = new Runnable() {
                @Override
                public void run() {
                    onSmsResult(smsId, 3);
                }
            };

            // Stored before the send starts, because a failure below reports through onSmsResult,
            // which ignores ids it cannot find.
            pendingCallbacks.put(smsId, new PendingSms(callback, timeoutTask));
            handler.postDelayed(timeoutTask, TIMEOUT_MS);

            Context context = ApplicationEnvironment.getAppContext();
            String sentAction = context.getPackageName() + ".SMS_SENT";
            Intent sentIntentData = new Intent(sentAction);
            sentIntentData.setPackage(context.getPackageName());
            sentIntentData.putExtra("smsId", smsId);
            // Using smsId as the request code keeps each message's PendingIntent distinct, so one
            // send's smsId extra is not matched to another's.
            sentIntent = PendingIntent.getBroadcast(context, smsId, sentIntentData,
                    PendingIntent.FLAG_ONE_SHOT /* only use it once */);

            // One receiver serves every pending message; it is registered for the first and
            // removed in onSmsResult once none remain.
            if (sentReceiver == null) {
                sentReceiver = new SmsSentReceiver(this);
                context.registerReceiver(sentReceiver, new IntentFilter(sentAction));
            }
        }

        final PendingIntent finalSentIntent = sentIntent;

        try {
            if (PermissionUtils.hasSmsPermissions()) {
                SimManager.getInstance().sendTextMessage(subscriberId, destinationAddress, text, finalSentIntent);
            } else {
                // Sending waits for the permission result; any refused permission reports code 4
                // instead.
                PermissionUtils.requestSmsPermissions(new IntListCallback() {
                    @Override
                    public void onResult(List<Integer> results) {
                        for (int gr : results) {
                            if (gr != PackageManager.PERMISSION_GRANTED) {
                                onSmsResult(smsId, 4);
                                return;
                            }
                        }

                        SimManager.getInstance().sendTextMessage(subscriberId, destinationAddress, text, finalSentIntent);
                    }
                });
            }
        } catch (SecurityException e) {
            // 4 marks a SecurityException, 5 any other failure while starting the send.
            onSmsResult(smsId, 4);
        } catch (Throwable t) {
            onSmsResult(smsId, 5);
        }

        // The id is returned even after a failure; with no listener no result is ever delivered
        // for it.
        return smsId;
    }

    private void cancelTimeout(int smsId) {
        PendingSms callbackInfo = pendingCallbacks.get(smsId);
        if (callbackInfo != null) {
            handler.removeCallbacks(callbackInfo.timeoutTask);
            pendingCallbacks.remove(smsId);
        }
    }

    synchronized final void onSmsResult(int smsId, int result) {
        // Read before cancelTimeout removes it; a missing entry means the result was already
        // delivered or no listener was given, so duplicates are dropped.
        PendingSms callbackInfo = pendingCallbacks.get(smsId);
        cancelTimeout(smsId);

        if (callbackInfo != null) {
            if (callbackInfo.callback != null)
                callbackInfo.callback.onSmsResult(smsId, result);

            // Checked after the listener runs, so a send made from inside the listener keeps the
            // receiver registered.
            if (pendingCallbacks.size() == 0 && sentReceiver != null) {
                ApplicationEnvironment.getAppContext().unregisterReceiver(sentReceiver);
                sentReceiver = null;
            }
        }
    }
}
