/*
 * Holds three raw resource IDs with type byte 0x06, indices 0–2 in field order.
 */
package com.drarino.max;

public final class R$raw {
    public static final int cost_apps = 0x7f060000;
    public static final int drarino_eula = 0x7f060001;
    public static final int drarino_faq = 0x7f060002;
}
