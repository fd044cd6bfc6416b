/*
 * Lazily creates an IconCache of a fixed size, or holds one supplied from elsewhere. It tracks
 * ownership so release() shuts down an owned cache but only clears a borrowed one.
 */
package com.opera.max.ui.icons;

public final class IconCacheHolder {
    private final int size;
    public boolean asyncLoad;
    public IconCache cache;
    private boolean ownsCache;

    public IconCacheHolder(int size) {
        this.size = size;
    }

    public final IconCache getCache() {
        if (cache == null) {
            cache = new IconCache(size);
            ownsCache = true;
        }
        return cache;
    }

    public final void setCache(IconCache cache) {
        // Releases the current cache first. Only a supplied cache gets the holder's asyncLoad
        // flag; getCache does not set it on a cache it creates.
        release();
        ownsCache = false;
        this.cache = cache;
        if (this.cache != null) {
            this.cache.setAsyncLoad(asyncLoad);
        }
    }

    public final void release() {
        if (cache != null) {
            if (ownsCache) {
                cache.release();
            } else {
                cache.clearCache();
            }
            cache = null;
        }
    }
}
