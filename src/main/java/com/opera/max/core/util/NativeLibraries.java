/*
 * Loads the app's native libraries. When the installed native library directory lacks the first
 * library in the list, it uses copies extracted from the APK assets into the app data directory
 * instead. extractLibraries copies every listed library into that directory, and loadLibrary then
 * loads from it with System.load. extractLibraries must therefore run before loadLibrary whenever
 * the installed copy is missing. The ABI folder is chosen once, at class load, from
 * java.library.path.
 */
package com.opera.max.core.util;

import android.content.Context;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class NativeLibraries {

    private static Context appContext = ApplicationEnvironment.getAppContext();
    /**
     * The device counts as 64-bit when java.library.path includes /system/lib64.
     */
    private static final boolean is64Bit = System.getProperty("java.library.path", "").contains("/system/lib64");
    private static final String dataDir = appContext.getApplicationInfo().dataDir;
    /**
     * The same relative path names the asset folder and the target folder under the data
     * directory.
     */
    private static final String abiDir = is64Bit ? "libs/arm64-v8a" : "libs/armeabi";
    private static final String libDir = dataDir + File.separator + abiDir;
    /**
     * Prevents repeated extraction within the process. It is reset to false when any library
     * fails, so a later call retries all of them.
     */
    private static boolean extracted = false;

    private final static ArrayList<String> libNames = new ArrayList<>();
    static {
        // On Android, mapLibraryName turns "native_vpn" into libnative_vpn.so.
        libNames.add(System.mapLibraryName("native_vpn"));
        libNames.add(System.mapLibraryName("crash_handler"));
    }
    private final static ArrayList<String> excludedLibs = new ArrayList<>();
    /**
     * excludedLibs is empty here, so libs holds exactly the two mapped names in libNames.
     */
    private static String[] libs = excludedLibs.size() == 0
            ? libNames.toArray(new String[libNames.size()])
            : StringUtils.concat(libNames.toArray(new String[libNames.size()]),
                                excludedLibs.toArray(new String[excludedLibs.size()]));

    /**
     * Checks only libs[0] in the system-installed library directory. It returns false when there
     * is no context.
     */
    private static boolean isLibraryMissing() {
        if (appContext != null) {
            String nativeLibDir = appContext.getApplicationInfo().nativeLibraryDir;
            String libPath = nativeLibDir + File.separator + libs[0];
            File binFile = new File(libPath);
            if (! binFile.exists()) {
                return true;
            }
        }
        return false;
    }

    public static void loadLibrary(String name) {
        if (isLibraryMissing()) {
            System.load(libDir + File.separator + System.mapLibraryName(name));
        } else {
            System.loadLibrary(name);
        }
    }

    public static void extractLibraries(boolean forceOverwriteLibs) {
        if (!extracted && isLibraryMissing()) {
            extracted = true;

            File libDirectory = new File(libDir);
            // If something other than a directory occupies the path, it is deleted and the
            // directory is created in its place.
            if (!libDirectory.exists() || !libDirectory.isDirectory()) {
                libDirectory.delete();
                libDirectory.mkdirs();
            }

            for (String lib : libs) {
                // A failure does not stop the loop, so the remaining libraries are still copied.
                if (!extractLibrary(forceOverwriteLibs, lib, libDir, abiDir)) {
                    extracted = false;
                }
            }
        }
    }

    /**
     * Returns false on any exception. Unless overwriting is forced, it copies only when the file
     * size differs from the asset's available() count or when the settings flag keyed by the
     * destination path is not true.
     */
    private static boolean extractLibrary(boolean forceOverwriteLibs, String libName, String toDir, String fromDir) {
        boolean ok = true;
        UserSettings settings = UserSettings.getInstance();
        InputStream in = null;
        FileOutputStream out = null;

        try {
            String dest = toDir + File.separator + libName;
            in = appContext.getResources().getAssets().open(fromDir + File.separator + libName);

            boolean perfoperformExtra = true;
            if(!forceOverwriteLibs) {
                File f = new File(dest);
                // A missing file gets length -1, which never equals available(), so it is always
                // copied.
                long fileLength = f.exists() ? f.length() : -1;
                perfoperformExtra = fileLength != in.available() || !settings.getBoolean(dest);
            }

            if (perfoperformExtra) {
                // The flag is cleared before writing and set after, so an interrupted copy leaves
                // it false and is redone next time.
                settings.setBoolean(dest, false);
                out = new FileOutputStream(dest);
                StreamUtil.copy(in, out);
                File badFile = new File(dest);
                // Readable and executable by everyone, not only the owner.
                badFile.setReadable(true, false);
                badFile.setExecutable(true, false);
                settings.setBoolean(dest, true);
            }
        } catch (Exception e) {
            ok = false;
        } finally {
            IoUtils.closeAll(in, out);
        }

        return ok;
    }
}
