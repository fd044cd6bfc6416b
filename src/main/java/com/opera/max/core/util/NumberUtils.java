package com.opera.max.core.util;

/**
 * Utility for limiting numbers to ranges.
 */
public final class NumberUtils {
    /**
     * Clamps the specified value-to-clamp to be within the range [0, 199].
     *
     * @param valueToClamp The value to clamp to the range.
     * @return The clamped value.
     */
    public static int clampToRange(int valueToClamp) {
        // Example: -5 gives 0, 250 gives 199, 42 stays 42.
        return Math.min(Math.max(valueToClamp, 0), 199);
    }

    /**
     * Clamps the specified value-to-clamp to be within the range [minRatio, 1].
     *
     * @param valueToClamp The value to clamp to the range.
     * @param minRatio the min range
     * @return The clamped value.
     */
    public static float clampFloat(float valueToClamp, float minRatio) {
        // Example: minRatio 0.2 turns 0.1 into 0.2 and 1.5 into 1. If minRatio exceeds 1, the
        // result is always 1.
        return Math.min(Math.max(valueToClamp, minRatio), 1.0f);
    }
}
