package com.opera.max.core;

// native call java implementation types table
public enum NativeCallType {
    /**
     * Its ordinal (0) is the funType code checked in call_fun. Reordering or inserting entries
     * changes that code.
     */
    UPLOAD_STREAMWATCHER_LOG
}
