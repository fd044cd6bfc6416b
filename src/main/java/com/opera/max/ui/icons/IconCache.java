/*
 * Keeps an LRU cache of app icons keyed by uid, with gray variants stored under the negated key in
 * the same map. A lookup checks this map, then the other registered caches through DefaultIcons.
 * It then either loads on the calling thread or posts a RoundIconTask or GrayIconTask to a lazily
 * started HandlerThread and returns a shared placeholder. Background results reach the UI through
 * the EventBus. Loaded icons are scaled to the default icon's size. release() unregisters from
 * DefaultIcons, empties the map and stops the worker thread.
 */
package com.opera.max.ui.icons;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.LruCache;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.IconUtil;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;

import java.util.Map;

public class IconCache {
    /**
     * These static copies are filled once on first use and pin the shared drawables for the life
     * of the process, unlike the weak references in DefaultIcons.
     */
    private static Drawable defaultIcon;
    private static Drawable grayIcon;
    private static Drawable defaultIconCopy;
    private static Drawable grayIconCopy;
    private static PackageManager packageManager;
    static {
        packageManager = ApplicationEnvironment.getAppContext().getPackageManager();
    }
    
    LruCache<Integer, Drawable> iconCache;
    private boolean asyncLoad;
    private HandlerThread iconThread;
    private Handler iconHandler;

    // Gray icons are stored under the negated key
    static int toCacheKey(int key, boolean isGray) {
        // For example, uid 10050 maps to 10050 for the round icon and to -10050 for the gray one.
        return isGray ? -key : key;
    }

    public IconCache(int size) {
        ApplicationManager.getInstance();
        iconCache = new LruCache<Integer, Drawable>(size);
        DefaultIcons defaultIcons = DefaultIcons.getInstance();
        // Registration lets other caches find icons loaded here; release() removes it.
        defaultIcons.register(this);
    }

    public final Drawable getIcon(int storageKey, boolean isSync) {
        Drawable r;
        // Special uids never get a per-app icon and share the default one.
        if (ApplicationManager.isSpecialUid(storageKey)) {
            r = getDefaultIcon();
        } else {
            r = iconCache.get(toCacheKey(storageKey, false));
            if (r == null) {
                r = DefaultIcons.getInstance().findInOtherCaches(storageKey, this);
                if (r == null) {
                    // On the async path the caller gets the shared default copy now, and the real
                    // icon arrives later through RoundIconTask's EventBus post. A repeat request
                    // made before that load finishes posts another task.
                    if (!isSync) {
                        // Load on the worker thread and show a placeholder meanwhile
                        getIconHandler().post(new RoundIconTask(this, storageKey));
                        r = getDefaultIconCopy();
                    } else {
                        r = loadRoundIcon(storageKey);
                    }
                }
            }
        }
        return r;
    }

    public final Drawable getIcon(int storageKey) {
        // asyncLoad is false until setAsyncLoad is called, so by default this loads on the calling
        // thread.
        return getIcon(storageKey, !asyncLoad);
    }

    public final Drawable getAppGrayIcon(int storageKey) {
        Drawable r;
        if (ApplicationManager.isSpecialUid(storageKey)) {
            r = getGrayIcon();
        } else {
            r = iconCache.get(toCacheKey(storageKey, true));
            if (r == null) {
                // Gray lookups skip the other caches here. loadGrayIcon consults them when it
                // needs a round icon to convert.
                if (asyncLoad) {
                    getIconHandler().post(new GrayIconTask(this, storageKey));
                    r = getGrayIconCopy();
                } else {
                    r = loadGrayIcon(storageKey);
                }
            }
        }
        return r;
    }

    public final void setAsyncLoad(boolean isAsync) {
        asyncLoad = isAsync;
    }

    final Drawable loadRoundIcon(int uid) {
        Drawable roundIcon = loadAppIcon(uid);
        if (roundIcon != null) {
            iconCache.put(toCacheKey(uid, false), roundIcon);
        }
        return roundIcon;
    }

    private static Drawable loadAppIcon(int key) {
        Drawable icon = null;
        Drawable fallback = getDefaultIcon();
        AppRecord app = ApplicationManager.getInstance().getApp(key);
        // Records with children get the default icon, and so does uid 1013.
        if (app != null && !app.hasChildren()) {
            if (app.getUid() == 1013) {
                icon = getDefaultIcon();
            } else if (!app.hasChildren()) {
                // If the package is not found, icon stays null and the default icon is returned.
                try {
                    Drawable applicationIcon = packageManager.getApplicationIcon(app.getPackageName());
                    // The default icon's intrinsic size is the scaling target, so a loaded icon
                    // matches the placeholder it replaces.
                    int width = fallback.getIntrinsicWidth();
                    int height = fallback.getIntrinsicHeight();
                    if (applicationIcon != null) {
                        // Scale the app icon to the size of the default icon
                        icon = IconUtil.toDrawable(IconUtil.scaleBitmap(IconUtil.toBitmap(applicationIcon), width, height));
                    }
                } catch (PackageManager.NameNotFoundException e) {}
            }
        }
        // The result is null only if the default icon is.
        return icon == null ? fallback : icon;
    }

