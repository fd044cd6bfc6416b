/*
 * Stores and loads per-slot package values in ObjectStorage and SharedPreferences, under keys tied
 * to the SIM's IMSI. When the slot reports the IMSI "NONE", the last IMSI saved for that slot is
 * used instead. If no IMSI was saved, the key is prefixed with the slot number for every slot
 * except the first. Each write with a known IMSI also records that IMSI as the slot's last active
 * one, which is how later reads without a SIM find the same entry.
 */
package com.opera.max.core.traffic_package;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.sim.SimManager;
import com.opera.max.core.traffic_package.china_telecom.PackageCache;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.ObjectStorage;

public final class PackageStorage {
    /**
     * Opened on the first getPreference call, then reused.
     */
    private static SharedPreferences prefs = null;

    public PackageStorage() {

    }

    /**
     * For IMSI S and key k, both flags give S|k|D, where D is the device id, and neither flag
     * gives just k.
     */
    private static String buildKey(String subscriberId, String key, boolean withSubscriberId, boolean withDeviceId) {
        String result = withSubscriberId ? subscriberId + "|" + key : key;
        return withDeviceId ? result + "|" + DeviceInfo.getDeviceId() : result;
    }

    private static String scopedKey(int slot, String key) {
        // The first slot keeps the plain key, and other slots are prefixed with their number; for
        // example, slot 1 with key k gives 1|k.
        return SimManager.isFirstSlot(slot) ? key : slot + "|" + key;
    }

    public static PackageUsage getUsage(int slot, String key) {
        return getValue(slot, key, PackageUsage.class, true);
    }

    public static void putLong(int slot, String key, long value) {
        // Long, boolean, string and object writes are all scoped to the subscriber and not to the
        // device.
        putObjectFlags(slot, key, value, true, false);
    }

    public static long getLong(int slot, String key, long defaultValue) {
        Long value = getValue(slot, key, Long.class, true);
        return value != null ? value : defaultValue;
    }

    public static void putBoolean(int slot, String key, boolean value) {
        putBooleanFlags(slot, key, value, true, false);
    }
    public static void putBooleanFlags(int slot, String key, boolean value, boolean withSubscriberId, boolean withDeviceId) {
        putObjectFlags(slot, key, value, withSubscriberId, withDeviceId);
    }

    public static boolean getBoolean(int slot, String key, boolean defaultValue, boolean withSubscriberId) {
        Boolean value = getValue(slot, key, Boolean.class, withSubscriberId);
        return value != null ? value : defaultValue;
    }

    public static void putString(int slot, String key, String value) {
        putObjectFlags(slot, key, value, true, false);
    }

    public static String getString(int slot, String key, String defaultValue) {
        String value = getValue(slot, key, String.class, true);
        return value != null ? value : defaultValue;
    }

    public static void putObject(int slot, String key, Object value) {
        putObjectFlags(slot, key, value, true, false);
    }

    public static void putObjectFlags(int slot, String key, Object value, boolean withSubscriberId, boolean withDeviceId) {
        String subscriberId = DeviceInfo.getImsi(slot);
        // With no SIM IMSI, the write goes to the last IMSI seen on this slot, so the value lands
        // under that subscriber's key.
        if (subscriberId.equals("NONE")) {
            String last_active_imsi = ObjectStorage.getInstance().getObject(scopedKey(slot, "_last_active_imsi"), String.class);
            if (!TextUtils.isEmpty(last_active_imsi)) {
                ObjectStorage.getInstance().putObject(buildKey(last_active_imsi, key, withSubscriberId, withDeviceId), value);
            } else {
                // With no last IMSI either, the literal NONE is part of the key; for example, slot
                // 1 and key k with the subscriber flag give 1|NONE|k.
                ObjectStorage.getInstance().putObject(scopedKey(slot, buildKey(subscriberId, key, withSubscriberId, withDeviceId)), value);
            }
        } else {
            ObjectStorage.getInstance().putObject(buildKey(subscriberId, key, withSubscriberId, withDeviceId), value);
            // Only writes with a real IMSI update the slot's last active IMSI; reads never change
            // it.
            ObjectStorage.getInstance().putObject(scopedKey(slot, "_last_active_imsi"), subscriberId);
        }
    }

    /**
     * Picks the key the same way putObjectFlags does, but never adds the device id, so it only
     * matches entries written with withDeviceId false.
     */
    public static <T> T getValue(int slot, String key, Class<T> clazz, boolean withSubscriberId) {
        T value;
        String subscriberId = DeviceInfo.getImsi(slot);
        if (subscriberId.equals("NONE")) {
            String last_active_imsi = ObjectStorage.getInstance().getObject(scopedKey(slot, "_last_active_imsi"), String.class);
            if (!TextUtils.isEmpty(last_active_imsi)) {
                value = ObjectStorage.getInstance().getObject(buildKey(last_active_imsi, key, withSubscriberId, false), clazz);
            } else {
                value = ObjectStorage.getInstance().getObject(scopedKey(slot, buildKey(subscriberId, key, withSubscriberId, false)), clazz);
            }
        } else {
            value = ObjectStorage.getInstance().getObject(buildKey(subscriberId, key, withSubscriberId, false), clazz);
        }
        return value;
    }

    /**
     * Uses the same IMSI fallback as getValue, with the subscriber id always in the key, but loads
     * from the "_pkg_query_storage" preferences through PackageCache.
     */
    public static PackageCache getPreference(int slot, String key) {
        if (prefs == null) {
            Context context = ApplicationEnvironment.getAppContext();
            prefs = context.getSharedPreferences("_pkg_query_storage", Context.MODE_PRIVATE);
        }

        PackageCache cache;
        String subscriberId = DeviceInfo.getImsi(slot);
        if (subscriberId.equals("NONE")) {
            String last_active_imsi = ObjectStorage.getInstance().getObject(scopedKey(slot, "_last_active_imsi"), String.class);
            if (!TextUtils.isEmpty(last_active_imsi)) {
                cache = PackageCache.load(prefs, buildKey(last_active_imsi, key, true, false));
            } else {
                cache = PackageCache.load(prefs, scopedKey(slot, buildKey(subscriberId, key, true, false)));
            }
        } else {
            cache = PackageCache.load(prefs, buildKey(subscriberId, key, true, false));
        }
        return cache;
    }

}
