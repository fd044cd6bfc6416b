/*
 * Chooses how a slot's package usage is queried: by SMS or by CT.
 */
package com.opera.max.core.traffic_package;

public enum PackageQueryType {
    SMS, CT
}
