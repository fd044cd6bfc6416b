/*
 * Gson type adapter that reads and writes an Android SparseArray with elements of a given class.
 * Writing serialises the whole array through a plain Gson using the SparseArray-of-T type; reading
 * first parses into a SparseArray of Object and then converts each value to the requested class.
 */
package com.opera.max.core.util;

import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

final class SparseArrayAdapter<T> extends TypeAdapter<SparseArray<T>> {
    private final Gson mGson = new Gson();
    private final Class<T> mClassOfT;
    private final Type mTypeOfSparseArrayOfT = new SparseArrayOfTypeToken(this).getType();
    private final Type mTypeOfSparseArrayOfObject = new SparseArrayOfObjectTypeToken(this).getType();

    public SparseArrayAdapter(Class<T> classOfT) {
        this.mClassOfT = classOfT;
    }

    @Override
    public final void write(JsonWriter writer, SparseArray<T> sparseArray) throws IOException {
        // A null array is written as JSON null, and JSON null is read back as null.
        if (sparseArray == null) {
            writer.nullValue();
        } else {
            this.mGson.toJson(this.mGson.toJsonTree(sparseArray, this.mTypeOfSparseArrayOfT), writer);
        }
    }

    @Override
    public final SparseArray<T> read(JsonReader reader) throws IOException {
        SparseArray<T> sparseArray = null;
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
        } else {
            SparseArray<Object> rawArray = (SparseArray) this.mGson.fromJson(reader, this.mTypeOfSparseArrayOfObject);
            sparseArray = new SparseArray<>(rawArray.size());
            for (int i = 0; i < rawArray.size(); i++) {
                int keyAt = rawArray.keyAt(i);
                Object value = rawArray.get(keyAt);
                // re-read each loosely parsed value as T
                JsonElement element = value == null ? JsonNull.INSTANCE : this.mGson.toJsonTree(value, value.getClass());
                Class<T> cls = this.mClassOfT;
                Object converted = element == null ? null : this.mGson.fromJson(new JsonTreeReader(element), cls);
                // Primitives.wrap maps a primitive class such as int.class to Integer, so the cast
                // succeeds on the boxed value.
                sparseArray.put(keyAt, Primitives.wrap(cls).cast(converted));
            }
        }
        return sparseArray;
    }
}
