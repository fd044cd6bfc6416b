package com.opera.max.core.upgrade;

/**
 * How a ProfileUpdater check ended: a new profile was fetched, or not.
 */
public enum UpdateStatus {
    HAVE_UPDATE, NO_UPDATE, TIME_OUT, UNKNOWN
}
