/*
 * Three levels; only LargeMemory makes Diagnoser pick the large-memory suggestion.
 */
package com.opera.max.diagnose;

public enum PerformanceLevel {
    None,
    SlowPerformance,
    LargeMemory
}
