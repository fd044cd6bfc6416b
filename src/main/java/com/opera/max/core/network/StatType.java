/*
 * Lists the reported counters. Each constant's ordinal is its list index in StatsCollector and its
 * preference and JSON key, so reordering or inserting constants changes the keys.
 */
package com.opera.max.core.network;

enum StatType {
    PlaceHolder,
    OneKeyOptimizePressPv,
    SleepModeTogglePv,
    NetworkAccessTogglePv,
    TrafficQueryPv,
    TrafficBuyPv,
    TimelinePv,
    SavingStatPv,
    SavingOn,
    SavingTogglePv,
    UILaunchPv,
    VpnReqPv,
    VpnApprovedPv,
    UpgradeReqPv,
    UpgradeSucPv,
    CrashPv,
    AppLaunchPv,
    AppFgRunningTime,
    AppRunningTime,
    MasterNotiClickPv,
    TotalWifiTraffic,
    TotalCellTraffic,
    TotalCellSaved,
}
