package com.opera.max.crashhandler;

import com.opera.max.crashhandler.swiggenerated.AndroidCrashInfo;
import com.opera.max.crashhandler.swiggenerated.AndroidMapInfo;
import com.opera.max.crashhandler.swiggenerated.AndroidUnwindedLogData;

/**
 * The native crash handler in libcrash_handler, which CrashHandler.init loads first.
 */
final class NativeCrashHandler {

    private NativeCrashHandler() {
    }

    /** Installs the native handler; Java thread stacks of a dump go to the given file. */
    static native void create(String javaStacksDumpPath);

    /** Takes a dump of the running process's threads now. */
    static native void handleDumpOnDemand();

    /** The threads of the last dump, or null when there is none. */
    static native AndroidCrashInfo getCrashInfoList();

    /** Reads the process's memory mappings again. */
    static native void regenerateMapInfoList();

    static native AndroidMapInfo getMapInfoList();

    /** Fills data with native frame number frame of the thread crashInfo and returns it. */
    static native AndroidUnwindedLogData getUnwindedLogData(AndroidUnwindedLogData data, AndroidCrashInfo crashInfo, int frame);
}
