/*
 * Captures crashes and writes each one as a report under the app's logs directory through a
 * CrashLogger, here FileCATMultipartLogger. init loads the native library and installs a Java
 * uncaught-exception handler and the native handler. Native crashes arrive in handleNativeCrash
 * and Java ones in handleJavaCrash. Both build the report in a fixed order: header, executable
 * library mappings, metadata extras, then per-thread sections. Any exception drops the partial
 * report. Each crash also sets a flag in shared preferences, which the matching did...Occur method
 * reports once and then clears.
 */
package com.opera.max.crashhandler;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.util.NativeLibraries;
import com.opera.max.crashhandler.swiggenerated.ACH;
import com.opera.max.crashhandler.swiggenerated.AndroidCrashContext;
import com.opera.max.crashhandler.swiggenerated.AndroidCrashHandlerStatus;
import com.opera.max.crashhandler.swiggenerated.AndroidCrashInfo;
import com.opera.max.crashhandler.swiggenerated.AndroidJavaThreadInfo;
import com.opera.max.crashhandler.swiggenerated.AndroidLogMessage;
import com.opera.max.crashhandler.swiggenerated.AndroidMapInfo;
import com.opera.max.crashhandler.swiggenerated.AndroidUnwindedLogData;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.Map;

/**
 * NDK crash handler class. Before using it call init().
 * init() loads the native library and installs the Java and native crash handlers.
 */
public class CrashHandler {
	/**
	 * Keys and file name for the crash flags; setCrashOccured sets the flags, and the two
	 * did...Occur methods read and reset them.
	 */
	private static final String PREF_NATIVE_CRASH = "native.crash.occured";
	private static final String PREF_JAVA_CRASH = "java.crash.occured";
	private static final String PREF_FILENAME = "crash.preferences";
	private static final String NATIVE_LIBRARY = "crash_handler";

	/**
	 * Opened by init, or lazily by the two query methods so that they work before init;
	 * setCrashOccured expects it to be set already.
	 */
	private static SharedPreferences sPreferences;

    /**
     * Where one report is written: the header first, then its sections; finish completes it and
     * dropReport discards it.
     */
    interface CrashLogger {
        void prepareLogHeader(String filename, String header) throws IOException;

        void append(String log) throws IOException;

        void finish() throws IOException;

        /**
         * Called from the catch blocks of the send methods, so it declares no exception.
         */
        void dropReport();
    }

    /**
     * Shared with CrashSenderService, which uploads and deletes the reports it finds in this
     * directory.
     */
    public static String getLogsDirectory(final Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separatorChar + "logs";
    }

	/**
	 * Set only after NativeLibraries.loadLibrary returns without throwing.
	 */
	static boolean sNativeLibLoaded;

    private static void loadLibrary() {
        NativeLibraries.loadLibrary(NATIVE_LIBRARY);
        sNativeLibLoaded = true;
    }

    /**
     * Directory each FileCATMultipartLogger is created in; it stays null until init reaches it.
     */
    private static File filesDir;

	/**
	 * Loads library and initializes the Java and native crash handlers.
	 * @param context context of caller's application
	 */
	public static void init(Context context) {

    	// initialize Crash Extras
		CrashExtras.setContext(context);

        loadLibrary();

		// Passes 0077 to setUmask before the logs directory is created.
		NativeUtils.setUmask(0077);
		filesDir = new File(getLogsDirectory(context));
		// If the directory neither exists nor can be made, init stops here: no preferences are
		// opened and neither crash handler is installed.
		if (!filesDir.exists() && !filesDir.mkdir())
			return;
		sPreferences = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
		// The new handler is built with whatever default handler was installed before it.
		Thread.setDefaultUncaughtExceptionHandler(new JavaCrashHandler(Thread.getDefaultUncaughtExceptionHandler()));
        // The native side is given the path of crash_java.log in the files root, not in the logs
        // directory.
        NativeCrashHandler.create(getJavaStacksDumpPath(context));
	}

    /**
     * Read-and-clear: returns true once per recorded native crash, then false until the next one.
     * commit writes the reset synchronously.
     */
    public static boolean didNativeCrashOccur(Context context) {
        if (sPreferences == null) {
            sPreferences = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        }
        boolean result = sPreferences.getBoolean(PREF_NATIVE_CRASH, false);
        if (result) {
            sPreferences.edit().putBoolean(PREF_NATIVE_CRASH, false).commit();
        }
        return result;
    }

    /**
     * Same read-and-clear rule as didNativeCrashOccur, for the Java crash flag.
     */
    public static boolean didJavaCrashOccur(Context context) {
        if (sPreferences == null) {
            sPreferences = context.getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        }
        boolean result = sPreferences.getBoolean(PREF_JAVA_CRASH, false);
        if (result) {
            sPreferences.edit().putBoolean(PREF_JAVA_CRASH, false).commit();
        }
        return result;
    }

