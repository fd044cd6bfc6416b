/*
 * Telephony backend that reaches subscription, SMS and telephony calls through reflection,
 * reporting itself as QCOML3. loadManagers must run first. It resolves the SubscriptionManager
 * methods, then the per-slot SmsManagers, then the telephony service that collectMethods inspects.
 * mapSlot translates a slot to a subscription id and falls back to the raw slot when that lookup
 * fails.
 */
package com.opera.max.core.sim;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;

import com.opera.max.core.ApplicationEnvironment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class ReflectiveSimManager extends TelephonySimManager {
	@Override
	protected final void loadManagers() {
		try {
			final Class<?> subscriptionManager = Class
					.forName("android.telephony.SubscriptionManager");
			final Class<?>[] intParam = new Class<?>[] {
					int.class
			};
			// Assigned before loadSmsManagers runs, because mapSlot calls getSubIdMethod.
			getSubIdMethod = subscriptionManager.getDeclaredMethod("getSubId", intParam);
			getSlotIdMethod = subscriptionManager.getDeclaredMethod("getSlotId", intParam);
			getDefaultDataSubIdMethod = subscriptionManager
					.getDeclaredMethod("getDefaultDataSubId");
			loadSmsManagers();
			telephonyService = ApplicationEnvironment.getAppContext().getSystemService(
					Context.TELEPHONY_SERVICE);
		} catch (final Throwable e) {
			// Any failure, checked or not, escapes unchanged, although loadManagers declares no
			// exceptions.
			throw sneakyThrow(e);
		}
	}

	@Override
	protected final void loadSmsManagers() throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		final Class<?>[] intParam = new Class<?>[] {
				int.class
		};
		final Method method = Class.forName("android.telephony.SmsManager")
				.getDeclaredMethod("getSmsManagerForSubscriptionId", intParam);
		smsManagers[SimManager.DEFAULT_SLOT] = (SmsManager) method.invoke(null,
				mapSlot(SimManager.DEFAULT_SLOT));
		smsManagers[SimManager.SECOND_SLOT] = (SmsManager) method.invoke(null,
				mapSlot(SimManager.SECOND_SLOT));
	}

	@Override
	protected final int mapSlot(final int slot) {
		try {
			// getSubId returns an array and its first entry is used, so a reply of {3} for slot 1
			// maps to 3. An empty array, a null reply or an unresolved method throws here and
			// returns the slot unchanged.
			return ((int[]) getSubIdMethod.invoke(null, slot))[0];
		} catch (final Exception e) {
			return slot;
		}
	}

	@Override
	protected final SimPlatform getVendor() {
		return SimPlatform.QCOML3;
	}

	@Override
	protected final void collectMethods(final List<ReflectiveInjector> methods) {
		final Class<?>[] intParam = new Class<?>[] {
				int.class
		};
		// Reads the service's runtime class, so telephonyService must already be loaded.
		final Class<?> telephony = telephonyService.getClass();
		methods.add(new ReflectiveInjector(this, telephony, 1,
				"getSimState", intParam));
		methods.add(new ReflectiveInjector(this, telephony,
				4, "getSubscriberId", intParam));
		methods.add(new ReflectiveInjector(this, telephony,
				5, "getSimSerialNumber", intParam));
		methods.add(new ReflectiveInjector(this, telephony,
				23, "listen",
				new Class<?>[] {
						PhoneStateListener.class, int.class
				}));
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The unchecked cast is erased at runtime, so the original throwable propagates; the
		// return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
