/*
 * Callback interface that receives a package message to submit.
 */
package com.opera.max.core.traffic_package;

public interface QueryStateListener {
    void submit(PackageMessage message);
}
