/*
 * Loads native libraries either through the normal loader or by absolute path from copies under
 * the app's data directory. When the installer left the first library out of nativeLibraryDir, the
 * libraries in resolvedNames are copied from the APK assets for the ABI into libDir. Each copy is
 * checked by size and by a verified flag in UserSettings, and loadLibrary then uses those copies.
 * The extracted flag makes extraction a one-time step until a copy fails.
 */
package com.opera.max.core.util;

import android.content.Context;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class NativeLibLoader {
    private static Context appContext = ApplicationEnvironment.getAppContext();
    /**
     * The runtime is treated as 64-bit when java.library.path mentions /system/lib64, which
     * selects the arm64-v8a asset folder over armeabi.
     */
    private static final boolean is64BitRuntime = System.getProperty("java.library.path", "").contains("/system/lib64");

    private static final String dataDir = appContext.getApplicationInfo().dataDir;

    private static final String abiLibDir = is64BitRuntime ? "libs/arm64-v8a" : "libs/armeabi";

    private static final String libDir = dataDir + File.separator + abiLibDir;

    /**
     * Set only after every library in resolvedNames has copied or verified, so a failure lets a
     * later call retry.
     */
    private static boolean extracted = false;

    private static final ArrayList<String> libNames = new ArrayList<String>();
    private static final ArrayList<String> extraNames = new ArrayList<String>();
    private static String[] resolvedNames;
    static {
        libNames.add(System.mapLibraryName("native_vpn"));
        if (extraNames.size() != 0) {
            resolvedNames = StringUtils.concat(libNames.toArray(new String[libNames.size()]),
                    extraNames.toArray(new String[extraNames.size()]));
        }
        else {
            resolvedNames = libNames.toArray(new String[libNames.size()]);
        }
    }
    /**
     * Returns true only when a context exists and the first library file is absent from the system
     * native library directory, which is when copies in libDir are needed.
     */
    private static boolean useExtractedLibs() {
        if (appContext != null) {
            if (FileUtils.fileExists(appContext.getApplicationInfo().nativeLibraryDir + File.separator +
                    resolvedNames[0])) {
                return false;
            }
            return true;
        }
        else return false;
    }

    public static void loadLibrary(String name) {
        if (useExtractedLibs()) {
            // System.load needs a full path, built from libDir plus the platform file name for
            // name.
            System.load(libDir + File.separator + System.mapLibraryName(name));
        } else {
            System.loadLibrary(name);
        }
    }

    /**
     * Should run before loadLibrary whenever extracted copies are used, since loadLibrary does not
     * extract anything itself.
     */
    public static void extractLibs(boolean forceExtract) {
        if (extracted) return;
        if (useExtractedLibs()) {
            extracted = true;
            final String libDirPath = libDir;

            File outdir = new File(libDirPath);
            // make directory if not exists or path is a file
            if (!outdir.exists() || !outdir.isDirectory()) {
                outdir.delete();
                outdir.mkdirs();
            }

            for (String libName : resolvedNames) {
                if (!extractLib(forceExtract, libName, libDirPath, abiLibDir)) {
                    extracted = false;
                }
            }
        }
    }

    private static boolean extractLib(boolean forceExtract, final String libName, final String cacheDir, final String srcDir) {
        UserSettings settings = UserSettings.getInstance();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            final String outFilePath = cacheDir + File.separator + libName;
            in = appContext.getResources().getAssets().open(
                    srcDir + File.separator + libName);

            // Forcing extraction leaves the size at -1, which never equals available(), so the
            // asset is always recopied.
            long extractedSize = -1L;
            if (!forceExtract) {
                File extractedFile = new File(outFilePath);
                extractedSize = extractedFile.exists() ? extractedFile.length() : -1L;
            }
            // Example: an existing 120,000-byte copy with a 120,000-byte asset and the verified
            // flag set is kept; a size mismatch or a cleared flag triggers a copy.
            if (extractedSize != in.available() || !settings.isFileVerified(outFilePath)) {
                // Cleared before copying and set only after, so a copy that fails partway is
                // redone next time.
                settings.setFileVerified(outFilePath, false);
                out = new FileOutputStream(outFilePath);
                FileUtils.copyStream(in, out);
                File outFile = new File(outFilePath);
                // Read and execute permission are granted to all users, not just the owner.
                outFile.setReadable(true, false);
                outFile.setExecutable(true, false);
                settings.setFileVerified(outFilePath, true);
            }

            return true;
        } catch (Exception e) {
            return false;
        } finally {
            IoUtils.closeAll(in, out);
        }
    }
}
