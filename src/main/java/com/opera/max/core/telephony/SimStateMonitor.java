/*
 * Base for tracking SIM cards per slot, with subclasses supplying platform-specific reads,
 * slot-to-subscription mapping and SMS sending. start seeds SlotStateStore with each slot's state
 * code and presence flag, then registers the broadcast receiver and per-slot ServiceStateListeners
 * whose callbacks update that store. Slot-based accessors such as sendSms and getSubscriberId
 * check isSupportedSlot and translate the slot with toSubId before calling the abstract hooks;
 * changes to a slot's enabled flag are announced on EventBus as SimStateChange events.
 */
package com.opera.max.core.telephony;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.database.ColumnBinding;
import com.opera.max.core.util.EventBus;

abstract class SimStateMonitor {
	final SlotStateStore state = new SlotStateStore(this);
	private final BroadcastReceiver receiver = new SimStateReceiver(this);
	final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Only SLOT_1 and SLOT_2 pass by default; the accessors treat any other slot as empty,
	 * returning 0, null or false.
	 */
	protected boolean isSupportedSlot(int slot) {
		return slot != CoreConfig.NO_SLOT && (slot == CoreConfig.SLOT_1 || slot == CoreConfig.SLOT_2);
	}

	abstract protected boolean hasPermission();

	abstract protected ChipsetType getChipset();

	abstract protected boolean isSupportedDevice();

	abstract protected void onReset();

	protected void onStart() {
	}

	final boolean isSingleSlot() {
		// Zero or one slot id counts as single-slot.
		return getSlotIds().length <= 1;
	}

	abstract protected int readSimState(int subId);

	abstract protected boolean isSimPresent(int subId);

	final int getSimState(int slot) {
		return readSimState(toSubId(slot));
	}

	/**
	 * The store is filled before the receiver and listeners are registered, so the first callbacks
	 * compare against real readings rather than whatever the store started with.
	 */
	final void start() {
		for (int slot : getSlotIds()) {
			state.setState(slot, getSimState(slot));
		}

		for (int slot : getSlotIds())
			state.enabled[slot] = isReady(slot);

		String intentAction = getIntentAction();
		if (!TextUtils.isEmpty(intentAction)) {
			IntentFilter filter = new IntentFilter(intentAction);
			ApplicationEnvironment.getAppContext().registerReceiver(receiver, filter);
		}

		registerListeners();
	}

	abstract protected ServiceStateListener[] getListeners();

	/**
	 * Listeners for unsupported slots are skipped; the rest are registered under their
	 * subscription id.
	 */
	private void registerListeners() {
		for (ServiceStateListener listener : getListeners()) {
			int slot = listener.getSlot();
			if (isSupportedSlot(slot))
				registerListener(toSubId(slot), listener);
		}
	}

	abstract protected void registerListener(int subId, PhoneStateListener listener);

	final int getStateCode(int slot) {
		return isSupportedSlot(slot) ? state.states[slot] : 0;
	}

	public SlotStateStore getState() {
		return state;
	}

	static void postStateChange(int slot, boolean enable, boolean previouslyEnabled) {
		EventBus.post(new SimStateChange(slot, enable, previouslyEnabled));
	}

	/**
	 * Identity mapping by default; subclasses whose subscription ids differ from slot numbers
	 * override this.
	 */
	protected int toSubId(int slot) {
		return slot;
	}

	protected int toSlot(int subId) {
		return subId;
	}

	protected abstract int getSlotCount();

	protected abstract int getSlotLimit();

	protected abstract int getDefaultSlot();

	protected abstract String getModelName();

	protected abstract String getSerialForSlot(int slot);

	protected abstract String getSubscriberIdForSlot(int slot);

	protected abstract String getIntentAction();

	protected abstract int getSlotFromIntent(Intent intent);

	protected abstract void sendSmsImpl(int slot, String number, String message, PendingIntent sentIntent);

	protected abstract boolean isDualSimDevice();

	final void sendSms(int slot, String number, String message, PendingIntent sentIntent) {
		if (isSupportedSlot(slot))
			sendSmsImpl(toSubId(slot), number, message, sentIntent);
	}

	final String getSubscriberId(int slot) {
		return isSupportedSlot(slot) ? getSubscriberIdForSlot(toSubId(slot)) : null;
	}

	final String getSerialNumber(int slot) {
		return isSupportedSlot(slot) ? getSerialForSlot(toSubId(slot)) : null;
	}

	final boolean isSlotEnabled(int slot) {
		return isSupportedSlot(slot) ? state.enabled[slot] : false;
	}

	protected abstract int[] getSlotIds();

	protected abstract int findSlotByKey(Object key);

	protected abstract void onIntent(Intent intent);

	private static final String[] stateNames = new String[] {
			"UNKNOWN", "ABSENT", "PIN_REQUIRED", "PUK_REQUIRED", "NETWORK_LOCKED", "READY", "NOT_READY", "PERM_DISABLED", "CARD_IO_ERROR"
	};

	protected abstract ColumnBinding getFilterBinding();

	protected abstract boolean isSupported();

	private boolean isReady(int slot) {
		return isSimPresent(toSubId(slot));
	}

	/**
	 * Re-checks presence and reports only an actual flip, via setSlotState.
	 */
	protected final void updateSlotState(int slot) {
		setSlotState(slot, isReady(slot));
	}

	/**
	 * The slot indexes the enabled array directly, so it must be a valid slot; the posted previous
	 * flag is the opposite of the new one, e.g. false before a new true.
	 */
	final protected void setSlotState(int slot, boolean isEnable) {
		if (this.state.enabled[slot] != isEnable) {
			this.state.enabled[slot] = isEnable;
			postStateChange(slot, isEnable, !isEnable);
		}
	}
}
