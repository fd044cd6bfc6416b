/*
 * Plain holder of a key, a string value and a count, with no behaviour of its own.
 */
package com.opera.max.core.traffic_package;

public final class PackageInfo {
    public String key;
    public String value;
    public int count;
}
