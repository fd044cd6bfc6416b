/*
 * Returns the app's own signing certificates as one string, joining each signature's toCharsString
 * hex text in the order PackageManager returns them. It returns null when the app's package cannot
 * be found, and an empty string when no signatures are present. The UsedByNative marker means
 * callers may exist only in native code.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.opera.max.core.ApplicationEnvironment;

@UsedByNative
public class PackageUtils {
    private static final String TAG = PackageUtils.class.getSimpleName();

    private PackageUtils() {
    }

    @UsedByNative
    public static String getPackageSignatures() {
        Context appContext = ApplicationEnvironment.getAppContext();
        PackageManager pm = appContext.getPackageManager();
        StringBuilder signatures = new StringBuilder();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appContext.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] packageSignatures = packageInfo.signatures;
            if (packageSignatures != null) {
                for (Signature signature : packageSignatures) {
                    signatures.append(signature.toCharsString());
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // null here is different from the empty string returned when the package exists but
            // has no signatures.
            return null;
        }

        return signatures.toString();
    }
}
