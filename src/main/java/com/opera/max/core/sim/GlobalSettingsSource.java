package com.opera.max.core.sim;

import android.net.Uri;

import com.opera.max.core.provider.ColumnSpec;
import com.opera.max.core.traffic_package.sms.SmsColumn;
import com.opera.max.core.traffic_package.sms.SmsWatcher;

/**
 * Reads the PHONE_ID column from the global settings provider and reports itself as QCOML2. A
 * missing column falls back to SmsWatcher.defaultSlot.
 */
final class GlobalSettingsSource extends TelephonySimManager {
	private static final Uri globalSettingsUri = Uri.parse("content://settings/global");
	private static final ColumnSpec phoneIdSpec = new ColumnSpec(SmsColumn.PHONE_ID,
			SmsWatcher.defaultSlot);

	@Override
	protected final SimPlatform getVendor() {
		return SimPlatform.QCOML2;
	}

	@Override
	protected final Uri getSettingsUri() {
		return globalSettingsUri;
	}

	@Override
	protected final ColumnSpec getSimColumn() {
		return phoneIdSpec;
	}
}
