package com.opera.max.core.util;

import java.util.EnumMap;
import java.util.List;

import a.a.a.c;

/**
 * A static front over one shared bus instance. post is not synchronized; register and unregister
 * are.
 */
public final class EventBus {

	private EventBus() {
	}

	private final EnumMap<EventScope, List<Object>> listeners = new EnumMap(EventScope.class);

	private final c bus = c.a();

	private static final EventBus instance = new EventBus();

	public static void post(final Object event) {
		instance.bus.d(event);
	}

	/**
	 * The check and the call run as one step under the class lock.
	 */
	public static synchronized void register(final Object subscriber) {
		if (!instance.bus.b(subscriber))
			instance.bus.a(subscriber);
	}

	public static synchronized void unregister(final Object subscriber) {
		if (instance.bus.b(subscriber))
			instance.bus.c(subscriber);
	}

}
