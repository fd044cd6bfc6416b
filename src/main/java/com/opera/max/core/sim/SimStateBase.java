/*
 * Holds per-slot SIM state and wires up change notification. start fills the state codes and
 * readiness flags, registers the broadcast receiver when an action is given, and attaches a
 * phone-state listener per valid slot. Intents, listeners and refresh tasks all write into the
 * shared SimStateStore and post a SimReportStub on the EventBus when something changes. Subclasses
 * supply the platform calls, and mapSlot translates logical slots to platform ids, which is the
 * identity by default.
 */
package com.opera.max.core.sim;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.provider.ColumnSpec;
import com.opera.max.core.util.EventBus;

abstract class SimStateBase {
    /**
     * The array index equals the state code: 0 is "UNKNOWN" and 5 is "READY".
     */
    private static final String[] STATE_NAMES = new String[]{
            "UNKNOWN",
            "ABSENT",
            "PIN_REQUIRED",
            "PUK_REQUIRED",
            "NETWORK_LOCKED",
            "READY",
            "NOT_READY",
            "PERM_DISABLED",
            "CARD_IO_ERROR"
    };

    /**
     * Built in the constructor from getSlotIds, so a subclass's getSlotIds must already work
     * before its own constructor body runs.
     */
    final SimStateStore state;
    private final BroadcastReceiver receiver;
    /**
     * Bound to the main looper, so the delayed refreshes posted by SimStateListener run on the
     * main thread.
     */
    final Handler handler;

    /**
     * Only the two known slot constants pass; everything else, including INVALID_SLOT, is
     * rejected.
     */
    protected boolean isValidSlot(int slot) {
        if (slot == SimManager.INVALID_SLOT) {
            return false;
        }
        return slot == SimManager.DEFAULT_SLOT || slot == SimManager.SECOND_SLOT;
    }

    final boolean isSingleSim() {
        return getSlotIds().length <= 1;
    }

    SimStateBase() {
        state = new SimStateStore(this);
        receiver = new SimIntentReceiver(this);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Slot ids are used directly as array indices, so they must lie within the store's array
     * bounds.
     */
    final void start() {
        int[] slotIds = getSlotIds();
        for (int slot : slotIds) {
            state.stateCodes[slot] = getCurrentState(slot);
            state.readyFlags[slot] = isSlotReady(slot);
        }

        int[] slotIdsAgain = getSlotIds();
        for (int slot : slotIdsAgain) {
            state.readyFlags[slot] = isSlotReady(slot);
        }

        String intentAction = getIntentAction();
        // A null or empty action skips receiver registration.
        if (!TextUtils.isEmpty(intentAction)) {
            IntentFilter filter = new IntentFilter(intentAction);
            ApplicationEnvironment.getAppContext().registerReceiver(receiver, filter);
        }
        initListeners();
    }

    /**
     * Skips invalid slots and passes the mapped slot to listen.
     */
    protected void initListeners() {
        SimStateListener[] listeners = getListeners();
        for (SimStateListener listener : listeners) {
            int slot = listener.getSlot();
            if (isValidSlot(slot)) {
                listen(mapSlot(slot), listener);
            }
        }
    }

    protected abstract SimStateListener[] getListeners();

    protected abstract String getIntentAction();

    protected abstract void handleIntent(Intent extras);

    protected final void refreshSlot(int slot) {
        setSlotState(slot, isSlotReady(slot));
    }

    /**
     * Posts an event only on an actual change. For example, a stored false followed by ready true
     * updates the flag and posts, while a repeated true does nothing.
     */
    protected final void setSlotState(int slot, boolean ready) {
        if (state.readyFlags[slot] != ready) {
            state.readyFlags[slot] = ready;
            notifyChanged();
        }
    }

    public SimStateStore getState() {
        return state;
    }

    /**
     * Posts a fresh SimReportStub each time, with no per-slot detail.
     */
    static void notifyChanged() {
        EventBus.post(new SimReportStub());
    }

    protected int mapSlot(int slot) {
        return slot;
    }

    protected int unmapSlot(int slot) {
        return slot;
    }

    boolean isSlotReady(int slot) {
        int preferred = mapSlot(slot);
        return isSimReady(preferred);
    }

    protected abstract boolean isSimReady(int slot);

    protected abstract int getSimState(int slot);

    protected abstract int getPreferredSlot();

    protected abstract int[] getSlotIds();

    protected abstract boolean initialize();

    final int getCurrentState(int slot) {
        int sim = mapSlot(slot);
        return getSimState(sim);
    }

    protected abstract int findActiveSlot();

    protected abstract int findReadySlot();

    protected void onInit() {
    }

    /**
     * Returns 0, "UNKNOWN", for an invalid slot instead of indexing the array.
     */
    final int getCachedState(int slot) {
        if (isValidSlot(slot)) {
            return state.stateCodes[slot];
        }
        return 0;
    }

    final String getSimIdentifier(int slot) {
        if (isValidSlot(slot)) {
            int mapped = mapSlot(slot);
            return getOperatorCode(mapped);
        }
        return null;
    }

    final String getSerial(int slot) {
        if (isValidSlot(slot)) {
            int mapped = mapSlot(slot);
            return getSerialNumber(mapped);
        }
        return null;
    }

    protected abstract String getSerialNumber(int slot);

    protected abstract String getOperatorCode(int slot);

    /**
     * An invalid slot drops the message without any error.
     */
    final void sendMessage(int slot, String dialNumber, String message, PendingIntent sentPendingIntent) {
        if (isValidSlot(slot)) {
            int mapped = mapSlot(slot);
            sendSms(mapped, dialNumber, message, sentPendingIntent);
        }
    }

    protected abstract void sendSms(int slot, String dialNumber, String message, PendingIntent sentPendingIntent);

    final boolean isSlotActive(int slot) {
        if (isValidSlot(slot)) {
            return state.readyFlags[slot];
        }
        return false;
    }

    protected abstract int getSlotFromIntent(Intent extras);

    protected abstract boolean isSlotIdSupported();

    protected abstract void listen(int slot, PhoneStateListener listener);

    protected abstract int toSlotIndex(Object identifier);

    protected abstract ColumnSpec getSimColumn();

    protected abstract void clearState();

    protected abstract boolean isFtdFlagged();

    protected abstract boolean supportsDualSim();

    protected abstract SimPlatform getVendor();

    protected abstract String getSecondaryAction();
}
