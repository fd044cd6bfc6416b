/*
 * Reads the MIUI and EMUI version properties once, when the class loads, and exposes whether the
 * ROM is MIUI and whether its MIUI version name is V6.
 */
package com.opera.max.core.util;

import android.text.TextUtils;

public final class RomUtils {
    private static String miuiVersionName;
    private static String emuiVersionName;
    private static boolean isMiui;
    private static boolean isEmui;
    static {
        miuiVersionName = DeviceInfo.getSystemProperty("ro.miui.ui.version.name");
        emuiVersionName = DeviceInfo.getSystemProperty("ro.build.version.emui");
        isMiui = !TextUtils.isEmpty(miuiVersionName);
        isEmui = !TextUtils.isEmpty(emuiVersionName);
    }
    public static boolean isMiuiV6() {
        if (isMiui) {
            // equalsIgnoreCase means a property value of v6 matches as well.
            return "V6".equalsIgnoreCase(miuiVersionName);
        } else {
            return false;
        }
    }

    public static boolean hasMiui() {
        return isMiui;
    }
}
