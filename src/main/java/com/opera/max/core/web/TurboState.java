/*
 * Stages in run order; TurboChecker advances by ordinal, so reordering changes the flow.
 */
package com.opera.max.core.web;

enum TurboState {
    IDLE,
    CHECK_TURBO_SERVER,
    CHECK_WITH_VPN_ON,
    CHECK_WITH_VPN_OFF,
    RESTART_VPN,
    REPORT,
    DONE
}
