/*
 * Two ways a package query can be carried out, as reported by QueryResult2.getQueryType.
 */
package com.opera.max.core.traffic_package;

public enum QueryType {
    SMS,
    CT;
}
