package com.opera.max.core.upgrade;

/**
 * The keys of the online configuration JSON; each name is the key as it stands in the JSON.
 */
enum ConfigKey {
    apc, efw, ctPackageBuy, directedApps, directedHosts, compressApps, dmUploadEnabled, dmUploadInterval,
    forceUseSmsQuery, showQuestionnaire, afe, tltdp, trafficActivity, turboServer, interval, oem_upgrade_ping,
    cmccPackageBuyList, turboStreamWatcherOptions, httpDNS
}
