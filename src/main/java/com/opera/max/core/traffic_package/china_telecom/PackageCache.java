/*
 * Holds a timestamped list of provinces with their package records and rebuilds it from a string
 * kept in SharedPreferences. load reads the string, empty when the key is missing, and decode
 * turns it into bytes. It then reads a long timestamp, an int count and that many provinces
 * through Province.read. Any read error, or an empty string, yields null.
 */
package com.opera.max.core.traffic_package.china_telecom;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.opera.max.core.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

public final class PackageCache {
    private final List<Province> entries;
    private final long timestamp;

    /**
     * Creates an empty list sized for the count about to be read.
     */
    PackageCache(int initialCapacity, long timestamp) {
        entries = new ArrayList<Province>(initialCapacity);
        this.timestamp = timestamp;
    }

    /**
     * Wraps the caller's list directly.
     */
    PackageCache(List<Province> provinces, long timestamp) {
        entries = provinces;
        this.timestamp = timestamp;
    }

    private static PackageCache decode(String str) {
        if (!TextUtils.isEmpty(str)) {
            int count = str.length();
            // Two characters make one byte, so a 10-character string gives 5 bytes.
            byte[] bytes = new byte[count / 2];
            // each byte is stored as two characters 'a'..'p', high nibble first
            for (int i = 0; i < count; i += 2) {
                // Example: "bc" gives (1 << 4) + 2 = 0x12.
                bytes[i / 2] = (byte) (str.charAt(i) - 97 << 4);
                bytes[i / 2] += (byte) (str.charAt(i + 1) - 97);
            }
            ByteArrayInputStream byte_array_input;
            DataInputStream data_input_stream;
            byte_array_input = new ByteArrayInputStream(bytes);
            data_input_stream = new DataInputStream(byte_array_input);
            try {
                PackageCache packageCache;
                long timestamp = data_input_stream.readLong();
                int product = data_input_stream.readInt();
                packageCache = new PackageCache(product, timestamp);
                for (int i = 0; i < product; ++i) {
                    // Provinces are read in stored order, and each one consumes its own records
                    // from the same stream.
                    packageCache.entries.add(i, Province.read(data_input_stream));
                }
                return packageCache;
            } catch (Exception err) {
                // unreadable data is treated as no cache
            } finally {
                // The stream is closed on both the success and the error path.
                IoUtils.closeQuietly(data_input_stream);
            }
        }
        return null;
    }

    public static PackageCache load(SharedPreferences preferences, String key) {
        return decode(preferences.getString(key, ""));
    }
}
