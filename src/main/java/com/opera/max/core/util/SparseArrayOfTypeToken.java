/*
 * TypeToken subclass that captures SparseArray<T>, which SparseArrayAdapter uses as the type when
 * serialising.
 */
package com.opera.max.core.util;

import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;

final class SparseArrayOfTypeToken<T> extends TypeToken<SparseArray<T>> {
    final SparseArrayAdapter adapter;

    SparseArrayOfTypeToken(SparseArrayAdapter sparseArrayAdapter) {
        this.adapter = sparseArrayAdapter;
    }
}
