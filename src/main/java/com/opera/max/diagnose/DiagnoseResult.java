/*
 * Immutable result of Diagnoser.diagnose: the stored performance level, the low-CPU and low-memory
 * flags, and a suggestion string read from resources.
 */
package com.opera.max.diagnose;

public final class DiagnoseResult {
    public final String suggestion;
    public final PerformanceLevel level;
    public final boolean lowCpu;
    public final boolean lowMemory;

    public DiagnoseResult(PerformanceLevel level, boolean lowCpu, boolean lowMemory, String suggestion) {
        this.level = level;
        this.lowCpu = lowCpu;
        this.lowMemory = lowMemory;
        this.suggestion = suggestion;
    }
}
