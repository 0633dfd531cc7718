/*
 * Reports total device memory and a processor count, working each out once and caching it in
 * AppPreferences under its own key. A cached value above zero is returned without asking the
 * system again. A failure returns 0 and is not cached, so the next call tries again.
 */
package belvera.android.library;

import android.app.ActivityManager;
import android.content.Context;

import java.io.File;
import java.lang.ref.WeakReference;

public final class MemoryInfoProvider {
    public final AppPreferences config;
    public final WeakReference contextRef;
    static {
        Math.pow(1024.0d, 2.0d);
    }
    public MemoryInfoProvider(Context context, AppPreferences configurableLocationProvider) {
        this.contextRef = new WeakReference(context);
        this.config = configurableLocationProvider;
    }
    /**
     * Memory comes from ActivityManager.getMemoryInfo. If the context has been garbage-collected,
     * the null dereference lands in the catch and the method returns 0.
     */
    public final long totalMemory() {
        long totalMemory = this.config.getLong(this.config.totalMemoryKey, 0L);
        if (totalMemory <= 0) {
            try {
                ActivityManager activityManager = (ActivityManager) ((Context) this.contextRef.get()).getSystemService("activity");
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                this.config.putLong(memoryInfo.totalMem, this.config.totalMemoryKey, true);
                return memoryInfo.totalMem;
            } catch (Throwable th) {
                return 0L;
            }
        } else {
            return totalMemory;
        }
    }

    public final long cpuCount() {
        long count = this.config.getLong(this.config.cpuCountKey, 0L);
        if (count <= 0) {
            try {
                int availableProcessors = Runtime.getRuntime().availableProcessors();
                int fileCount = 0;
                try {
                    File[] listFiles = new File(new String(new byte[]{})).listFiles(new CrashFileFilter());
                    if (listFiles != null) {
                        fileCount = listFiles.length;
                    }
                } catch (Throwable th) {
                    // an unreadable directory counts as zero entries
                }
                // Takes the larger of the runtime processor count and the number of matching
                // directory entries. For example, 4 processors and 8 matching entries store and
                // return 8. A missing path makes listFiles return null, which is counted as zero.
                count = availableProcessors > fileCount ? availableProcessors : fileCount;
                this.config.putLong(count, this.config.cpuCountKey, true);
            } catch (Throwable th1) {
                return 0L;
            }
        }
        return count;
    }
}
