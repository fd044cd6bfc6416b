/*
 * Pairs a contact name with a phone list that callers fill after construction.
 */
package com.opera.max.ui.v5.trafficsell;

import java.util.ArrayList;
import java.util.List;

public final class ContactInfo {
    public final String name;
    public final List<String> phones;

    public ContactInfo(String name) {
        this.name = name;
        this.phones = new ArrayList<String>();
    }
}
