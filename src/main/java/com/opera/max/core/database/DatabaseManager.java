/*
 * Owns the boost database helper. open() fetches write and read handles, then posts a ReadyMarker
 * on the EventBus so listeners run only after both handles are set.
 */
package com.opera.max.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.opera.max.core.util.EventBus;

public class DatabaseManager {
    private BoostOpenHelper helper;
    SQLiteDatabase writeDatabase;
    SQLiteDatabase readDatabase;

    protected DatabaseManager(Context context) {
        helper = new BoostOpenHelper(context);
    }

    protected void open() {
        writeDatabase = helper.getWritableDatabase();
        readDatabase = helper.getReadableDatabase();
        EventBus.post(new ReadyMarker());
    }
}
