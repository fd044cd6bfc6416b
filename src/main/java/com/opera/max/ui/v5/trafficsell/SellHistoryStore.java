/*
 * Keeps the purchase history as a JSON array in the PREF_SELL_HISTORY preferences. loadRecords
 * parses it fresh on each call. saveRecord loads it once into the static cachedRecords, merges the
 * new record by phone and rewrites the whole array.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SellHistoryStore {
    static List<SellHistoryRecord> cachedRecords;

    /**
     * Returns an empty list when nothing is stored or the text is not a JSON array, and skips any
     * element that is not an object. Missing fields come back as empty or zero through optString
     * and optLong.
     */
    public static List<SellHistoryRecord> loadRecords(Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences("PREF_SELL_HISTORY", Context.MODE_PRIVATE);
        String jsonString = mSharedPreferences.getString("RECORES", "");
        List<SellHistoryRecord> records = new ArrayList();
        if (!TextUtils.isEmpty(jsonString)) {
            JSONArray allItems;
            try {
                allItems = new JSONArray(jsonString);
            } catch (Exception e) {
                return records;
            }
            int i = 0;
            while (i < allItems.length()) {
                JSONObject jsobj;
                try {
                    jsobj = new JSONObject(allItems.getString(i));
                } catch (JSONException e2) {
                    i++;
                    continue;
                }

                records.add(new SellHistoryRecord(jsobj.optString("name"), ContactUtils.formatPhoneNumber(jsobj.optString("phone")), jsobj.optLong("update_time")));
                i++;
            }
        }
        return records;
    }

    /**
     * Synchronized because the cache is shared static state. Later saves reuse the cache without
     * rereading the preferences.
     */
    public static synchronized void saveRecord(Context context, SellHistoryRecord newRecord) {
        if (cachedRecords == null) {
            cachedRecords = loadRecords(context);
        }
        boolean isExisted = false;

        for (SellHistoryRecord oldRecord : cachedRecords) {
            // Phones are compared with spaces removed; for example, 123 4567 matches 1234567. A
            // match takes the new time and name but keeps its stored phone text.
            if (oldRecord.phone.replace(" ", "").equals(newRecord.phone.replace(" ", ""))) {
                oldRecord.updateTime = newRecord.updateTime;
                oldRecord.name = newRecord.name;
                isExisted = true;
                break;
            }
        }
        if (!isExisted) {
            // Only a new phone is formatted and appended, so saving an existing phone adds no
            // entry.
            newRecord.phone = ContactUtils.formatPhoneNumber(newRecord.phone);
            cachedRecords.add(newRecord);
        }

        List<SellHistoryRecord> records = cachedRecords;
        JSONArray recordsArray = new JSONArray();
        for (SellHistoryRecord record : records) {
            JSONObject obj = new JSONObject();

            try {
                obj.put("name", record.name);
                obj.put("phone", record.phone);
                obj.put("update_time", record.updateTime);
            } catch (JSONException e) {
                continue;
            }

            recordsArray.put(obj);
        }
        // Writes through the application context with apply, which commits asynchronously. An
        // empty array leaves the stored value as it was.
        if (recordsArray.length() > 0) {
            SharedPreferences.Editor localEditor = ApplicationEnvironment.getAppContext().getSharedPreferences("PREF_SELL_HISTORY", Context.MODE_PRIVATE).edit();
            localEditor.putString("RECORES", recordsArray.toString());
            localEditor.apply();
        }
    }
}
