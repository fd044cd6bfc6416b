/*
 * Records the connection state at a single instant on the timeline, with start equal to end.
 */
package com.opera.max.ui.v5.timeline;

public final class TimelineItemConnection extends TimelineItem {
    private final ConnectionState connectionStatus;

    public TimelineItemConnection(long timestamp, ConnectionState connectionStatus) {
        super(TimelineItemType.CONNECTION_STATUS, timestamp, timestamp);
        // A null state is stored as NO_CONNECTION, so getConnectionStatus never returns null.
        this.connectionStatus = connectionStatus == null ? ConnectionState.NO_CONNECTION : connectionStatus;
    }

    public final ConnectionState getConnectionStatus() {
        return this.connectionStatus;
    }

}
