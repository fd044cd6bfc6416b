package com.opera.max.core.interop;

/**
 * Byte counts of one app uid, summed over the native usage records: plain records (two counters)
 * in usage, extended records (three counters) in extendedUsage.
 */
public final class UidTraffic {
    public final int uid;
    public final Usage usage = new Usage();
    public final ExtendedUsage extendedUsage = new ExtendedUsage();

    public UidTraffic(int uid) {
        this.uid = uid;
    }

    public static final class Usage {
        private long wifi;
        private long mobile;

        /**
         * Returns whether the record carried any bytes.
         */
        public final boolean add(long wifi, long mobile) {
            this.wifi += wifi;
            this.mobile += mobile;
            return wifi != 0 || mobile != 0;
        }

        public final long getWifi() {
            return wifi;
        }

        public final long getMobile() {
            return mobile;
        }
    }

    public static final class ExtendedUsage {
        private long wifi;
        private long cellular;
        private long vpn;

        /**
         * Returns whether the record carried any bytes.
         */
        public final boolean add(long wifi, long cellular, long vpn) {
            this.wifi += wifi;
            this.cellular += cellular;
            this.vpn += vpn;
            return wifi != 0 || cellular != 0 || vpn != 0;
        }

        public final long getWifi() {
            return wifi;
        }

        public final long getCellular() {
            return cellular;
        }

        public final long getVpn() {
            return vpn;
        }
    }
}
