/*
 * Maps an SMS row's SIM id to a slot index by querying a SIM-info content provider for the
 * matching ID row and reading its SLOT column. It also registers checks that both columns exist.
 * SMS rows are keyed by the SIM_ID column. Subclasses redirect the lookups by overriding
 * getSimInfoUri.
 */
package com.opera.max.core.sim;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.provider.ColumnSpec;
import com.opera.max.core.provider.CursorHelper;
import com.opera.max.core.traffic_package.sms.SmsColumn;
import com.opera.max.core.traffic_package.sms.SmsWatcher;
import com.opera.max.core.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

class SimSlotProvider extends MultiSimBase {
	private static final Uri siminfoUri = Uri.parse("content://telephony/siminfo");

	private static final ColumnSpec simIdKey = new ColumnSpec(SmsColumn.SIM_ID, SmsWatcher.defaultSlot);

	/**
	 * Holds the columns wanted from the SIM-info provider together with their defaults.
	 * CursorHelper narrows this list to the columns the provider actually has.
	 */
	private static final List<ColumnSpec> columns = new ArrayList<ColumnSpec>(2);
	static {
		columns.add(new ColumnSpec(SubscriptionColumn.ID, Integer.valueOf(0)));
		columns.add(new ColumnSpec(SubscriptionColumn.SLOT, Integer.valueOf(-1)));
	}

	protected Uri getSimInfoUri() {
		return siminfoUri;
	}

	/**
	 * The projection is static, so it is computed on the first lookup by any instance, from that
	 * instance's URI, and then reused by all instances.
	 */
	private static String[] projection2;
	
	@Override
	protected int toSlotIndex(Object sim_id) {
		long id = ((Number) sim_id).longValue();

		String selection = "(" + SubscriptionColumn.ID.getName() + "=" + id + ")";
		Cursor cursor = null;

		try {
			ContentResolver cr = ApplicationEnvironment.getAppContext().getContentResolver();

			Uri uri = getSimInfoUri();
			if (projection2 == null) {
				projection2 = CursorHelper.getExistingColumns(getSimInfoUri(), columns);
			}

			cursor = cr.query(uri, projection2, selection, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(cursor.getColumnIndex(SubscriptionColumn.SLOT.getName()));
			}
		} finally {
			// The cursor is closed on both the found and the not-found paths.
			IoUtils.closeQuietly(cursor);
		}

		return SimManager.INVALID_SLOT;
	}

	@Override
	protected void addSmsQueries(List<ColumnQuery> queries) {
		super.addSmsQueries(queries);
		// The ID and SLOT checks are added after the base class's SMS column queries.
		queries.add(new ColumnQuery(this, getSimInfoUri(), SubscriptionColumn.ID));
		queries.add(new ColumnQuery(this, getSimInfoUri(), SubscriptionColumn.SLOT));
	}

	@Override
	protected final String getSubscriptionName() {
		return "multi_sim_data_call";
	}

	@Override
	protected SimPlatform getVendor() {
		return SimPlatform.QCOMC;
	}

	@Override
	protected ColumnSpec getSimColumn() {
		return simIdKey;
	}
}
