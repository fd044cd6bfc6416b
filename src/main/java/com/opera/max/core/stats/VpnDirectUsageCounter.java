/*
 * Counter variant that stores nothing. In place of a byte count it reports "0" when the VPN direct
 * mode feature is enabled and "1" otherwise, and its reset and save do nothing.
 */
package com.opera.max.core.stats;

import com.opera.max.core.FeatureConfig;
import com.opera.max.core.FeatureKey;
import com.opera.max.core.util.PreferenceStore;

public final class VpnDirectUsageCounter extends UsageCounter {

    private VpnDirectUsageCounter(Slot slot, PreferenceStore store) {
        super(slot, 0, store);
    }

    @Override
    public final String getBytes() {
        if (FeatureConfig.getInstance().isFeatureEnabled(FeatureKey.VPN_DIRECT_MODE)) {
            return "0";
        } else {
            return "1";
        }
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void save(boolean apply) {
    }

    @Override
    public final void add(long n) {
        // Fails only when assertions are enabled; otherwise the bytes are discarded.
        assert false;
    }

    public static  VpnDirectUsageCounter create(Slot slot, PreferenceStore store) {
        return new VpnDirectUsageCounter(slot, store);
    }
}
