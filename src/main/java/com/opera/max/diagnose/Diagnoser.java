/*
 * Singleton that builds a DiagnoseResult from the resource monitor's average CPU and memory
 * figures and a level held in this object. The level starts as SlowPerformance and changes only
 * through setLevel.
 */
package com.opera.max.diagnose;

import android.content.Context;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.config.ResourceMonitor;
import com.drarino.max.sdk.R;

public final class Diagnoser {
    private static final Diagnoser INSTANCE = new Diagnoser();
    private PerformanceLevel level;

    private Diagnoser() {
        this.level = PerformanceLevel.SlowPerformance;
    }

    public final DiagnoseResult diagnose() {
        int averageCpu = ResourceMonitor.getInstance().getAverageCpu();
        int averageMemory = ResourceMonitor.getInstance().getAverageMemory();
        PerformanceLevel performanceLevel = this.level;
        Context appContext = ApplicationEnvironment.getAppContext();
        // lowCpu holds when the CPU average is below 30. Memory is divided by 1024 with integer
        // truncation before the comparison with 60, so 61439 gives 59 (low) and 61440 gives 60
        // (not low). Only LargeMemory selects the large-memory suggestion; None and
        // SlowPerformance share the slow-performance string.
        return new DiagnoseResult(performanceLevel, averageCpu < 30, averageMemory / 1024 < 60, appContext.getResources().getString(performanceLevel == PerformanceLevel.LargeMemory ? R.string.drarino_diagnose_large_memory_suggestion : R.string.drarino_diagnose_slow_performance_suggestion));
    }

    public static Diagnoser getInstance() {
        return INSTANCE;
    }

    public final void setLevel(PerformanceLevel performanceLevel) {
        this.level = performanceLevel;
    }
}
