/*
 * Holds the one menu resource ID, with type byte 0x0e and entry index 0.
 */
package com.drarino.max;

public final class R$menu {
    public static final int v5_menu = 0x7f0e0000;
}
