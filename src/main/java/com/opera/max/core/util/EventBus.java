/*
 * Static facade over greenrobot's default EventBus. register and unregister check isRegistered
 * first, so repeated calls are no-ops, and are synchronized so the check and the change happen
 * together; post is not synchronized.
 */
package com.opera.max.core.util;

import java.util.EnumMap;
import java.util.List;

public final class EventBus {

	private EventBus() {
	}

	private final EnumMap<EventScope, List<Object>> listeners = new EnumMap(EventScope.class);

	private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

	private static final EventBus instance = new EventBus();

	public static void post(final Object event) {
		instance.bus.post(event);
	}

	public static synchronized void register(final Object subscriber) {
		if (!instance.bus.isRegistered(subscriber))
			instance.bus.register(subscriber);
	}

	public static synchronized void unregister(final Object subscriber) {
		if (instance.bus.isRegistered(subscriber))
			instance.bus.unregister(subscriber);
	}

}
