/*
 * Process-wide singleton that tracks whether the device is roaming, using a telephony
 * PhoneStateListener registered when the instance is first created. Each service-state update is
 * mapped to YES, NO or UNKNOWN. When the SIM is ready, the same update also re-reads the SIM
 * operators and can forward the first SIM's operator to WebUsageManager. When the roaming value
 * changes, the monitor updates NetworkStateTracker's carrier and posts onRoamingChanged to each
 * registered listener on that listener's own handler. Call-state changes are republished on
 * EventBus as KeyLabelPair events.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RoamingMonitor {

    private static RoamingMonitor instance;
    /**
     * Volatile so that readers on other threads, such as NetworkTrafficMonitor when it builds
     * sample requests, see the latest value written by the telephony callback.
     */
    volatile RoamingState roamingState;
    /**
     * Guarded by its own monitor in add, remove and dispatch.
     */
    final List<ListenerHolder> listeners = new ArrayList<ListenerHolder>();
    /**
     * Null until the first in-service update with a ready SIM; it is compared with the next read
     * to detect operator changes.
     */
    String[] simOperators;
    final TelephonyManager telephonyManager;

    private RoamingMonitor(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        roamingState = RoamingState.ROAMING_UNKNOWN;
        // The initial value comes from the current telephony state; without a ready SIM it stays
        // UNKNOWN until a service-state update arrives.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            roamingState = telephonyManager.isNetworkRoaming() ? RoamingState.ROAMING_YES
                    : RoamingState.ROAMING_NO;
        } else {
            roamingState = RoamingState.ROAMING_UNKNOWN;
        }
    }

    /**
     * Synchronized so that only one instance and one PhoneStateListener are created; the context
     * passed on later calls is not used.
     */
    public static synchronized RoamingMonitor getInstance(Context context) {
        if (instance == null) {
            // The field is assigned before listen is called, so the callbacks below and later
            // callers refer to the same monitor.
            final RoamingMonitor monitor = instance = new RoamingMonitor(context);
            monitor.telephonyManager.listen(new PhoneStateListener() {
                @Override
                public final void onServiceStateChanged(ServiceState serviceState) {
                    RoamingState newState;
                    // Any state other than in-service, such as out of service or power off, gives
                    // UNKNOWN.
                    if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                        newState = serviceState.getRoaming() ? RoamingState.ROAMING_YES
                                : RoamingState.ROAMING_NO;

                        boolean simStateReady = monitor.telephonyManager
                                .getSimState() == TelephonyManager.SIM_STATE_READY;
                        if (simStateReady) {
                            String[] prevSimOperators = monitor.simOperators;
                            monitor.simOperators = DeviceInfo.getSimOperators();

                            // A one-element array, or a second entry that is empty, counts as a
                            // single SIM.
                            boolean singleSim = monitor.simOperators.length < 2
                                    || TextUtils.isEmpty(monitor.simOperators[1]);

                            // Report the operator on the first read, or when a single SIM's operator changed.
                            if (prevSimOperators == null
                                    || (singleSim && !TextUtils.equals(monitor.simOperators[0],
                                            prevSimOperators[0]))) {
                                WebUsageManager.getInstance(ApplicationEnvironment.getAppContext())
                                        .setOperatorId(monitor.simOperators[0]);
                            }
                        }
                    } else {
                        newState = RoamingState.ROAMING_UNKNOWN;
                    }

                    boolean roamingChanged = false;
                    // Listeners are notified only on an actual transition; for example, repeated
                    // in-service updates while not roaming produce no callbacks.
                    if (monitor.roamingState != newState) {
                        monitor.roamingState = newState;
                        roamingChanged = true;
                    }
                    if (roamingChanged) {
                        // The carrier is refreshed before any listener notification is queued.
                        NetworkStateTracker.getInstance().updateCarrier(
                                NetworkMonitor.getInstance().getActiveNetworkInfo());
                        // Holds the list lock while posting so that add and remove cannot change
                        // the list mid-iteration; the listener calls themselves run later on each
                        // holder's handler, outside the lock.
                        synchronized (monitor.listeners) {
                            for (final ListenerHolder holder : monitor.listeners) {
                                holder.handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        holder.listener.onRoamingChanged();
                                    }
                                });
                            }
                        }
                    }

                }

                @Override
                public final void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    // Call-state changes are only relayed on EventBus; they do not affect the
                    // roaming state.
                    EventBus.post(new KeyLabelPair(state, incomingNumber));
                }

            }, PhoneStateListener.LISTEN_CALL_STATE
                    | PhoneStateListener.LISTEN_SERVICE_STATE);

        }
        return instance;
    }

    /**
     * Each call adds a new holder, so a listener added twice is notified twice. The holder's
     * Handler captures the calling thread's looper, so the caller must have one, and callbacks are
     * delivered there.
     */
    public final void addListener(RoamingListener listener) {
        synchronized (listeners) {
            listeners.add(new ListenerHolder(listener));
        }
    }

    /**
     * Removes only the first holder whose listener is the identical object (==); a listener that
     * was never added is ignored.
     */
    public final void removeListener(RoamingListener listener) {
        synchronized (listeners) {
            for (Iterator<ListenerHolder> iterator = listeners.iterator(); iterator.hasNext();) {
                if (iterator.next().listener == listener) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

}
