/*
 * TypeToken subclass that captures the generic type SparseArray<Object>, so Gson can parse into a
 * SparseArray of loosely typed values.
 */
package com.opera.max.core.util;

import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;

final class SparseArrayOfObjectTypeToken extends TypeToken<SparseArray<Object>> {
    final SparseArrayAdapter adapter;

    SparseArrayOfObjectTypeToken(SparseArrayAdapter sparseArrayAdapter) {
        this.adapter = sparseArrayAdapter;
    }
}
