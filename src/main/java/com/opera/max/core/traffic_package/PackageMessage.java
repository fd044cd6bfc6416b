/*
 * Marker type for messages that pass between package query tasks and output listeners.
 */
package com.opera.max.core.traffic_package;

public interface PackageMessage {}
