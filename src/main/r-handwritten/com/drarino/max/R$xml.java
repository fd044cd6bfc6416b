/*
 * Holds the resource ID of the file_paths XML resource.
 */
package com.drarino.max;

public final class R$xml {
    public static final int file_paths = 0x7f050000;
}
