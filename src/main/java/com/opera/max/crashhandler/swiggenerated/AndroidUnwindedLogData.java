/*
 * A read-only record of one unwound native frame: the unwind status, the symbol and library names,
 * and two program-counter values, all read back through getters.
 */
package com.opera.max.crashhandler.swiggenerated;

/**
 * One unwound native frame, filled by NativeCrashHandler.getUnwindedLogData.
 */
public final class AndroidUnwindedLogData {
    /**
     * No setters exist here; every field is written by the native fill.
     */
    private AndroidCrashHandlerStatus status;
    private String symbol_name;
    private String library_name;
    private long pc_offset;
    private long relative_pc;

    public AndroidCrashHandlerStatus getStatus() {
        return status;
    }

    public String getSymbol_name() {
        return symbol_name;
    }

    public String getLibrary_name() {
        return library_name;
    }

    public long getPc_offset() {
        return pc_offset;
    }

    public long getRelative_pc() {
        return relative_pc;
    }
}
