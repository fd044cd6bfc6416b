/*
 * Opens the SQLite file "boost.db" at schema version 11 and delegates table creation and version
 * upgrades to TrafficDatabase.
 */
package com.opera.max.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BoostOpenHelper extends SQLiteOpenHelper {
	public BoostOpenHelper(final Context context) {
		// Raising the version above 11 makes SQLiteOpenHelper call onUpgrade with both versions on
		// the next open.
		super(context, "boost.db", null, 11);
	}

	@Override
	public final void onCreate(final SQLiteDatabase dbi) {
		TrafficDatabase.createTables(dbi);
	}

	@Override
	public final void onUpgrade(final SQLiteDatabase dbi, final int oldVersion,
			final int newVersion) {
		TrafficDatabase.upgradeTables(dbi, oldVersion, newVersion);
	}
}
