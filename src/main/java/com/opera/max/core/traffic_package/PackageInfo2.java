/*
 * Plain mutable holder that pairs a key and a value with a count.
 */
package com.opera.max.core.traffic_package;

public final class PackageInfo2 {
    public int count;
    public String value;
    public String key;
}
