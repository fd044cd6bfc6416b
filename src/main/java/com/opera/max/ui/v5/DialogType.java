/*
 * Single-constant enum naming the daily traffic limit setting dialog.
 */
package com.opera.max.ui.v5;

enum DialogType {
    POP_DAILY_TRAFFIC_LIMIT_SETTING_DIALOG,
}
