/*
 * Per-slot operator query interface handed out by SimQueryProvider: brand, province and query code
 * settings, slot status and error readouts, starting a query, and a listener for results. Slot ids
 * follow the INVALID_SLOT_ID rule: 0 for a single slot, 0 or 1 for dual slots.
 */
package com.opera.max.core.operator;

public interface SimQuery {

    boolean isReady(int slotId);

    String getBrand(int slotId);

    void setBrand(int slotId, String value);

    String getProvince(int slotId);

    void setProvince(int slotId, String value);

    int getQueryType(int slotId);

    int getSlotStatus(int slotId);

    int getState(int slotId, int index);

    int getErrorCode(int slotId);

    int getRetryCount(int slotId);

    String getQueryCode(int slotId);

    boolean setQueryCode(int slotId, String value);

    boolean query(int slotId, int i, int j, int k, int l, boolean flag);

    boolean setOperator(int slotId, String value);

    boolean setCredentials(String username, String password);

    boolean setSlotName(int slotId, String value);

    void registerListener(QueryListener listener);

    void start();

    void stop();


}
