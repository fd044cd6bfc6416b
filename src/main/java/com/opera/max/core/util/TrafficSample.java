package com.opera.max.core.util;

public final class TrafficSample {
    final long dayEnd;
    long cellularTime;
    long noNetworkTime;
    /**
     * otherTime is only filled when loading from file.
     */
    long otherTime;
    long wifiTime;

    public TrafficSample(final long n) {
        this.cellularTime = 0L;
        this.noNetworkTime = 0L;
        this.otherTime = 0L;
        this.wifiTime = 0L;
        // dayEnd holds endOfDay of the given time. onNetworkChanged treats any later time as a
        // new day.
        this.dayEnd = DayUtils.endOfDay(n);
    }

    public final void addCellularTime(final long n) {
        this.cellularTime += n;
    }

    public final void addNoNetworkTime(final long n) {
        this.noNetworkTime += n;
    }

    public final void addWifiTime(final long n) {
        this.wifiTime += n;
    }
}
