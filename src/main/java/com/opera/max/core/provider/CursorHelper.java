/*
 * Static helpers that read column values and column names from content providers through the
 * application context's ContentResolver. Each query method opens its own cursor, reads what it
 * needs and closes it in a finally block. Any exception becomes a fallback result: null, false, or
 * an empty or partial list. A ColumnSpec supplies both the name to look up and the default to
 * return when no value can be read.
 */
package com.opera.max.core.provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.IoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CursorHelper {
	private static final String tag = CursorHelper.class.getSimpleName();

	/**
	 * The getter is chosen from the cell's stored type, so integers come back as Long and reals as
	 * Double. A missing column, or a NULL cell that falls through the switch, yields the spec's
	 * default.
	 */
	public static Object getColumnValue(final Cursor c, final ColumnSpec cspec) {
		final int cindex = c.getColumnIndex(cspec.column.getName());
		if (cindex < 0) {
			return cspec.defaultValue;
		}
		switch (c.getType(cindex)) {
			case Cursor.FIELD_TYPE_INTEGER:
				return c.getLong(cindex);
			case Cursor.FIELD_TYPE_FLOAT:
				return c.getDouble(cindex);
			case Cursor.FIELD_TYPE_STRING:
				return c.getString(cindex);
			case Cursor.FIELD_TYPE_BLOB:
				return c.getBlob(cindex);
		}
		return cspec.defaultValue;
	}

	/**
	 * Queries every column of the URI only to read its header, mapping each name to its index.
	 * Returns null when the resolver gives no cursor or the query throws.
	 */
	private static Map<String, Integer> getColumnIndexMap(final Uri uri) {
		final ContentResolver cr = ApplicationEnvironment.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, null, null, null, null);
			if (cursor == null) {
				return null;
			}
			final int n = cursor.getColumnCount();
			final Map<String, Integer> cmap = new HashMap<String, Integer>(n);
			for (int i = 0; i < n; ++i) {
				cmap.put(cursor.getColumnName(i), i);
			}
			return cmap;
		} catch (final Exception e) {
			return null;
		} finally {
			IoUtils.closeAll(cursor);
		}
	}

	/**
	 * Keeps, in colspecs order, the names the provider actually exposes, ready for use as a
	 * projection. Null means the probe failed, while an empty array means none matched.
	 */
	public static String[] getExistingColumns(final Uri uri, final List<ColumnSpec> colspecs) {
		final Map<String, Integer> cmap = getColumnIndexMap(uri);
		if (cmap == null) {
			return null;
		}
		final List<String> clist = new LinkedList<String>();
		final int n = colspecs.size();
		for (int i = 0; i < n; ++i) {
			final String c = colspecs.get(i).column.getName();
			if (cmap.get(c) != null) {
				clist.add(c);
			}
		}
		final String[] cresult = new String[clist.size()];
		return clist.toArray(cresult);
	}

	// Returns false when the query fails or yields no cursor.
	public static boolean hasColumn(final Uri uri, final ColumnName cname) {
		final ContentResolver cr = ApplicationEnvironment.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, null, null, null, null);
			return cursor.getColumnIndex(cname.getName()) >= 0;
		} catch (final Exception e) {
			return false;
		} finally {
			IoUtils.closeAll(cursor);
		}
	}

	public static List<String> queryColumnNames(final Uri uri, final ColumnFilter filter) {
		final ContentResolver cr = ApplicationEnvironment.getAppContext().getContentResolver();
		Cursor cursor = null;
		final List<String> columns = new ArrayList<String>();
		try {
			cursor = cr.query(uri, null, null, null, null);
			// A provider with no rows yields no names, even though its column header exists.
			if (cursor == null || !cursor.moveToFirst()) {
				return columns;
			}
			final String[] array = cursor.getColumnNames();
			if (array == null) {
				return columns;
			}
			for (final String e : array) {
				// A null filter keeps every column.
				if (filter == null || filter.accept(e)) {
					columns.add(e);
				}
			}
		} catch (final Exception e) {
			// Return the columns collected so far.
		} finally {
			IoUtils.closeAll(cursor);
		}
		return columns;
	}

	public static boolean existsWithValue(final Uri uri, final String[] projection,
			final ColumnName column, final Object value) {
		// For a column named phone_id this builds the selection (phone_id=?).
		final String selection = '(' + column.getName() + "=?)";
		final ContentResolver cr = ApplicationEnvironment.getAppContext().getContentResolver();
		Cursor cursor = null;
		boolean exists = false;
		try {
			// The value is bound as an argument instead of being placed in the selection text.
			cursor = cr.query(uri, projection, selection, new String[] {
					String.valueOf(value)
			}, null);
			if (cursor != null && cursor.moveToFirst()) {
				exists = true;
			}
		} catch (final Exception e) {
			exists = false;
		} finally {
			IoUtils.closeAll(cursor);
		}
		return exists;
	}
}
