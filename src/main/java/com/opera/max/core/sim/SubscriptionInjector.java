/*
 * Per-slot state listener that writes its owner's mapped subscription id into a field named
 * mSubscription, found by reflection on its runtime class; if that field is absent or the write
 * throws, nothing changes.
 */
package com.opera.max.core.sim;

import com.opera.max.core.util.ReflectUtils;

import java.lang.reflect.Field;

public final class SubscriptionInjector extends SimStateListener {
    final MultiSimBase owner;

    public SubscriptionInjector(MultiSimBase owner, int subscriptionId) {
        super(owner, subscriptionId);
        this.owner = owner;
    }

    public final void injectSubscription() {
        int injectedSubscriptionId = owner.mapSlot(slot);

        Class<?> baseClass = getClass();
        String internalFieldName = "mSubscription";
        Field field = ReflectUtils.getField(baseClass, internalFieldName);

        if (field != null) {
            try {
                boolean fieldAccessible = field.isAccessible();
                field.setAccessible(true);

                // The int is boxed here; Field.set unboxes it again when the field is a primitive
                // int.
                field.set(this, injectedSubscriptionId);
                field.setAccessible(fieldAccessible);
            } catch (Exception ignored) {
            }
        }
    }
}
