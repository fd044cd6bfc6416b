/*
 * Stores per-SIM query data as strings in the "_pkg_query_storage" PreferenceStore, keyed by the
 * slot's IMSI so that values follow the card rather than the slot. When the slot reports "NONE",
 * reads and writes fall back to the last IMSI seen active in that slot, or else to a slot-specific
 * key. Each typed save and load helper converts through strings and routes to saveBooleanInternal
 * or loadStoredBoolean, which handle any string.
 */
package com.opera.max.core.traffic_package;

import android.text.TextUtils;

import com.opera.max.core.telephony.CoreConfig;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryStorage {
    /**
     * With who set, the name, an IMSI here, comes first: name "A" and key "k" give "A|k".
     * withDevice then appends "|" and the device id, as in "A|k|D".
     */
    private static String buildKey(String name, String key, boolean who, boolean withDevice) {
        StringBuilder result = new StringBuilder();
        if (who) {
            result.append(name);
            result.append("|");
        }
        result.append(key);
        if (withDevice) {
            result.append("|").append(DeviceInfo.getDeviceId());
        }
        return result.toString();
    }

    /**
     * Keys for the primary slot stay unchanged; any other slot gets its number in front, so slot
     * 1, if not primary, with key "k" gives "1|k".
     */
    private static String keyForSim(int slot, String key) {
        return CoreConfig.isPrimarySlot(slot) ? key : new StringBuilder().append(slot).append("|").append(key).toString();
    }

    /**
     * Reads the JSON stored under the name and returns null when nothing is stored or the text
     * does not parse; a parsed result keeps its seeded items for any type the JSON lacks.
     */
    public static QueryResult loadResult(int slot, String name) {
        String json = loadStoredBoolean(slot, name, true);
        if (!TextUtils.isEmpty(json)) {
            try {
                QueryResult storedResult = new QueryResult();
                storedResult.fromJson(new JSONObject(json));
                return storedResult;
            } catch (JSONException e) {
            }
        }
        return null;
    }

    public static void saveLong(int slot, String key, long value) {
        saveBooleanInternal(slot, key, String.valueOf(value), true, false);
    }

    public static void saveBoolean(int slot, String key, boolean value) {
        saveBooleanInternal(slot, key, String.valueOf(value), true, false);
    }

    /**
     * Unlike the other savers, lets the caller drop the IMSI prefix or add the device id. The
     * loaders never add the device id, so loadBoolean does not find a value saved with withDevice
     * set.
     */
    public static void saveBooleanWithFlags(int slot, String key, boolean value, boolean who, boolean withDevice) {
        saveBooleanInternal(slot, key, String.valueOf(value), who, withDevice);
    }

    /**
     * Returns the given default when nothing is stored; any stored text other than "true",
     * ignoring case, parses as false.
     */
    public static boolean loadBoolean(int slot, String key, boolean value, boolean who) {
        String storedString = loadStoredBoolean(slot, key, who);
        return storedString != null ? Boolean.parseBoolean(storedString) : value;
    }

    public static void saveInt(int slot, String key, int value) {
        saveBooleanInternal(slot, key, String.valueOf(value), true, false);
    }

    /**
     * Returns Integer.MIN_VALUE, the unset marker that QueryResult.isSet tests, when nothing is
     * stored; stored text that is not an int makes parseInt throw NumberFormatException.
     */
    public static int loadInt(int slot, String key) {
        String storedString = loadStoredBoolean(slot, key, true);
        return storedString == null? Integer.MIN_VALUE: Integer.parseInt(storedString);
    }

    public static void saveString(int slot, String key, String value) {
        saveBooleanInternal(slot, key, value, true, false);
    }

    public static String loadStringOrDefault(int slot, String key, String value) {
        String storedString = loadStoredBoolean(slot, key, true);
        return storedString != null ? storedString : value;
    }

    /**
     * With a known IMSI, the value goes under that IMSI, and the IMSI is recorded as this slot's
     * last active one. That record is what lets later writes and reads find the value while the
     * card reports "NONE".
     */
    public static void saveBooleanInternal(int slot, String key, String string, boolean who, boolean withDevice) {
        String imsi = DeviceInfo.getImsi(slot);
        PreferenceStore preference = new PreferenceStore("_pkg_query_storage");
        // No readable IMSI: reuse this slot's last active IMSI if one was saved.
        if (imsi.equals("NONE")) {
            String lastActiveImsi = preference.getString(QueryStorage.keyForSim(slot, "_last_active_imsi"), "");
            if (!TextUtils.isEmpty(lastActiveImsi)) {
                preference.putString(buildKey(lastActiveImsi, key, who, withDevice), string);
                return;
            }
            // No IMSI recorded yet for this slot: keep the value under a key built from "NONE",
            // with the slot prefix for non-primary slots, so it does not collide with the primary
            // slot's key.
            preference.putString(QueryStorage.keyForSim(slot, QueryStorage.buildKey(imsi, key, who, withDevice)), string);
            return;
        }
        preference.putString(QueryStorage.buildKey(imsi, key, who, withDevice), string);
        preference.putString(QueryStorage.keyForSim(slot, "_last_active_imsi"), imsi);
    }

    /**
     * Chooses keys the same way saveBooleanInternal does but never adds the device id; returns
     * null when no value is stored.
     */
    public static String loadStoredBoolean(int slot, String key, boolean who) {
        String imsi = DeviceInfo.getImsi(slot);
        PreferenceStore preference = new PreferenceStore("_pkg_query_storage");
        String str = null;
        if (imsi.equals("NONE")) {
            String last_active_imsi = preference.getString(QueryStorage.keyForSim(slot, "_last_active_imsi"), null);
            if (!TextUtils.isEmpty(last_active_imsi)) {
                str = preference.getString(buildKey(last_active_imsi, key, who, false), null);
            } else {
                str = preference.getString(QueryStorage.keyForSim(slot, QueryStorage.buildKey(imsi, key, who, false)), null);
            }
        }
        else {
            str = preference.getString(buildKey(imsi, key, who, false), null);
        }
        return str;
    }
}
