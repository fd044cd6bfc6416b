package com.opera.max.core.util;

import com.google.gson.reflect.TypeToken;

/**
 * Type token SparseArrayAdapter uses when writing.
 */
final class SparseArrayOfTypeToken extends TypeToken {
    final SparseArrayAdapter adapter;

    SparseArrayOfTypeToken(SparseArrayAdapter sparseArrayAdapter) {
        this.adapter = sparseArrayAdapter;
    }
}
