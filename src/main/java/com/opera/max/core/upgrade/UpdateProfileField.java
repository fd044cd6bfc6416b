/*
 * Names the fields an update profile carries, from ping interval to APK checksum.
 */
package com.opera.max.core.upgrade;

enum UpdateProfileField {
    pingInterval,
    updateTitle,
    description,
    notification,
    url,
    versionCode,
    showCancel,
    allowUpgrade,
    apkMd5
}
