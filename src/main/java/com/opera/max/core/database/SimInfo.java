/*
 * Plain mutable holder for one SIM slot's carrier, roaming state, status flags and timestamp. The
 * constructor sets every field, and all fields stay publicly writable afterwards.
 */
package com.opera.max.core.database;

import com.opera.max.core.web.CarrierType;
import com.opera.max.core.web.RoamingState2;

final class SimInfo {
    public int slotId;
    public CarrierType carrier;
    public RoamingState2 roaming;
    public boolean active;
    public boolean connected;
    public boolean changed;
    public long timestamp;

    public SimInfo(int slotId, CarrierType carrier, RoamingState2 roaming, boolean active, boolean connected,
            boolean changed, long timestamp) {
        this.slotId = slotId;
        this.carrier = carrier;
        this.roaming = roaming;
        this.active = active;
        this.connected = connected;
        this.changed = changed;
        this.timestamp = timestamp;
    }
}
