/*
 * Drives multi-SIM support through SubscriptionManager and SmsManager methods reached by
 * reflection, translating between slot indexes and subscription ids. mapSlot turns a slot into a
 * subscription id and unmapSlot does the reverse, and most slot-taking overrides unmap first.
 * loadManagers must run before mapping, ready checks, method collection or sending, because it
 * fills the Method fields, the per-slot SmsManagers and telephonyService. After onInit, each
 * SimReportStub event on the EventBus reloads the SmsManagers, and subscription-change intents
 * update the slot states.
 */
package com.opera.max.core.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.provider.ColumnSpec;
import com.opera.max.core.traffic_package.sms.SmsColumn;
import com.opera.max.core.traffic_package.sms.SmsWatcher;
import com.opera.max.core.util.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

class TelephonySimManager extends MultiSimBase {
	private static final Uri settingsUri2 = Uri.parse("content://settings/system");

	/**
	 * Set in loadManagers. It is both the class whose methods collectMethods wraps and the object
	 * that getTelephonyManager returns.
	 */
	protected Object telephonyService;
	protected Method getSlotIdMethod;
	protected Method getSubIdMethod;
	protected Method getDefaultDataSubIdMethod;
	private final TelephonyManager telephonyManager2;
	/**
	 * Indexed by slot index and sized to SLOT_IDS. loadSmsManagers fills only DEFAULT_SLOT and
	 * SECOND_SLOT.
	 */
	protected final SmsManager[] smsManagers;

	TelephonySimManager() {
		telephonyManager2 = (TelephonyManager) ApplicationEnvironment.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		smsManagers = new SmsManager[SLOT_IDS.length];
	}

	@Override
	protected Uri getSettingsUri() {
		return settingsUri2;
	}

	@Override
	protected void collectMethods(List<ReflectiveInjector> list) {
		// Dereferences telephonyService, so loadManagers must already have run. getSimState takes
		// an int argument, while the subscriber id and serial lookups take a long.
		Class<?>[] args0 = new Class<?>[] { int.class };
		Class<?>[] args1 = new Class<?>[] { long.class };

		Class<?> c;

		c = telephonyService.getClass();
		list.add(new ReflectiveInjector(this, c, 1, "getSimState", args0));
		list.add(new ReflectiveInjector(this, c, 4, "getSubscriberId", args1));
		list.add(new ReflectiveInjector(this, c, 5, "getSimSerialNumber", args1));
		list.add(new ReflectiveInjector(this, c, 23,
				"listen", new Class<?>[] { PhoneStateListener.class, Integer.TYPE }));
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected void loadManagers() {
		try {
			Class cls = Class.forName("android.telephony.SubscriptionManager");

			// These lookups use exact signatures. Any missing method throws, is rethrown
			// unchecked, and fails the whole load.
			getSubIdMethod = cls.getDeclaredMethod("getSubId", int.class);
			getSlotIdMethod = cls.getDeclaredMethod("getSlotId", long.class);
			getDefaultDataSubIdMethod = cls.getDeclaredMethod("getDefaultDataSubId");

			// Must come after the Method lookups, because loadSmsManagers calls mapSlot, which
			// invokes getSubIdMethod.
			loadSmsManagers();

			Context context = ApplicationEnvironment.getAppContext();
			this.telephonyService = context.getSystemService(Context.TELEPHONY_SERVICE);
		} catch (Throwable t) {
			// rethrow throws t itself. The surrounding throw only lets the method end without a
			// return.
			throw rethrow(t);
		}
	}

	protected void loadSmsManagers() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Method get = Class.forName("android.telephony.SmsManager").getDeclaredMethod("getSmsManagerForSubscriber", long.class);
		// Static invocation with a null receiver gets the manager for each slot's subscription id,
		// as returned by mapSlot.
		smsManagers[SimManager.DEFAULT_SLOT] = (SmsManager) get.invoke(null, mapSlot(SimManager.DEFAULT_SLOT)); 
		smsManagers[SimManager.SECOND_SLOT] = (SmsManager) get.invoke(null, mapSlot(SimManager.SECOND_SLOT));
	}

