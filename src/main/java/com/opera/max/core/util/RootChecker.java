/*
 * Runs one command through the su shell, unless the run-silently user setting is on, and reports
 * true only if the shell exits with status zero.
 */
package com.opera.max.core.util;

import java.io.DataOutputStream;

import com.opera.max.core.UserSettings;

public class RootChecker {
    private static final String TAG = RootChecker.class.getSimpleName();

    public RootChecker() {
    }

    public static boolean runAsSu(String command) {
        return !UserSettings.getInstance().isRunSilently() && runViaShell(command, "su");
    }

    private static boolean runViaShell(String command, String shell) {
        boolean succeeded = false;
        DataOutputStream stream = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(shell);
            stream = new DataOutputStream(process.getOutputStream());
            // The command and then exit are written to the shell's stdin; the stream is closed
            // only after waitFor, so without exit the shell would keep reading and waitFor would
            // block.
            stream.writeBytes(command + "\n");
            stream.flush();
            stream.writeBytes("exit\n");
            stream.flush();
            int exitCode = process.waitFor();
            succeeded = exitCode == 0;
        } catch (Exception e) {
            // any failure means the command did not run
        } finally {
            IoUtils.closeQuietly(stream);
            // The stream is closed before the process is destroyed, and destroy runs after a
            // normal exit too.
            if (process != null) {
                process.destroy();
            }
        }

        return succeeded;
    }
}
