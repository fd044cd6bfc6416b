/*
 * Single unit of work run by a Dispatcher; the task in BaseQuery calls its onUpdate.
 */
package com.opera.max.core.traffic_package;

public interface Task {
    void execute();
}
