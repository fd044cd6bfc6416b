/*
 * Remembers which app ids have transferred data and the earliest transfer time. They are kept in a
 * private preferences file where each app id is a key and first_transfer holds the time. The
 * constructor loads both, and recordTransfers merges new usage ranges and writes only what changed
 * in one apply.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.util.TimeSpan;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TransferredAppsTracker {
	private final Set<Integer> transferredAppIds = new HashSet<Integer>();
	private final SharedPreferences preferences;

	private long firstTransferTime;

	public TransferredAppsTracker(Context paramContext) {
		this.preferences = paramContext.getApplicationContext().getSharedPreferences("com.opera.max.data_manager_apps_transfer", Context.MODE_PRIVATE);
		Map<String, ?> all = this.preferences.getAll();
		if (all != null && !all.isEmpty()) {
			for (String key : all.keySet()) {
				if (key.equals("first_transfer")) continue;
				// Keys that do not parse as integers are skipped.
				try {
					this.transferredAppIds.add(Integer.valueOf(key).intValue());
				}
				catch (NumberFormatException e) {}
			}
		}
		// -1 means no transfer time yet. It is also used when the key holds a value of another
		// type.
		try {
			this.firstTransferTime = this.preferences.getLong("first_transfer", -1L);
		}
		catch (ClassCastException e) {
			this.firstTransferTime = -1L;
		}
	}

	public final synchronized boolean hasTransferred(int paramInt) {
		return this.transferredAppIds.contains(paramInt);
	}

	public final synchronized void recordTransfers(Map<Long, List<UsageRange>> paramMap) {
		// earliest starts at the current time, so with no ranges and no stored time first_transfer
		// becomes now.
		long earliest = TimeSpan.currentTimeMillis();
		SharedPreferences.Editor editor = null;
		for (Map.Entry<Long, List<UsageRange>> entry : paramMap.entrySet()) {
			for (UsageRange usageRange : entry.getValue()) {
				if (earliest > usageRange.start) {
					earliest = usageRange.start;
				}
				int appId = usageRange.extent.getBucketId();
				// add returns false for a known id, so only new ids are written.
				if (this.transferredAppIds.add(appId)) {
					if (editor == null) {
						editor = this.preferences.edit();
					}
					editor.putBoolean(String.valueOf(appId), true);
				}
			}
		}
		if (this.firstTransferTime == -1L || earliest < this.firstTransferTime) {
			this.firstTransferTime = earliest;
			if (editor == null) {
				editor = this.preferences.edit();
			}
			editor.putLong("first_transfer", this.firstTransferTime);
		}
		if (editor != null) {
			editor.apply();
		}
	}

	public final synchronized long getFirstTransferTime() {
		return this.firstTransferTime;
	}
}