    /**
     * true selects the native key and false the Java key. commit is synchronous, so the flag is
     * stored before the report is built.
     */
    private static void setCrashOccured(boolean nativeCrashes) {
        sPreferences.edit().putBoolean(nativeCrashes ? PREF_NATIVE_CRASH : PREF_JAVA_CRASH, true).commit();
    }

    /**
     * Order: fetch the crash list, set the flag, write the report, then count the crash in
     * StatsCollector. A failed write is dropped inside sendCrashDump, so the flag and the count
     * are still recorded.
     */
    public static void handleNativeCrash() {
        AndroidCrashInfo crashInfo = NativeCrashHandler.getCrashInfoList();
        setCrashOccured(true);
        sendCrashDump(crashInfo);
        StatsCollector.getInstance().reportCrash();
    }

    static void handleJavaCrash(Throwable exception) {
        // Asks the native side for an on-demand dump before the crash list is read below.
        NativeCrashHandler.handleDumpOnDemand();
        setCrashOccured(false);
        AndroidCrashInfo crashInfo = NativeCrashHandler.getCrashInfoList();

        // With no native crash data, falls back to a report built only from Java thread stacks.
        if (crashInfo == null) {
            sendReducedCrashDump(exception);
        } else {

            // Zero depth makes sendCallStack emit no native frames, and a null context leaves the
            // Registers section empty, so only the Java exception text remains.
            crashInfo.setStack_depth(0);
            crashInfo.setCrash_context(null);
            // Deletes the head of the Java stack list until only its last node remains; for
            // example, nodes A, B, C leave C as the sole entry. Without a list, a fresh node is
            // created.
            if (crashInfo.getJava_stack() != null) {
                AndroidJavaThreadInfo th = crashInfo.getJava_stack().getNext();
                while (th != null) {
                    crashInfo.getJava_stack().delete();
                    crashInfo.setJava_stack(th);
                    th = th.getNext();
                }
            } else {
                crashInfo.setJava_stack(new AndroidJavaThreadInfo());
            }
            String javaStack = exceptionToString(exception);

            crashInfo.getJava_stack().setInfo(javaStack);
            // The stack text's hashCode in hex goes to the logger as its second argument, e.g.
            // hashCode 255 gives "ff". Equal stack texts always give equal strings.
            sendCrashDump(crashInfo, Integer.toHexString(javaStack.hashCode()));
            StatsCollector.getInstance().reportCrash();
        }
    }

    /**
     * Null gives an empty string. Tabs that printStackTrace puts before each frame are removed.
     */
    private static String exceptionToString(Throwable t) {
        if (t == null)
            return "";
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString().replaceAll("\t", "");
    }

    /**
     * Locale.US keeps number formatting the same whatever the device locale is.
     */
    private static String formatString(String fmt, Object ... args) {
        return String.format(Locale.US, fmt, args);
    }

    /**
     * Builds a report for a Java crash without native crash data. Map info is regenerated first so
     * the library list is current, then the Java stacks of the current thread and all other
     * threads are written. Any exception drops the report and is not rethrown. It is synchronized
     * with sendCrashDump, so only one report is built at a time.
     */
    public static synchronized void sendReducedCrashDump(Throwable exception) {
        CrashLogger crashLogger = null;
        try {
            crashLogger = new FileCATMultipartLogger(filesDir);
            NativeCrashHandler.regenerateMapInfoList();
            sendCrashLogFileHeader(crashLogger);
            sendMapsInfoList(crashLogger);
            sendExtraInfo(crashLogger);
            sendCrashException(crashLogger, exception);
            crashLogger.finish();
        } catch (Exception e) {
            if (crashLogger != null) {
                crashLogger.dropReport();
            }
        }
    }

    /**
     * The crashing thread is written first with the real exception. Every other live thread
     * follows, using one reused Throwable whose stack is replaced with that thread's frames.
     */
    private static void sendCrashException(CrashLogger crashLogger, Throwable exception) throws IOException {
        Map<Thread, StackTraceElement[]> map = Thread.getAllStackTraces();

        sendThreadInfo(crashLogger, Thread.currentThread(), exception);

        Throwable anotherException = new Throwable();

        for (Map.Entry<Thread, StackTraceElement[]> info : map.entrySet()) {
            if (info.getKey().getId() != Thread.currentThread().getId()) {
                anotherException.setStackTrace(info.getValue());
                sendThreadInfo(crashLogger, info.getKey(), anotherException);
            }
        }
    }