	@Override
	protected final void onInit() {
		EventBus.register(this);
	}

	/**
	 * Any failure is ignored. An entry reassigned before the failure keeps its new manager, and
	 * the rest keep their old ones.
	 */
	public void onEventMainThread(SimReportStub event) {
		try {
			loadSmsManagers();
		} catch (Exception e) {
			// pass
		}
	}

	@Override
	protected final boolean isSimReady(int slot) {
		boolean ret = false;
		try {
			// The given slot is compared with the default data subscription id. Any reflection
			// failure, including unboxing a null result, leaves the answer false.
			long defaultDataSubId = (Long) getDefaultDataSubIdMethod.invoke(null);
			ret = slot == defaultDataSubId;
		} catch (Exception e) {
			// pass
		}
		return ret;
	}

	@Override
	protected final String getIntentAction() {
		return "android.intent.action.ACTION_SUBINFO_CONTENT_CHANGE";
	}

	@Override
	protected final void handleIntent(Intent intent) {
		// Only changes to the "sub_state" column count. _id carries a subscription id, which is
		// turned into a slot index, and intContent 1 means active. For example, _id 2 unmapping to
		// slot 1 with intContent 1 calls setSlotState(1, true).
		if ("sub_state".equals(intent.getStringExtra("columnName"))) {
			long slot = intent.getLongExtra("_id", SimManager.NO_SUBSCRIPTION);
			if (!SimManager.isNoSubscription(slot)) {
				int new_state = intent.getIntExtra("intContent", 0);
				slot = unmapSlot((int) slot);
				if (!SimManager.isInvalidSlot((int) slot)) {
					setSlotState((int) slot, new_state == 1);
				}
			}
		}
	}

	@Override
	protected final int getSimState(int slot) {
		// An id that does not unmap to a valid slot reports state 0 without consulting the base
		// class.
		slot = unmapSlot(slot);
		return SimManager.isInvalidSlot(slot) ? 0 : super.getSimState(slot);
	}

	@Override
	protected final Object getTelephonyManager() {
		return telephonyService;
	}

	@Override
	protected int mapSlot(int slot) {
		try {
			// getSubId returns an array of ids for the slot, and the first one is used. On any
			// failure, including an empty array, the input slot is returned unchanged.
			long[] ret = (long[]) getSubIdMethod.invoke(null, slot);
			slot = (int) ret[0];
		} catch (Exception e) {
			// pass
		}
		return slot;
	}

	@Override
	protected final int unmapSlot(int slot) {
		try {
			// A thrown exception or any negative result, for example -1, becomes INVALID_SLOT.
			slot = (Integer) getSlotIdMethod.invoke(null, slot);
		} catch (Exception e) {
			slot = -1;
		}

		if (slot < 0) {
			slot = SimManager.INVALID_SLOT;
		}

		return slot;
	}
	
	@Override
	protected final boolean checkSupport() {
		return checkTrafficColumns();
	}

	@Override
	protected final void sendSms(int slot, String destinationAddress, String text, PendingIntent sentIntent) {
		// The id is unmapped to index smsManagers. If it does not map to a valid slot, the message
		// is dropped and nothing signals the sentIntent.
		slot = unmapSlot(slot);
		if (!SimManager.isInvalidSlot(slot)) {
			smsManagers[slot].sendTextMessage(destinationAddress, null, text, sentIntent, null);
		}
	}

	@Override
	protected SimPlatform getVendor() {
		return SimPlatform.QCOML;
	}

	private static final ColumnSpec simIdKey = new ColumnSpec(SmsColumn.SUB_ID, SmsWatcher.defaultSlot);

	@Override
	protected ColumnSpec getSimColumn() {
		return simIdKey;
	}

	@Override
	protected final String getSubscriptionName() {
		// Not meant to be called on this class. With assertions on this fails; otherwise it
		// returns null.
		assert false;
		return null;
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast to T is erased, so the original throwable propagates with its real type while
		// no checked exception is declared.
		throw (T) t;
	}
}
