/*
 * Creates one AppCache on the first call and returns it to every caller; locking on the holder
 * makes concurrent first calls build it only once, preferring the application context.
 */
package cache;

import android.content.Context;

import telephony.AppCache;

public final class CacheHolder {
    public AppCache cache;
    public static final CacheHolder instance = new CacheHolder();

    public static AppCache getCache(Context context) {
        synchronized(CacheHolder.instance) {
            if(CacheHolder.instance.cache == null) {
                CacheHolder.instance.cache = new AppCache((context.getApplicationContext() != null ? context.getApplicationContext() : context));
            }

            return CacheHolder.instance.cache;
        }
    }
}
