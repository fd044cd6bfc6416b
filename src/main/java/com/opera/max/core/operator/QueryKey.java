/*
 * Names of per-slot query settings; keyFor appends the slot, so PROV for slot 1 gives "PROV1".
 */
package com.opera.max.core.operator;

enum QueryKey {
    PROV,
    BRAND,
    CODE;

    final String keyFor(int slotId) {
        return name() + String.valueOf(slotId);
    }

}
