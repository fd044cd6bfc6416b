/*
 * Two icon variants; isRound is true only for ROUND.
 */
package com.opera.max.core.web;

public enum IconShape {
    ROUND,
    GRAY;

    public final boolean isRound() {
        return this == ROUND;
    }
}
