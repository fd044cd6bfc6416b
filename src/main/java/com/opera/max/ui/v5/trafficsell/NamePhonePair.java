/*
 * Holds one immutable pair of name and phone strings, either of which may be null.
 */
package com.opera.max.ui.v5.trafficsell;

public final class NamePhonePair {

    public final String name;
    public final String phone;

    public NamePhonePair(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }
}
