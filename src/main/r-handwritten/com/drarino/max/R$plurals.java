/*
 * Holds five plural resource IDs with type byte 0x0d: indices 1–4 follow field order, and the last
 * field, v2_plurals_years, holds 0.
 */
package com.drarino.max;

public final class R$plurals {
    public static final int v2_plurals_days = 0x7f0d0001;
    public static final int v2_plurals_hours = 0x7f0d0002;
    public static final int v2_plurals_minutes = 0x7f0d0003;
    public static final int v2_plurals_seconds = 0x7f0d0004;
    public static final int v2_plurals_years = 0x7f0d0000;
}
