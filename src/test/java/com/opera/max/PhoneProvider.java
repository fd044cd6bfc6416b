package com.opera.max;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The phone's part for the dual-SIM tests: its SMS store (content://sms, with the sub_id column
 * that a dual-SIM phone adds) and its global settings (content://settings/global), each a table of
 * an in-memory database. An insert notifies the observers of its URI.
 */
public final class PhoneProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, type INTEGER, address TEXT, body TEXT,"
                + " protocol INTEGER, sub_id INTEGER, date INTEGER)");
        db.execSQL("CREATE TABLE global (_id INTEGER PRIMARY KEY, name TEXT, value TEXT)");
        return true;
    }

    private static String table(Uri uri) {
        return "sms".equals(uri.getAuthority()) ? "sms" : uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
