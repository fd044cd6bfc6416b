/*
 * Immutable filter that decides which usage ranges count, by uid, carrier, roaming state, metered
 * type, network id and roaming flag. A null array, -3 uid, -1 network id or ANY means no
 * restriction on that field. The static accessors return those same neutral values for a null
 * rule, so callers can pass null to match everything.
 */
package com.opera.max.core.web;

import com.opera.max.core.util.DataSizeFormatter;

public final class TrafficRule {
    public final boolean allowsMetered;
    public final boolean allowsUnmetered;
    public final AppStateFilter networkType;
    public final int networkId;
    public final TriState roamingFilter;
    public final int uid;
    public final CarrierType[] hostRules;
    public final RoamingState2[] addressRules;

    public TrafficRule(int uid, CarrierType[] hostRules, AppStateFilter networkType, int networkId, TriState roamingFilter) {
        this.uid = uid;
        // Every constructor sets both flags true, so the metered/unmetered clause in matches never
        // rejects a range.
        allowsUnmetered = true;
        allowsMetered = true;
        // An empty host array is stored as null, so it means no host restriction.
        this.hostRules = hostRules != null && hostRules.length == 0 ? null : hostRules;
        // Always null here, so the roaming-state array check in matches always passes.
        this.addressRules = null;
        this.networkType = networkType != null ? networkType : AppStateFilter.ANY;
        this.networkId = networkId;
        this.roamingFilter = roamingFilter;
    }

    public TrafficRule(int uid, CarrierType[] hostRules, AppStateFilter networkType) {
        // Network id -1 and TriState.ANY turn off the network and roaming checks.
        this(uid, hostRules, networkType, -1, TriState.ANY);
    }

    public static int getUid(TrafficRule rule) {
        // -3 is the uid that matches any bucket in matches.
        return rule == null ? -3 : rule.uid;
    }

    public static boolean allowsUnmeteredOf(TrafficRule rule) {
        return rule == null || rule.allowsUnmetered;
    }

    public static boolean allowsMeteredOf(TrafficRule rule) {
        return rule == null || rule.allowsMetered;
    }

    public static CarrierType[] getHostRules(TrafficRule rule) {
        return rule == null ? null : rule.hostRules;
    }

    public static RoamingState2[] getAddressRules(TrafficRule rule) {
        return rule == null ? null : rule.addressRules;
    }

    public static AppStateFilter getNetworkType(TrafficRule rule) {
        return rule == null ? AppStateFilter.ANY : rule.networkType;
    }

    public static int getNetworkId(TrafficRule rule) {
        return rule == null ? -1 : rule.networkId;
    }

    public static TriState getRoamingFilter(TrafficRule rule) {
        return rule == null ? TriState.ANY : rule.roamingFilter;
    }

    public static boolean matches(TrafficRule property, UsageRange item) {
        // Every clause must hold. For example, a rule with uid 1000 rejects a range whose bucket
        // id is 2000 at the first clause. The network id is compared with the default
        // WebUsageManager's current IMSI id, not with a field of the range. For roaming, ON
        // requires isAbroad true and OFF requires it false.
        boolean result =
                property == null
                        || (property.uid == -3 || property.uid == item.extent.getBucketId())
                        && (property.hostRules == null || DataSizeFormatter.contains(property.hostRules, item.extent.getCarrier()))
                        && (property.addressRules == null || DataSizeFormatter.contains(property.addressRules, item.extent.getRoaming()))
                        && AppStateFilter.matches(property.networkType, item.extent.getMetered())
                        && (property.allowsMetered && item.extent.getMetered() || property.allowsUnmetered && !item.extent.getMetered())
                        && (property.networkId == -1 || property.networkId == WebUsageManager.getDefaultInstance().getImsiId())
                        && (property.roamingFilter == TriState.ANY || property.roamingFilter == TriState.ON == item.extent.getRoaming().isAbroad())
        ;

        return result;
    }

    /**
     * A rule for any uid, limited only by the given carriers.
     */
    public static TrafficRule forHosts(CarrierType[] hostRules) {
        return new TrafficRule(-3, hostRules, AppStateFilter.ANY);
    }

    public static TrafficRule forUid(int uid, CarrierType[] hostRules) {
        return new TrafficRule(uid, hostRules, AppStateFilter.ANY);
    }
}
