/*
 * Static helpers that close resources. They skip null arguments and swallow close failures so
 * cleanup code such as finally blocks can call them unconditionally.
 */
package com.opera.max.core.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Selector;
import java.util.Scanner;
import java.util.zip.ZipFile;

public final class IoUtils {
    private static final Class<?>[] closableTypes = {
        ZipFile.class, Socket.class, ServerSocket.class, DatagramSocket.class,
        Selector.class, Scanner.class
    };

    /**
     * Closes the given objects, ignoring any {@code IOException}s and {@code null}s.
     */
    public static void closeAll(Closeable... closables) {
        // Each entry is closed independently, so one IOException does not stop the rest from
        // closing; unchecked exceptions still propagate.
        for (Closeable closable : closables) {
            if (closable != null) {
                try {
                    closable.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Closes a ZipFile, ignoring any {@code IOException} and {@code null}.
     */
    public static void closeZip(ZipFile closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Delegates to closeAll with one argument, so it has the same null and IOException behaviour.
     */
    public static void closeQuietly(Closeable closable) {
        closeAll(closable);
    }

    /**
     * Closes the CsvReader's underlying reader and, unlike closeAll, swallows every Exception
     * rather than only IOException.
     */
    public static void closeQuietly(CsvReader input) {
        if (input != null) {
            try {
                input.reader.close();
            } catch (Exception exc) {
                // ignored
            }
        }
    }
}
