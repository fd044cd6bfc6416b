/*
 * Process-wide owner of one traffic package query session per SIM slot. It builds a SlotState for
 * each slot id from CoreConfig, then binds a fresh PackageQuery to each. As the sessions'
 * SlotQueryListener, it receives every result and passes it on to that slot's QueryListeners. On
 * the EventBus, a SIM state change rebinds all slots and posts a TrafficSnapshot for the active
 * slot. Slot numbers index the slots array directly throughout.
 */
package com.opera.max.core.traffic_package;

import com.opera.max.core.telephony.CoreConfig;
import com.opera.max.core.telephony.SimStateChange;
import com.opera.max.core.traffic_package.usage.OperatorInfo;
import com.opera.max.core.traffic_package.usage.PackageQuery;
import com.opera.max.core.traffic_package.usage.QueryReason;
import com.opera.max.core.traffic_package.usage.SlotQueryListener;
import com.opera.max.core.traffic_package.usage.UsageListener;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.NetworkStatusHolder;
import com.opera.max.core.web.TrafficSnapshot;

import java.util.LinkedList;
import java.util.List;

public class TrafficPackageManager implements SlotQueryListener {
    /**
     * One entry per slot id from CoreConfig, filled in by the constructor; bindSlot attaches the
     * sessions later.
     */
    private final SlotState[] slots;
    private static TrafficPackageManager instance;

    public final OperatorInfo getItem(int slot) {
        return this.slots[slot].item;
    }

    /**
     * Skips a listener already registered, so each listener is notified once per result.
     */
    public final void addListener(int slot, QueryListener listener) {
        List<QueryListener> list = this.slots[slot].listeners;
        if (list == null) {
            return;
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public final void removeListener(int slot, QueryListener listener) {
        List<QueryListener> list = this.slots[slot].listeners;
        if (list == null) {
            return;
        }
        if (list.contains(listener)) {
            list.remove(listener);
        }
    }

    /**
     * Delegates to the slot's current session, which changes on every rebind.
     */
    public final void onUsageUpdated(int slot, UsageListener callback) {
        this.slots[slot].session.onUsageUpdated(callback);
    }

    /**
     * Does nothing while the session reports enabled; otherwise it records the flag and asks the
     * session for usage, whatever the flag's value.
     */
    public final void setActive(int slot, boolean flag) {
        if (this.slots[slot].session.isEnabled()) {
            return;
        }
        this.slots[slot].active = flag;
        this.slots[slot].session.queryUsage();
    }

    /**
     * Created lazily under the class lock. Sessions are bound only after construction, because
     * bindSlot needs the slots array to be filled. The SMS sessions read the instance on the same
     * thread while they are bound; other threads wait for the lock until every slot is bound.
     */
    public static synchronized TrafficPackageManager getInstance() {
        if (instance == null) {
            instance = new TrafficPackageManager();
            instance.initSlots();
        }
        return instance;
    }


    private TrafficPackageManager() {
        int[] slotIdArray = CoreConfig.getInstance().getSlotIds();
        int length = slotIdArray.length;
        this.slots = new SlotState[length];
        for (int i = 0; i < length; ++i) {
            int slotId = slotIdArray[i];
            OperatorInfo operatorInfo = new OperatorInfo(slotId);
            this.slots[i] = new SlotState(operatorInfo, new LinkedList<QueryListener>());
        }
        // Registration lets onEventMainThread receive SIM state changes.
        EventBus.register(this);
    }

    private void initSlots() {
        int[] slotIdArray = CoreConfig.getInstance().getSlotIds();
        int i = 0;
        for (int i1 = slotIdArray.length; i < i1; i++) {
            int slotId = slotIdArray[i];
            this.bindSlot(slotId);
        }
    }

    /**
     * Detaches and drops any old session before creating the new one, so the old session's results
     * stop reaching this manager. The new session is announced on the EventBus and refreshed, and
     * this manager becomes its listener only after the refresh call.
     */
    private void bindSlot(int slot) {
        QueryType queryType = QueryType.SMS;
        if (this.slots[slot].session != null) {
            this.slots[slot].session.setListener(null);
            this.slots[slot].session = null;
        }
        PackageQuery session = PackageQuery.create(slot);

        this.slots[slot].session = session;
        EventBus.post(new NetworkStatusHolder(this.slots[slot].session));
        this.slots[slot].session.refresh();
        this.slots[slot].session.setListener(this);
    }

    /**
     * Acts only when a SIM is or was enabled; an event with both flags false changes nothing. All
     * slots get new sessions first, then a snapshot of the active slot's usage and availability is
     * posted with reason INITIALIZE.
     */
    public void onEventMainThread(SimStateChange event) {
        boolean flag = event.enabled;
        boolean flag2 = event.previouslyEnabled;
        if (flag || flag2) {
            this.initSlots();
            CoreConfig.getInstance();
            int slot = CoreConfig.getActiveSlot();
            PackageQuery session = this.getSlot(slot);

            TrafficSnapshot snapshot = new TrafficSnapshot(
                    slot,
                    session.getUsage(),
                    session.isAvailable(),
                    QueryReason.INITIALIZE);

            EventBus.post(snapshot);
        }
    }


    public final PackageQuery getSlot(int slot) {
        return this.slots[slot].session;
    }

    /**
     * When the result says the API order is not supported, the slot gets a new session before any
     * listener hears of it. Listeners are then told in registration order. Finally, a slot that
     * was active is switched off through setActive, which now acts on the new session.
     */
    @Override
    public final void onQueryResult(int slot, QueryResult item, QueryResult2 result, QueryReason reason) {

        boolean apiOrderNotSupported = result.isApiOrderNotSupported();
        if (apiOrderNotSupported) {
            bindSlot(slot);
        }

        // Copy so listeners may unregister while being notified
        List<QueryListener> list = new LinkedList<QueryListener>();
        list.addAll(this.slots[slot].listeners);
        for (QueryListener value : list) {
            value.onQueryResult(item, result, reason);
        }
        if (apiOrderNotSupported && slots[slot].active) {
            setActive(slot, false);
        }


    }

}