    /**
     * Section layout: thread id, name, priority, state, optional group, then the stack text.
     */
    private static void sendThreadInfo(CrashLogger crashLogger, Thread thread, Throwable exception) throws IOException {
        StringBuilder logFile = new StringBuilder();
        final String newLine = "\n";

        logFile.append(formatString("[Thread: %d]" + newLine, thread.getId()));

        logFile.append("[[Java info]]" + newLine);

        logFile.append(formatString("\"%s\" prio=%d %s" + newLine, thread.getName(), thread.getPriority(),
                thread.getState().toString()));

        if (thread.getThreadGroup() != null) {
            logFile.append(formatString("group=\"%s\"" + newLine, thread.getThreadGroup().getName()));
        }
        logFile.append("[[Stack trace]]" + newLine);

        String exStr = exceptionToString(exception);
        // For threads other than the caller, the placeholder Throwable's own first line is cut.
        // For example, "java.lang.Throwable" followed by "at a.b()" keeps only "at a.b()".
        logFile.append(thread.getId() != Thread.currentThread().getId()
                ? exStr.substring(exStr.indexOf('\n') + 1) // cutoff first line
                : exStr).append(newLine);
        crashLogger.append(logFile.toString());
    }

    /**
     * Lives in the files root beside the logs directory rather than inside it, so the sender
     * service does not list it as a report.
     */
    private static String getJavaStacksDumpPath(Context context) {
        return context.getFilesDir() + "/crash_java.log";
    }

    private static synchronized void sendCrashDump(AndroidCrashInfo crashInfo) {
        sendCrashDump(crashInfo, null);
    }

    /**
     * Report for the native path. Unlike sendReducedCrashDump it does not regenerate map info, and
     * it writes the native crash list instead of live Java threads. A null uuid comes from the
     * one-argument overload.
     */
    private static synchronized void sendCrashDump(AndroidCrashInfo crashInfo, String uuid) {
        CrashLogger crashLogger = null;
        try {
            crashLogger = new FileCATMultipartLogger(filesDir, uuid);
            sendCrashLogFileHeader(crashLogger);
            sendMapsInfoList(crashLogger);
            sendExtraInfo(crashLogger);
            sendCrashInfoList(crashLogger, crashInfo);
            crashLogger.finish();
        } catch (Exception e) {
            if (crashLogger != null) {
                crashLogger.dropReport();
            }
        }
    }

    private static void sendCallStack(CrashLogger crashLogger, AndroidCrashInfo crashInfo) throws IOException {
        StringBuilder logFile = new StringBuilder();
        final String empty = "";
        final String lBracket = "[";
        final String rBracket = "]";
        final String doubleLBracket = lBracket + lBracket;
        final String doubleRBracket = rBracket + rBracket;
        final String stack_trace_label = "Stack trace";
        final String newLine = "\n";

        logFile.append(doubleLBracket + stack_trace_label + doubleRBracket + newLine);

        // Clamps the depth in the crash info itself, so the loop below never asks for more than
        // ACH.ANDROID_STACK_MAX_DEPTH frames.
        if (ACH.ANDROID_STACK_MAX_DEPTH < crashInfo.getStack_depth()) {
            crashInfo.setStack_depth(ACH.ANDROID_STACK_MAX_DEPTH);
        }

        for (int i = 0, end = crashInfo.getStack_depth(); i < end; ++i) {
            AndroidUnwindedLogData stackData = NativeCrashHandler.getUnwindedLogData(new AndroidUnwindedLogData(), crashInfo, i);
            AndroidCrashHandlerStatus status = stackData.getStatus();

            if (status == AndroidCrashHandlerStatus.ACHS_OK) {
                if (stackData.getSymbol_name() != null) {
                    if (stackData.getPc_offset() != 0) {
                        // Example: frame 3 at relative pc 0x1a2b in libc.so, symbol abort, offset
                        // 12, gives "#03  pc 00001a2b  libc.so (abort + 12)". A zero offset drops
                        // the "+ n" part, and a missing symbol drops the parentheses.
                        logFile.append(formatString("#%02d  pc %08x  %s (%s + %d)", i,
                                stackData.getRelative_pc(),
                                stackData.getLibrary_name(),
                                stackData.getSymbol_name(), stackData.getPc_offset()));
                    } else {
                        logFile.append(formatString("#%02d  pc %08x  %s (%s)", i,
                                stackData.getRelative_pc(),
                                stackData.getLibrary_name(), stackData.getSymbol_name()));
                    }
                } else {
                    logFile.append(formatString("#%02d  pc %08x  %s", i,
                            stackData.getRelative_pc(),
                            stackData.getLibrary_name()));
                }
                logFile.append(newLine);
            } else if (status == AndroidCrashHandlerStatus.ACHS_FAILURE) {
                // A failed unwind gets a deaddead line naming the cause; a status not listed here
                // adds no line for that frame.
                logFile.append(formatString("#%02d  pc deaddead  <undefined failure during stack unwinding>" + newLine, i));
            } else if (status == AndroidCrashHandlerStatus.ACHS_MEMORY_READ_ERROR) {
                logFile.append(formatString("#%02d  pc deaddead  <memory read error during stack unwinding>" + newLine, i));
            } else if (status == AndroidCrashHandlerStatus.ACHS_UNSUPPORTED) {
                logFile.append(formatString("#%02d  pc deaddead  <unsupported unwinding data>" + newLine, i));
            }
        }

        // Concatenate all Java stack data from the crashInfo struct
        for (AndroidJavaThreadInfo threadInfo = crashInfo.getJava_stack(); threadInfo != null; threadInfo = threadInfo.getNext()) {
            // Entries are appended with no separator between them; a null info string adds
            // nothing.
            logFile.append(threadInfo.getInfo() != null ? threadInfo.getInfo() : empty);
        }
        logFile.append(newLine);
        crashLogger.append(logFile.toString());
    }

