/*
 * Builds per-slot preference keys; for example, CODE.keyFor(1) gives "CODE1".
 */
package com.opera.max.core.order;

enum QueryKey {
    PROV,
    BRAND,
    CODE;

    final String keyFor(int slotId) {
        return name() + String.valueOf(slotId);
    }

}
