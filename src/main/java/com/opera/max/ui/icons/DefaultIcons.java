/*
 * A process-wide singleton lazily builds the default app icon, its gray version and separate
 * copies of both. It holds each only through a weak reference and rebuilds it after collection. It
 * also keeps weak references to the IconCache instances, which register on construction and
 * unregister on release, so that findInOtherCaches lets one cache reuse a round icon another has
 * loaded. The methods that touch that list synchronize on the instance and purge dead entries
 * first.
 */
package com.opera.max.ui.icons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.IconUtil;
import com.drarino.max.sdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class DefaultIcons {
    private static volatile DefaultIcons instance;
    /**
     * Each getter checks for a cleared reference and recreates the drawable, so these may be
     * collected whenever no caller holds them.
     */
    private WeakReference<Drawable> def, gray, copyOfDef, copyOfGray;
    final List<WeakReference<IconCache>> caches;

    private DefaultIcons() {
        caches = new ArrayList<WeakReference<IconCache>>();
    }

    // Looks up a round icon in the registered caches other than the requesting one
    synchronized Drawable findInOtherCaches(int uid, IconCache requester) {
        purge(null);
        for (WeakReference<IconCache> ref : caches) {
            IconCache cache = ref.get();
            // Skips collected caches, caches with no map, and the requester, whose own map its
            // caller has already checked.
            if (cache == null || cache == requester || cache.iconCache == null) {
                continue;
            }
            // Only round icons are shared: the key is the plain uid, never the negated gray key.
            Drawable icon = cache.iconCache.get(IconCache.toCacheKey(uid, false));
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    public static DefaultIcons getInstance() {
        DefaultIcons result;
        // Double-checked locking; the volatile field makes another thread see a fully built
        // instance.
        if (instance == null) {
            synchronized (DefaultIcons.class) {
                if (instance == null) {
                    instance = new DefaultIcons();
                }
            }
        }
        result = instance;
        return result;
    }

    public final Drawable getDefaultIcon() {
        Drawable d = this.def != null ? this.def.get() : null;
        if (d == null) {
            Context context = ApplicationEnvironment.getAppContext();
            PackageManager pm = context.getPackageManager();
            d = pm.getDefaultActivityIcon();
            if (d == null) {
                d = context.getResources().getDrawable(R.drawable.ic_default_app_icon);
            }
            d = IconUtil.normalize(d);
            this.def = new WeakReference<Drawable>(d);
        }
        return d;
    }

    public final Drawable getGrayIcon() {
        Drawable d = gray != null ? gray.get() : null;
        if (d == null) {
            d = IconUtil.toGray(getDefaultIcon());
            gray = new WeakReference<Drawable>(d);
        }
        return d;
    }

    public final Drawable getDefaultIconCopy() {
        Drawable d = copyOfDef != null ? copyOfDef.get() : null;
        if (d == null) {
            // newDrawable gives a separate Drawable from the same constant state, so a caller
            // changing its bounds or alpha leaves the shared default untouched.
            d = getDefaultIcon().getConstantState().newDrawable();
            copyOfDef = new WeakReference<Drawable>(d);
        }
        return d;
    }

    public final Drawable getGrayIconCopy() {
        Drawable d = copyOfGray != null ? copyOfGray.get() : null;
        if (d == null) {
            d = getGrayIcon().getConstantState().newDrawable();
            copyOfGray = new WeakReference<Drawable>(d);
        }
        return d;
    }

    public final synchronized void register(IconCache cache) {
        purge(null);
        caches.add(new WeakReference<IconCache>(cache));
    }

    public final synchronized void unregister(IconCache cache) {
        purge(cache);
    }

    /**
     * Removes entries whose cache was collected or equals excluded. The index steps back after
     * each removal so the element shifted into slot i is not skipped.
     */
    final void purge(IconCache excluded) {
        for (int i = 0; i < caches.size(); i++) {
            WeakReference<IconCache> ref = caches.get(i);
            IconCache cache = ref.get();
            if (cache == null || cache == excluded) {
                ref.clear();
                caches.remove(i--);
            }
        }
    }
}
