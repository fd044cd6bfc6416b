/*
 * Seven application event kinds as bare constants carrying no data.
 */
package com.opera.max.core.web;

enum AppEvent {
    TimeUp,
    Initialization,
    VpnPreparationStateChanged,
    SettingsChanged,
    RunningStateChanged,
    DateTimeSet,
    FirstTimeUserGuideCompleted
}
