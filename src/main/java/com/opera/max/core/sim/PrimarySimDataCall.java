/*
 * Adapts the SIM slot provider to a setup where the SIM-info rows come from a different content
 * URI and the data slot comes from a system property. A slot counts as ready only when its
 * unmapped index equals that property. Setting up listeners also starts a subscription refresh
 * that repeats every five seconds.
 */
package com.opera.max.core.sim;

import android.content.Intent;
import android.net.Uri;

import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.ThreadUtils;

import java.util.List;

public final class PrimarySimDataCall extends SimSlotProvider {
	private static final Uri defaultUri = Uri.parse("content://siminfo");

	@Override
	protected final Uri getSimInfoUri() {
		return defaultUri;
	}

	@Override
	protected final void addSettingQueries(List<ColumnSelection> queries) {
		// Adds a settings query for the row whose name column equals "mobile_data".
		queries.add(new ColumnSelection(this, getSettingsUri(), getProjection(), SettingsColumn.NAME, "mobile_data"));
	}

	@Override
	protected final boolean checkExtra() {
		// Support needs both the base checks and the default-data system property to be present.
		return super.checkExtra() && DeviceInfo.getSystemProperty("persist.radio.default.data") != null;
	}

	@Override
	protected final boolean isSlotReady(int slot) {
		// When the property is absent, def_slot falls back to INVALID_SLOT.
		int def_slot = DeviceInfo.getSystemPropertyInt("persist.radio.default.data", SimManager.INVALID_SLOT);
		slot = unmapSlot(slot);
		return slot == def_slot; 
	}

	@Override
	protected final int getSlotFromIntent(Intent intent) {
		return intent.getIntExtra("slot_id", SimManager.INVALID_SLOT);
	}

	final Runnable refreshTask = new PrimarySimDataRefresher(this);

	@Override
	protected final void initListeners() {
		super.initListeners();
		// The first refresh runs five seconds after the listeners start. Each run reposts the same
		// task, which keeps the cycle going.
		ThreadUtils.postToMainThreadDelayed(refreshTask, 5000L);
	}

	@Override
	protected final SimPlatform getVendor() {
		return SimPlatform.QCOMC2;
	}
}
