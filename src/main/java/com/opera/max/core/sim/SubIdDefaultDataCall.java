/*
 * A multi-SIM variant that identifies an SMS's SIM by the SUB_ID column, defaulting to
 * SmsWatcher.defaultSlot. It reports its own subscription name and platform, and inherits all
 * other behaviour from MultiSimBase.
 */
package com.opera.max.core.sim;

import com.opera.max.core.provider.ColumnSpec;
import com.opera.max.core.traffic_package.sms.SmsColumn;
import com.opera.max.core.traffic_package.sms.SmsWatcher;

final class SubIdDefaultDataCall extends MultiSimBase {
	private static final ColumnSpec simIdKey = new ColumnSpec(SmsColumn.SUB_ID, SmsWatcher.defaultSlot);

	@Override
	protected final ColumnSpec getSimColumn() {
		return simIdKey;
	}

	@Override
	protected final String getSubscriptionName() {
		return "multi_sim_defaut_data_call";
	}

	@Override
	protected final SimPlatform getVendor() {
		return SimPlatform.QCOMG;
	}
}
