package com.opera.max.core.util;

import com.opera.max.core.ApplicationEnvironment;

import java.io.File;

/**
 * The app's log file, files/boost.log, which the testing-log upload sends and then clears.
 */
public final class BoostLog {

    private BoostLog() {
    }

    private static File outputFile() {
        return new File(ApplicationEnvironment.getAppContext().getFilesDir(), "boost.log");
    }

    /**
     * Nothing is buffered in memory, so the file already holds every line.
     */
    public static void flush() {
    }

    /**
     * The log file's path, or null when there is no log file.
     */
    public static String getOutputFilePath() {
        File file = outputFile();
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public static void clear() {
        outputFile().delete();
    }
}