    final Drawable loadGrayIcon(int storageKey) {
        Drawable grayIcon;
        if (ApplicationManager.isSpecialUid(storageKey)) {
            grayIcon = getGrayIcon();
        } else {
            Drawable icon = iconCache.get(toCacheKey(storageKey, false));
            if (icon == null) {
                icon = DefaultIcons.getInstance().findInOtherCaches(storageKey, this);
            }
            if (icon == null) {
                icon = loadAppIcon(storageKey);
            }
            // Identity check: an app showing the default icon reuses the shared gray default
            // instead of converting it again.
            if (icon == getDefaultIcon()) {
                grayIcon = getGrayIcon();
            } else {
                grayIcon = IconUtil.toGray(icon);
            }
        }
        if (grayIcon != null) {
            // Special uids also get their gray default stored in the map.
            iconCache.put(toCacheKey(storageKey, true), grayIcon);
        }
        return grayIcon;
    }

    public final void resizeCache(int newSize) {
        // The cache only grows; a size at or below the current maximum is ignored. The new cache
        // gets four spare slots, so resizing to 20 gives capacity 24. snapshot lists the least
        // recently used entries first, so copying keeps the access order.
        if (newSize > iconCache.maxSize()) {
            LruCache<Integer, Drawable> newCache = new LruCache<Integer, Drawable>(newSize + 4);
            Map<Integer, Drawable> snapshot = iconCache.snapshot();
            assert snapshot != null;
            if (snapshot != null) {
                for (Map.Entry<Integer, Drawable> entry : snapshot.entrySet()) {
                    newCache.put(entry.getKey(), entry.getValue());
                }
            }
            // The old map is emptied only after its entries are copied, so the new map keeps every
            // drawable.
            iconCache.evictAll();
            iconCache = newCache;
        }
    }

    public static Drawable getDefaultIcon() {
        if (defaultIcon == null) {
            synchronized (IconCache.class) {
                if (defaultIcon == null) {
                    defaultIcon = DefaultIcons.getInstance().getDefaultIcon();
                }
            }
        }
        return defaultIcon;
    }

    private static Drawable getGrayIcon() {
        if (grayIcon == null) {
            synchronized (IconCache.class) {
                if (grayIcon == null) {
                    grayIcon = DefaultIcons.getInstance().getGrayIcon();
                }
            }
        }
        return grayIcon;
    }

    public static Drawable getDefaultIconCopy() {
        if (defaultIconCopy == null) {
            synchronized (IconCache.class) {
                if (defaultIconCopy == null) {
                    defaultIconCopy = DefaultIcons.getInstance().getDefaultIconCopy();
                }
            }
        }
        return defaultIconCopy;
    }

    public static Drawable getGrayIconCopy() {
        if (grayIconCopy == null) {
            synchronized (IconCache.class) {
                if (grayIconCopy == null) {
                    grayIconCopy = DefaultIcons.getInstance().getGrayIconCopy();
                }
            }
        }
        return grayIconCopy;
    }

    public final void clearCache() {
        iconCache.evictAll();
    }

    private Handler getIconHandler() {
        Handler result;
        if (iconHandler == null) {
            synchronized (this) {
                if (iconHandler == null) {
                    assert iconThread == null;
                    iconThread = new HandlerThread("AppsIconsCacheHandlerThread");
                    iconThread.start();
                    iconHandler = new Handler(iconThread.getLooper());
                }
            }
        }
        result = iconHandler;
        return result;
    }

    public final void release() {
        DefaultIcons defaultIcons = DefaultIcons.getInstance();
        defaultIcons.unregister(this);
        iconCache.evictAll();
        // Pending tasks are dropped and the thread quits. A later async request starts a new
        // thread, since both fields are reset to null.
        if (iconHandler != null) {
            synchronized (this) {
                if (iconHandler != null) {
                    iconHandler.removeCallbacksAndMessages(null);
                    iconThread.quit();
                    iconThread = null;
                    iconHandler = null;
                }
            }
        }
    }
}
