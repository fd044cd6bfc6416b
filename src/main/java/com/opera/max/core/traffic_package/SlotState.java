/*
 * Per-slot record kept by TrafficPackageManager. The OperatorInfo and listener list are fixed at
 * creation, while the PackageQuery session and active flag change as the slot is rebound and
 * switched.
 */
package com.opera.max.core.traffic_package;

import com.opera.max.core.traffic_package.usage.OperatorInfo;
import com.opera.max.core.traffic_package.usage.PackageQuery;

import java.util.List;

/**
 *  流量包卡槽状态信息
 */
final class SlotState {
        /**
         * Null until TrafficPackageManager binds the slot, then replaced on each rebind.
         */
        PackageQuery session;
        boolean active;
        final OperatorInfo item;
        final List<QueryListener> listeners;

        SlotState(OperatorInfo setItem, List<QueryListener> setListeners) {
            this.item = setItem;
            this.listeners = setListeners;
        }
}