    /**
     * Each node of the linked crash list gets its thread info, registers and call stack, in that
     * order.
     */
    private static void sendCrashInfoList(CrashLogger crashLogger, AndroidCrashInfo crashInfo) throws IOException {
        for (; crashInfo != null; crashInfo = crashInfo.getNext()) {
            sendThreadInfo(crashLogger, crashInfo);
            sendThreadRegisters(crashLogger, crashInfo);
            sendCallStack(crashLogger, crashInfo);
        }
    }

    /**
     * Must be the first call on a logger. The header reads APP-CRASHLOG V1, client name, version,
     * build number, CPU ABI and Android version, followed by a blank line.
     */
    private static void sendCrashLogFileHeader(CrashLogger crashLogger) throws IOException {
        String versionName = CrashExtras.getVersionName();

        String crashLogFileHeader = formatString("APP-CRASHLOG V1 %s %s %s Android %s/%s\n\n",
                "CrashClient", versionName,
                CrashExtras.getBuildNumber(),
                CrashExtras.getCpuAbi(),
                CrashExtras.getAndroidVersionName());

        crashLogger.prepareLogHeader(CrashExtras.getCrashlogFilename(), crashLogFileHeader);
    }

    private static void sendExtraInfo(CrashLogger crashLogger) throws IOException {
        final String metadata = "[metadata]" + "\n";

        StringBuilder logFile = new StringBuilder(metadata);

        logFile.append(CrashExtras.getAllExtras());
        logFile.append("\n");
        crashLogger.append(logFile.toString());
    }

    /**
     * Only mappings with the execute permission bit are listed, one per line as start-end in hex,
     * then the name. For example, 0x1000 to 0x2000 for libfoo.so gives "1000-2000 libfoo.so".
     */
    private static void sendMapsInfoList(CrashLogger crashLogger) throws IOException {
        final String label = "[Used libraries]";
        final String newLine = "\n";

        crashLogger.append(label + newLine);

        for (AndroidMapInfo mi = NativeCrashHandler.getMapInfoList(); mi != null; mi = mi.getNext()) {
            if ((mi.getPermissions() & ACH.ANDROID_MAP_INFO_PERMISSION_EXECUTE) != 0) {
                crashLogger.append(formatString(
                        "%x-%x %s" + newLine, mi.getStart(),
                                mi.getEnd(), mi.getName()));
            }
        }
        crashLogger.append(newLine);
    }

    /**
     * Native-path counterpart of the Java sendThreadInfo: the header lines plus the Java header
     * strings gathered by the native side.
     */
    private static void sendThreadInfo(CrashLogger crashLogger, AndroidCrashInfo crashInfo) throws IOException {
        StringBuilder logFile = new StringBuilder();
        final String newLine = "\n";
        final String empty = "";

        logFile.append(formatString("[Thread: %d]" + newLine, crashInfo.getTid()));
        logFile.append("[[Java info]]" + newLine);
        for (AndroidJavaThreadInfo threadInfo = crashInfo.getJava_header(); threadInfo != null; threadInfo = threadInfo.getNext()) {
            logFile.append(threadInfo.getInfo() != null ? threadInfo.getInfo() : empty);
        }
        crashLogger.append(logFile.toString());
    }

    private static void sendThreadRegisters(CrashLogger crashLogger, AndroidCrashInfo crashInfo) throws IOException {
        StringBuilder logFile = new StringBuilder();
        final String newLine = "\n";

        logFile.append("[[Registers]]" + newLine);
        AndroidCrashContext context = crashInfo.getCrash_context();
        if (context != null) {
            AndroidLogMessage logMessage = context.GetLogMessage();
            if (logMessage != null) {
                logFile.append(logMessage.getMessage());
                // Deletes the SWIG log message object once its text has been appended.
                logMessage.delete();
            }
        }
        crashLogger.append(logFile.toString());
    }
}
