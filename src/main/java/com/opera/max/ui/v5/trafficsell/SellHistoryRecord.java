/*
 * One purchase-history entry: a name, a phone and the last update time in epoch milliseconds.
 */
package com.opera.max.ui.v5.trafficsell;

final class SellHistoryRecord {
    String name;
    String phone;
    boolean selected;
    long updateTime;

    /**
     * Stamps the current time; used for a new purchase.
     */
    public SellHistoryRecord(String name, String phone) {
        this.name = name;
        this.phone = phone;
        this.updateTime = System.currentTimeMillis();
    }

    /**
     * Keeps a stored time; used when loading from preferences.
     */
    public SellHistoryRecord(String name, String phone, long updateTime) {
        this.name = name;
        this.phone = phone;
        this.updateTime = updateTime;
    }
}
