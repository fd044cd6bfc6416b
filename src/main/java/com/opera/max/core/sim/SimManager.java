/*
 * Process-wide singleton that picks one SIM strategy and forwards SIM queries and SMS sends to it.
 * The constructor tries candidate strategies in a fixed order, keeps the first whose initialize
 * succeeds, and starts it. The candidate list is then dropped, so only the chosen strategy stays
 * reachable. Most public methods delegate to that strategy in one line, and the static helpers
 * compare slot ids and SIM states with the constants declared here.
 */
package com.opera.max.core.sim;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.opera.max.core.provider.ColumnSpec;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SimManager {

    /**
     * NO_SLOT and INVALID_SLOT share -1, and FIRST_SLOT and DEFAULT_SLOT share 0; NO_SUBSCRIPTION
     * is -1000, outside those slot values.
     */
    public static int NO_SLOT = -1;
    public static int NO_SUBSCRIPTION = -1000;
    public static int INVALID_SLOT = -1;
    public static int DEFAULT_SLOT = 0;
    public static int SECOND_SLOT = 1;
    public static int FIRST_SLOT = 0;

    private SimStateBase activeStrategy;
    private List<SimStateBase> strategies = new LinkedList<>();

    private static volatile SimManager instance;

    private SimManager() {
        // Order is priority: earlier strategies win, and SingleSimStrategy, whose initialize
        // always returns true, stays last so the search always ends with a strategy.
        strategies.add(new MtkSimMonitor());
        strategies.add(new ImsiSmsSource());
        strategies.add(new SubIdDefaultDataCall());
        strategies.add(new SimSlotProvider());
        strategies.add(new PrimarySimDataCall());
        strategies.add(new TelephonySimManager());
        strategies.add(new GlobalSettingsSource());
        strategies.add(new ReflectiveSimManager());
        // fallback sim
        strategies.add(new SingleSimStrategy());

        selectActiveStrategy();
        activeStrategy.start();
    }

    private void selectActiveStrategy() {
        for (SimStateBase strategy : strategies) {
            // get the first strategy which succeeds to init
            if (strategy.initialize()) {
                activeStrategy = strategy;
                // onInit runs only for the strategy that won.
                activeStrategy.onInit();
                break;
            }
        }

        // if the strategy is known to be faulty, use fallback source.
        if (activeStrategy.isFtdFlagged()) {
            // The last entry is SingleSimStrategy, so a flagged strategy is replaced by the
            // single-SIM fallback.
            activeStrategy = strategies.get(strategies.size() - 1);
        }

        // After this the list is null, so selectActiveStrategy can run only once, from the
        // constructor.
        strategies.clear();
        strategies = null;
    }

    public static SimManager getInstance() {
        // Double-checked locking: the volatile field publishes the fully built instance, and the
        // second check stops two threads that both saw null from creating two managers.
        if (instance == null) {
            synchronized (SimManager.class) {
                if (instance == null) {
                    instance = new SimManager();
                }
            }
        }
        return instance;
    }

    public static boolean isFirstSlot(int slotId) {
        return slotId == FIRST_SLOT;
    }

    public static boolean isInvalidSlot(int index) {
        return index == INVALID_SLOT;
    }

    public static boolean isNoSubscription(long subscription) {
        return subscription == NO_SUBSCRIPTION;
    }

    public static boolean isSimReady(int simState) {
        return simState == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isSimAbsent(int state) {
        return state == TelephonyManager.SIM_STATE_ABSENT;
    }

    public static int getActiveSlot() {
        // Example: findActiveSlot gives -1 and findReadySlot gives 1, so the result is 1; if both
        // give -1, the result is DEFAULT_SLOT, 0, so INVALID_SLOT is never returned.
        int activeSlot = getInstance().activeStrategy.findActiveSlot();
        if (isInvalidSlot(activeSlot)) {
            activeSlot = getInstance().activeStrategy.findReadySlot();
        }
        if (isInvalidSlot(activeSlot)) {
            activeSlot = DEFAULT_SLOT;
        }

        return activeSlot;
    }

    public final int[] getSlotIds() {
        return activeStrategy.getSlotIds();
    }

    public final int[] getValidSlotIndices() {
        SimStateStore simStateStore = activeStrategy.getState();
        ReadyStateCheck predicate = simStateStore.predicate;
        int[] states = simStateStore.stateCodes;
        List<Integer> indices = new ArrayList<>();
        // Collects array positions whose state code passes the store's predicate; for codes {A, B}
        // where only B passes, the result is {1}.
        for (int i = 0, count = states.length; i < count; i++) {
            int state = states[i];
            if (predicate.isReadyState(state)) {
                indices.add(i);
            }
        }

        int[] validIndices = new int[indices.size()];
        for (int i = 0, count = validIndices.length; i < count; i++) {
            validIndices[i] = indices.get(i);
        }

        return validIndices;
    }

    public final int getSimState() {
        return activeStrategy.findActiveSlot();
    }

    public final int getSubscriptionCount() {
        return activeStrategy.getPreferredSlot();
    }

    public final boolean isSingleSim() {
        return activeStrategy.isSingleSim();
    }

    public final int getSimStateFor(int subscription) {
        return activeStrategy.getCachedState(subscription);
    }

    public final String getSubscriberIdFor(int subscription) {
        return activeStrategy.getSerial(subscription);
    }

    public final String getSimIdentifierFor(int subscription) {
        return activeStrategy.getSimIdentifier(subscription);
    }

    public final void sendTextMessage(int subscription, String address, String message, PendingIntent sentIntent) {
        activeStrategy.sendMessage(subscription, address, message, sentIntent);
    }

    public final boolean isSlotReady(int subscription) {
        return activeStrategy.isSlotActive(subscription);
    }

    /** @return SimSlotIndex */
    public final int getSlotOf(final Object intentField) {
        return activeStrategy.toSlotIndex(intentField);
    }

    public final int findReadySlot() {
        return activeStrategy.findReadySlot();
    }

    public final ColumnSpec getSimInfo() {
        return activeStrategy.getSimColumn();
    }

    /** @return SimSlotIndex */
    public final int getSlotFromIntent(Intent intent) {
        return activeStrategy.getSlotFromIntent(intent);
    }

    public final boolean isMultiSimEnabled() {
        return activeStrategy.isSlotIdSupported();
    }

    public final boolean isAvailable() {
        return activeStrategy.supportsDualSim();
    }

    public final void reset() {
        activeStrategy.clearState();
    }

    public final void logDiagnostic(final String extra) {
        // Nothing is reported when the strategy has no diagnostic text, as with SingleSimStrategy,
        // which returns null; otherwise a non-empty extra is appended after " extra: ".
        if (activeStrategy != null && !TextUtils.isEmpty(activeStrategy.getSecondaryAction())) {
            String message = activeStrategy.getSecondaryAction();
            if (!TextUtils.isEmpty(extra)) {
                message += (" extra: " + extra);
            }
            DualSimReport.getInstance().sendReport(message);
        }
    }
}
