/*
 * Immutable per-uid record of usage, an allowed flag and a refresh reason, plus a SIM-based check.
 */
package com.opera.max.core.web;

import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.query.RefreshReason;
import com.opera.max.core.traffic_package.PackageUsage;

public final class UidPolicy {
    public final int uid;
    public final PackageUsage traffic;
    public final boolean allowed;
    public final RefreshReason stats;
    public UidPolicy(int uid, PackageUsage rule, boolean allowed, RefreshReason reason) {
        this.uid = uid;
        this.traffic = rule;
        this.allowed = allowed;
        this.stats = reason;
    }

    /**
     * Computed from SIM state alone: an invalid-slot state yields true, otherwise the answer is
     * isSlotReady(uid).
     */
    public final boolean isAllowed() {
        int simState = SimManager.getInstance().getSimState();
        return SimManager.isInvalidSlot(simState) ? true : SimManager.getInstance().isSlotReady(this.uid);
    }
}
