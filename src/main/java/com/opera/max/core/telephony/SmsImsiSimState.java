/*
 * SmsSimBase variant that matches a key to a slot by that slot's serial followed by its subscriber
 * id. It supplies SMS_IMSI_DATA as its filter binding and a single ImsiEntry using
 * SmsSimFilter.FILTER, and reports an unsupported device with chipset QCOMLG.
 */
package com.opera.max.core.telephony;

import com.opera.max.core.database.ColumnBinding;
import com.opera.max.core.traffic_package.sms.SmsSimFilter;
import com.opera.max.core.traffic_package.sms.SmsTrafficType;

import java.util.List;

final class SmsImsiSimState extends SmsSimBase {
	private static final ColumnBinding smsImsiBinding = new ColumnBinding(SmsTrafficType.SMS_IMSI_DATA, "");

	@Override
	protected final int findSlotByKey(Object key) {
		// For example, serial "A" and subscriber id "B" give "AB"; no match returns NO_SLOT.
		for (int slot : SimSlots.ALL) {
			String imsi = getSerialForSlot(slot) + getSubscriberIdForSlot(slot);
			if (key.equals(imsi))
				return slot;
		}
		return CoreConfig.NO_SLOT;
	}

	@Override
	protected final boolean isSupportedDevice() {
		return false;
	}

	@Override
	protected final ChipsetType getChipset() {
		return ChipsetType.QCOMLG;
	}

	@Override
	protected final ColumnBinding getFilterBinding() {
		return smsImsiBinding;
	}

	@Override
	protected final void addSimEntries(List<ImsiEntry> simEntries) {
		simEntries.add(new ImsiEntry(this, SmsSimFilter.FILTER, SmsTrafficType.SMS_IMSI_DATA));
	}
}
