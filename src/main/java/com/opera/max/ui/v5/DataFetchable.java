package com.opera.max.ui.v5;

/**
 * Supplies the used and free bytes for a given index.
 */
public interface DataFetchable {

    long getUsedBytes(int index);

    long getFreeBytes(int index);
}
