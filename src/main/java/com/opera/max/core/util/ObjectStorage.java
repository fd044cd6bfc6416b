/*
 * Stores objects as JSON strings in a named preference store and reads them back with Gson. A weak
 * reference shares one instance, so it can be collected when no caller holds it, and the next
 * getInstance builds a new one. Every read and write is synchronized on the instance. A read gives
 * null for missing data, and also for unparsable data except in the PackageUsage case, where
 * parseUsage accepts older stored shapes.
 */
package com.opera.max.core.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.PackageUsageSnapshot;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

public final class ObjectStorage {

    private static String TAG = ObjectStorage.class.getSimpleName();

    private static String DB_NAME = "obs_db";

    private static WeakReference<ObjectStorage> instanceRef = null;

    /**
     * Reuses the instance while any caller still references it; once it is collected, a new one is
     * built and wrapped. The method is synchronized, so two threads cannot build separate
     * instances at the same moment.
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

    private final Gson mapper;
    private final PrefsStore database;

    protected ObjectStorage() {
        // Registers SparseArrayAdapter for SparseArray<PackageUsageItem>, then builds the mapper.
        Type editType = new TypeToken<SparseArray<PackageUsageItem>>() {
        }.getType();
        SparseArrayAdapter deserializer = new SparseArrayAdapter<>(PackageUsageItem.class);
        // The adapter applies only to the exact SparseArray<PackageUsageItem> type that the
        // TypeToken captures.
        this.mapper = new GsonBuilder().registerTypeAdapter(editType, deserializer).create();
        this.database = new PrefsStore(DB_NAME);
    }

    /**
     * Overwrites any value stored under key. A null object is stored as Gson's "null", which reads
     * back as null.
     */
    public final synchronized void putObject(String key, Object object) {
        String data = this.mapper.toJson(object);
        this.database.putString(key, data);
    }

    public final synchronized <T> T getObject(String key, Class<T> clazz) {
        T obj = null;
        // A missing or empty entry returns null, as does a JsonSyntaxException thrown while
        // parsing.
        String input = this.database.getString(key, "");
        // PackageUsage is recognized by simple name only, so a class with the same simple name in
        // another package also takes the parseUsage path. That path returns an empty object rather
        // than null when parsing fails.
        if (!TextUtils.isEmpty(input))
            if (clazz.getSimpleName().equals(PackageUsage.class.getSimpleName()))
                obj = (T) this.parseUsage(input);
            else
                try {
                    obj = this.mapper.fromJson(input, clazz);
                } catch (JsonSyntaxException e) {
                }
        return obj;
    }

    /**
     * Used for generic targets, where a Class cannot carry the type arguments. Missing, empty or
     * unparsable data gives null.
     */
    public final synchronized <T> T getObjectByType(String key, Type type) {
        T obj = null;
        String input = this.database.getString(key, "");
        if (!TextUtils.isEmpty(input))
            try {
                obj = this.mapper.fromJson(input, type);
            } catch (JsonSyntaxException e) {
            }
        return obj;
    }

    /**
     * Reads three stored shapes: text holding "a" as PackageSnapshot, text without "type" as
     * PackageUsageSnapshot, anything else as PackageUsage. If parsing throws JsonSyntaxException,
     * the fresh empty PackageUsage is returned.
     */
    private <T> PackageUsage parseUsage(String input) {
        PackageUsage usage = new PackageUsage();
        try {
            // These are substring tests on the raw JSON, so a quoted "a" or "type" anywhere, even
            // inside a value, picks the branch.
            if (input.contains("\"a\"")) {
                PackageSnapshot obj = this.mapper.fromJson(input, PackageSnapshot.class);
                // The snapshot converts itself through copyValues, which replaces the empty usage.
                usage = obj.copyValues();
            } else if (!input.contains("\"type\"")) {
                PackageUsageSnapshot obj = this.mapper.fromJson(input, PackageUsageSnapshot.class);
                // Data without a type field is copied into the empty usage instead of replacing
                // it.
                usage.copyFromOldPackageUsage(obj);
            } else {
                usage = this.mapper.fromJson(input, PackageUsage.class);
            }
        } catch (JsonSyntaxException e) {
        }
        return usage;
    }

}
