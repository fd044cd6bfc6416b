package com.opera.max.core.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.PackageUsageSnapshot;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Saves objects as serialized strings in PrefsStore "obs_db" under caller-chosen keys. Every
 * access is synchronized on the instance.
 */
public final class ObjectStorage {

    private static String TAG = ObjectStorage.class.getSimpleName();

    private static String DB_NAME = "obs_db";

    private static WeakReference<ObjectStorage> instanceRef = null;

    /**
     * Held only weakly. Once no caller keeps it, the next call builds a new instance and a new
     * mapper.
     */
    public static synchronized ObjectStorage getInstance() {
        ObjectStorage instance = null;

        if (instanceRef != null) {
            instance = instanceRef.get();
        }

        if (instance == null) {
            instance = new ObjectStorage();
            instanceRef = new WeakReference<ObjectStorage>(instance);
        }

        return instance;
    }

    private final com.u3b1.u3b1.u3b6 mapper;
    private final PrefsStore database;

    protected ObjectStorage() {
        // Registers SparseArrayAdapter for SparseArray<PackageUsageItem>, then builds the mapper
        // by hand from the builder's fields.
        Type editType = new com.u3b1.u3b1.u3b3.u3b1_2<SparseArray<PackageUsageItem>>() {
        }.getType();
        com.u3b1.u3b1.u3be gsonBuilder = new com.u3b1.u3b1.u3be();
        SparseArrayAdapter deserializer = new SparseArrayAdapter<>(PackageUsageItem.class);
        com.u3b1.u3b1.u3b2.u3b1_2.α(true);
        if ((Object) deserializer instanceof com.u3b1.u3b1.u3bf) {
            gsonBuilder.δ.put(editType, (com.u3b1.u3b1.u3bf) (Object) deserializer);
        }
        if ((Object) deserializer instanceof com.u3b1.u3b1.u3c5 || (Object) deserializer instanceof com.u3b1.u3b1.u3c3) {
            com.u3b1.u3b1.u3b3.u3b1_2<?> typeToken = com.u3b1.u3b1.u3b3.u3b1_2.get(editType);
            gsonBuilder.ε.add(new com.u3b1.u3b1.u3c9(deserializer, typeToken, typeToken.getType() == typeToken.getRawType(), (byte) 0));
        }
        gsonBuilder.ε.add(com.u3b1.u3b1.u3b2.u3b1.u3ba.α(com.u3b1.u3b1.u3b3.u3b1_2.get(editType), (com.u3b1.u3b1.u3105) deserializer));
        List<com.u3b1.u3b1.u3106> factories = new ArrayList<com.u3b1.u3b1.u3106>();
        factories.addAll(gsonBuilder.ε);
        Collections.reverse(factories);
        factories.addAll(gsonBuilder.ζ);
        String datePattern = gsonBuilder.ξ;
        int dateStyle = gsonBuilder.ο;
        int timeStyle = gsonBuilder.π;
        // A non-blank date pattern wins. Otherwise the style adapter is added only when neither
        // style is 2. One adapter then covers Date, Timestamp and java.sql.Date.
        if (datePattern != null && !"".equals(datePattern.trim())) {
            com.u3b1.u3b1.u3b1_2 dateTypeAdapter = new com.u3b1.u3b1.u3b1_2(datePattern);
            factories.add(com.u3b1.u3b1.u3c8.α(com.u3b1.u3b1.u3b3.u3b1_2.get(Date.class), dateTypeAdapter));
            factories.add(com.u3b1.u3b1.u3c8.α(com.u3b1.u3b1.u3b3.u3b1_2.get(Timestamp.class), dateTypeAdapter));
            factories.add(com.u3b1.u3b1.u3c8.α(com.u3b1.u3b1.u3b3.u3b1_2.get(java.sql.Date.class), dateTypeAdapter));
        } else if (dateStyle != 2 && timeStyle != 2) {
            com.u3b1.u3b1.u3b1_2 dateTypeAdapter = new com.u3b1.u3b1.u3b1_2(dateStyle, timeStyle);
            factories.add(com.u3b1.u3b1.u3c8.α(com.u3b1.u3b1.u3b3.u3b1_2.get(Date.class), dateTypeAdapter));
            factories.add(com.u3b1.u3b1.u3c8.α(com.u3b1.u3b1.u3b3.u3b1_2.get(Timestamp.class), dateTypeAdapter));
            factories.add(com.u3b1.u3b1.u3c8.α(com.u3b1.u3b1.u3b3.u3b1_2.get(java.sql.Date.class), dateTypeAdapter));
        }
        this.mapper = new com.u3b1.u3b1.u3b6(gsonBuilder.α, gsonBuilder.γ, gsonBuilder.δ, gsonBuilder.ν, gsonBuilder.ρ, gsonBuilder.ι, gsonBuilder.η, gsonBuilder.θ, gsonBuilder.σ, gsonBuilder.β, factories);
        this.database = new PrefsStore(DB_NAME);
    }

    /**
     * Overwrites any earlier value stored under the same key.
     */
    public final synchronized void putObject(String key, Object object) {
        String data = this.mapper.α(object);
        this.database.putString(key, data);
    }

    public final synchronized <T> T getObject(String key, Class<T> clazz) {
        T obj = null;
        // A missing or empty entry returns null, as does a u3c6 thrown while parsing.
        String input = this.database.getString(key, "");
        // PackageUsage is matched by simple name, so any class with that simple name goes through
        // parseUsage.
        if (!TextUtils.isEmpty(input))
            if (clazz.getSimpleName().equals(PackageUsage.class.getSimpleName()))
                obj = (T) this.parseUsage(input);
            else
                try {
                    obj = this.mapper.α(input, clazz);
                } catch (com.u3b1.u3b1.u3c6 e) {
                }
        return obj;
    }

    /**
     * Takes a full Type, such as a generic SparseArray type. There is no PackageUsage special case
     * here.
     */
    public final synchronized <T> T getObjectByType(String key, Type type) {
        T obj = null;
        String input = this.database.getString(key, "");
        if (!TextUtils.isEmpty(input))
            try {
                obj = this.mapper.α(input, type);
            } catch (com.u3b1.u3b1.u3c6 e) {
            }
        return obj;
    }

    /**
     * Reads three stored shapes: text holding "a" as PackageSnapshot, text without "type" as
     * PackageUsageSnapshot, anything else as PackageUsage. If parsing throws u3c6, the fresh empty
     * PackageUsage is returned.
     */
    private <T> PackageUsage parseUsage(String input) {
        PackageUsage usage = new PackageUsage();
        try {
            // Plain substring checks, tested in this order, so the "a" test wins over the "type"
            // test.
            if (input.contains("\"a\"")) {
                PackageSnapshot obj = this.mapper.α(input, PackageSnapshot.class);
                usage = obj.copyValues();
            } else if (!input.contains("\"type\"")) {
                PackageUsageSnapshot obj = this.mapper.α(input, PackageUsageSnapshot.class);
                usage.copyFromOldPackageUsage(obj);
            } else {
                usage = this.mapper.α(input, PackageUsage.class);
            }
        } catch (com.u3b1.u3b1.u3c6 e) {
        }
        return usage;
    }

}
