/*
 * Identifies a message's SIM slot from the IMSI column of the SMS provider, declaring no slot-id
 * support and reporting itself as QCOMLG. When the column is absent, the value reads as an empty
 * string.
 */
package com.opera.max.core.sim;

import com.opera.max.core.provider.ColumnSpec;
import com.opera.max.core.traffic_package.sms.SmsColumn;
import com.opera.max.core.traffic_package.sms.SmsConstants;

import java.util.List;

final class ImsiSmsSource extends SimSlotProvider {
	private static final ColumnSpec imsiColumnSpec = new ColumnSpec(SmsColumn.SMS_IMSI_DATA, "");

	@Override
	protected final SimPlatform getVendor() {
		return SimPlatform.QCOMLG;
	}

	@Override
	protected final boolean isSlotIdSupported() {
		return false;
	}

	@Override
	protected final void addSmsQueries(final List<ColumnQuery> smsQueries) {
		smsQueries.add(new ColumnQuery(this, SmsConstants.SMS_URI, SmsColumn.SMS_IMSI_DATA));
	}

	@Override
	protected final ColumnSpec getSimColumn() {
		return imsiColumnSpec;
	}

	/**
	 * Rebuilds each slot's identifier as getSerialNumber plus getOperatorCode and returns the
	 * first slot whose text equals the value. With no match it returns INVALID_SLOT.
	 */
	@Override
	protected final int toSlotIndex(final Object value) {
		for (final int slot : SLOT_IDS) {
			final String subscriberId = getSerialNumber(slot) + getOperatorCode(slot);
			if (value.equals(subscriberId)) {
				return slot;
			}
		}
		return SimManager.INVALID_SLOT;
	}
}
