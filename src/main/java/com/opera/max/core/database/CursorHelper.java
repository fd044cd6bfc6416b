/*
 * Inspects content provider results through the app's ContentResolver: which columns a URI
 * exposes, whether a matching row exists, and how to read one field as a boxed value. Each query
 * method opens its own cursor, closes it through CursorCloser in a finally block, and catches
 * exceptions, answering with null, false or the names gathered so far. getColumnValue instead
 * reads from a cursor the caller owns and leaves open.
 */
package com.opera.max.core.database;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.CursorCloser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CursorHelper {
	private static final String className = CursorHelper.class.getSimpleName();

	/**
	 * The cursor must sit on a row. Integer fields come back as Long and float fields as Double; a
	 * NULL field or a missing column yields the binding's default.
	 */
	public static Object getColumnValue(Cursor cursor, ColumnBinding binding) {
		int columnIndex = cursor.getColumnIndex(binding.column.getName());
		if (columnIndex < 0)
			return binding.defaultValue;
		switch (cursor.getType(columnIndex)) {
			case Cursor.FIELD_TYPE_INTEGER:
				return cursor.getLong(columnIndex);
			case Cursor.FIELD_TYPE_STRING:
				return cursor.getString(columnIndex);
			case Cursor.FIELD_TYPE_FLOAT:
				return cursor.getDouble(columnIndex);
			case Cursor.FIELD_TYPE_BLOB:
				return cursor.getBlob(columnIndex);
		}
		return binding.defaultValue;
	}

	/**
	 * A null projection returns every column, so the map holds each name with its index, e.g.
	 * columns _id,body give {_id=0, body=1}; a null cursor or an exception gives null.
	 */
	private static Map<String, Integer> queryColumnMap(Uri uri) {
		Map<String, Integer> columnMap = null;
		ContentResolver cr = ApplicationEnvironment.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, null, null, null, null);
			if (cursor != null) {
				int columnCount = cursor.getColumnCount();
				columnMap = new HashMap<>(columnCount);
				for (int i = 0; i < columnCount; i++) {
					String name = cursor.getColumnName(i);
					columnMap.put(name, i);
				}
			}
		} catch (Exception e) {
			columnMap = null;
		} finally {
			CursorCloser.close(cursor);
		}

		return columnMap;
	}

	/**
	 * Keeps the binding names the provider has, in binding order: bindings a,b,c against columns
	 * b,c,d give {b,c}; null if the columns could not be read.
	 */
	public static String[] getExistingColumns(Uri uri, List<ColumnBinding> bindings) {
		String[] existing = null;
		Map<String, Integer> columnMap = queryColumnMap(uri);
		if (columnMap != null) {
			List<String> elist = new LinkedList<>();
			int cnt = bindings.size();
			for (int i = 0; i < cnt; i++) {
				String name = bindings.get(i).column.getName();
				if (columnMap.get(name) != null)
					elist.add(name);
			}
			existing = elist.toArray(new String[elist.size()]);
		}
		return existing;
	}

	public static boolean hasColumn(Uri uri, ColumnName column) {
		ContentResolver cr = ApplicationEnvironment.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, null, null, null, null);
			return cursor.getColumnIndex(column.getName()) >= 0;
		} catch (Exception e) {
		} finally {
			CursorCloser.close(cursor);
		}
		return false;
	}

	public static List<String> listColumnNames(Uri uri, ColumnFilter filter) {
		List<String> result = new ArrayList<>();
		ContentResolver cr = ApplicationEnvironment.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, null, null, null, null);
			// Names are read only when a first row exists, so a provider with no rows yields an
			// empty list.
			if (cursor != null && cursor.moveToFirst()) {
				String[] names = cursor.getColumnNames();
				if (names != null) {
					for (String n : names) {
						if (filter == null || filter.accept(n))
							result.add(n);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			CursorCloser.close(cursor);
		}

		return result;
	}

	public static boolean rowExists(Uri uri, String[] columns, ColumnName column, Object value) {
		// The value travels as a bound selection argument in its String.valueOf form; any returned
		// row counts as the row existing.
		String selection = "(" + column.getName() + "=?)";
		String[] selectionArgs = new String[] { String.valueOf(value) };
		ContentResolver cr = ApplicationEnvironment.getAppContext().getContentResolver();
		Cursor cursor = null;
		try {
			cursor = cr.query(uri, columns, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch (Exception e) {
		} finally {
			CursorCloser.close(cursor);
		}
		return false;
	}
}
