/*
 * Two constants, StartSleepMode and EndSleepMode, with no attached data.
 */
package com.opera.max.core.web;

enum SleepModeAction {
    StartSleepMode,
    EndSleepMode
}
