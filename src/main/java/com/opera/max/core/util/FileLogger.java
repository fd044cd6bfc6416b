package com.opera.max.core.util;

import com.opera.max.core.ApplicationEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's log file: flush() writes this process's current log buffer (logcat) to
 * files/FileLogger.log, replacing the previous copy.
 */
public final class FileLogger {
    private FileLogger() {
    }

    public static void flush() {
        File file = new File(ApplicationEnvironment.getAppContext().getFilesDir(), "FileLogger.log");
        InputStream input = null;
        OutputStream output = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[] {"logcat", "-d",
                    "--pid=" + android.os.Process.myPid()});
            input = process.getInputStream();
            output = new FileOutputStream(file, false);
            FileUtils.copyStream(input, output);
        } catch (IOException e) {
            // No log tool on this system: the previous file stays as it was.
        } finally {
            IoUtils.closeAll(input, output);
            if (process != null) {
                process.destroy();
            }
        }
    }
}
