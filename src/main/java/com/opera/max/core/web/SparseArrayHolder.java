/*
 * setItemsFrom makes this holder refer to the other holder's array instance, so both then share
 * one array.
 */
package com.opera.max.core.web;

import android.util.SparseArray;

/**
 * Holds a replaceable <tt>SparseArray</tt> under synchronization.
 */
public final class SparseArrayHolder {

    private SparseArray<TimedCounter> items;

    public SparseArrayHolder(SparseArray<TimedCounter> initialItems) {
        items = initialItems;
    }

    public synchronized void setItemsFrom(SparseArrayHolder other) {
        items = other.items;
    }

    public synchronized SparseArray<TimedCounter> getItems() {
        return items;
    }

}
