/*
 * Detects MIUI and EMUI from system properties read once at class load, and builds an Intent that
 * opens a vendor screen where the user can grant this app's overlay permission.
 * getPermissionSettingsIntent first calls hasOverlayPermission and returns null when the
 * permission is already held. Otherwise it picks an Intent based on the MIUI or EMUI version. It
 * returns null when no branch matches or when no activity resolves the chosen Intent. The overlay
 * check uses the app-op service through reflection on API 19 and above, and a bit in the
 * application flags on older releases.
 */
package com.opera.max.core.util;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VendorPermissions {

    /**
     * Both properties are read once during class initialisation; an empty or missing value leaves
     * the matching detection flag false.
     */
    private static String MIUI_VERSION = DeviceInfo.getSystemProperty("ro.miui.ui.version.name");
    private static String EMUI_VERSION = DeviceInfo.getSystemProperty("ro.build.version.emui");
    private static boolean miuiDetected = !TextUtils.isEmpty(MIUI_VERSION);
    private static boolean emuiDetected = !TextUtils.isEmpty(EMUI_VERSION);

    /**
     * Takes the digits that follow an underscore in the EMUI property, so EmotionUI_3.0 yields 3.
     * Returns 0 when EMUI is absent, when the pattern finds no match, or when parsing fails.
     */
    private static int getEmuiVersion() {
        int version = 0;
        if (emuiDetected) {
            Pattern pattern = Pattern.compile("\\w+_(\\d+).*");
            Matcher matcher = pattern.matcher(EMUI_VERSION);
            if (matcher.find()) {
                try {
                    version = Integer.parseInt(matcher.group(1));
                } catch (Exception e) {
                }
            }
        }
        return version;
    }

    /**
     * On V6 this targets the security-center permission editor by package name; otherwise it
     * targets the settings-app editor by the app's uid. The result is null when no activity
     * resolves the Intent, so callers never receive an unlaunchable one.
     */
    private static Intent buildMiuiPermissionIntent() {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        Context context = ApplicationEnvironment.getAppContext();
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        if (isMiuiV6()) {
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", packageName);
        } else {
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            }
            intent.setClassName("com.android.settings",
                    "com.miui.securitycenter.permission.AppPermissionsEditor");
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
        }

        if (packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES).size() <= 0) {
            intent = null;
        }

        return intent;
    }

    public static Intent getPermissionSettingsIntent() {
        Intent intent = null;

        if (!hasOverlayPermission()) {

            if (miuiDetected) {
                // MIUI V5 goes to the standard app-details screen rather than a MIUI-specific
                // editor.
                boolean miuiV5 = miuiDetected && "V5".equalsIgnoreCase(MIUI_VERSION);
                if (miuiV5) {
                    final int apiLevel = Build.VERSION.SDK_INT;
                    final String packageName = ApplicationEnvironment.getAppContext().getPackageName();
                    // API 9 and above has the public details action with a package: URI. Older
                    // releases launch InstalledAppDetails directly, passing the package name under
                    // "pkg" on API 8 and under the longer key before that.
                    if (apiLevel >= 9) {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                                .parse("package:" + packageName));
                    } else {
                        intent = new Intent();
                        final String appPkgName =
                            (apiLevel == 8 ? "pkg" : "com.android.settings.ApplicationPkgName");
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings",
                                "com.android.settings.InstalledAppDetails");
                        intent.putExtra(appPkgName, packageName);
                    }
                } else if (isMiuiV6()) {
                    intent = buildMiuiPermissionIntent();
                }
            } else if (emuiDetected && getEmuiVersion() > 2) {
                intent = new Intent();
                intent.setClassName("com.huawei.systemmanager",
                        "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
                if (ApplicationEnvironment.getAppContext().getPackageManager().queryIntentActivities(intent,
                        PackageManager.GET_ACTIVITIES).size() <= 0) {
                    intent = null;
                }
            }
        }
        return intent;
    }

    public static boolean hasOverlayPermission() {
        // Below API 19 there is no app-op service, so a fixed bit in the application info flags is
        // tested instead.
        if (Build.VERSION.SDK_INT >= 19) {
            return checkAppOpAllowed();
        } else {
            return (ApplicationEnvironment.getAppContext().getApplicationInfo().
                    flags & 0x8000000) == 0x8000000;
        }
    }

    public static boolean isMiuiV6() {
        return miuiDetected && "V6".equalsIgnoreCase(MIUI_VERSION);
    }

    public static boolean isMiui() {
        return miuiDetected;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOpAllowed() {
        // The method returns false when reflection throws or the call yields null, so any failure
        // counts as not allowed.
        if (Build.VERSION.SDK_INT >= 19) {
            Context context = ApplicationEnvironment.getAppContext();
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // 24 is the system alert window app op
                final Integer mode = (Integer) ReflectUtils.invokeMethod(appOps, "checkOp",
                        new Class<?>[] {
                                Integer.TYPE, Integer.TYPE, String.class
                        },
                        Integer.valueOf(24),
                        Binder.getCallingUid(),
                        context.getPackageName());

                return mode != null && mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ex) {
            }
        }
        return false;
    }
}
