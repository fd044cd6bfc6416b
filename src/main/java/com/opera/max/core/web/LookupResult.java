/*
 * Lookup record: host is fixed, address stays null and ipv6 false until a lookup fills them, and
 * cacheTtl is always 900.
 */
package com.opera.max.core.web;

public final class LookupResult {

    public String address;

    public final String host;

    public final int cacheTtl;

    public boolean ipv6;

    public LookupResult(String host) {
        this.host = host;
        this.address = null;
        this.ipv6 = false;
        this.cacheTtl = 900;
    }

}
