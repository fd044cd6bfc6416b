/*
 * Empty event posted on the EventBus once the database handles are open.
 */
package com.opera.max.core.database;

public final class ReadyMarker {
}
