/*
 * Callback for a query result tied to a SIM slot number, carrying the parsed figures and the
 * outcome.
 */
package com.opera.max.core.traffic_package;

public interface SlotListener {
    public void onQueryResult(int slot, QueryResult item, QueryResult2 result);
}
