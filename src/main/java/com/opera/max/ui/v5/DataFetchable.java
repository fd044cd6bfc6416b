package com.opera.max.ui.v5;

/**
 * Supplies the start and end times for a given index.
 */
public interface DataFetchable {

    long getStartTime(int index);

    long getEndTime(int index);
}
