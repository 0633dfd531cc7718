/*
 * Logging helper under the Crashlytics tag that filters debug, verbose and warning messages by
 * Android log level.
 */
package app.crash;

import android.util.Log;

public final class CrashLog {
    public static final CrashLog INSTANCE = new CrashLog();

    /**
     * Levels of 4 (Android INFO) and above always pass. Lower levels pass only when the tag is
     * enabled for that level, so 3 (DEBUG) logs only if the platform check reports true.
     */
    public final boolean isLoggable(int level) {
        return 4 <= level || Log.isLoggable("FirebaseCrashlytics", level);
    }

    public final void debug(String message) {
        if (isLoggable(3)) {
            Log.d("FirebaseCrashlytics", message, null);
        }
    }

    public final void verbose(String message) {
        if (isLoggable(2)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
    }

    public final void warning(String message, Exception exc) {
        // Level 5 is at least 4, so warnings are always written, together with the exception's
        // stack trace.
        if (isLoggable(5)) {
            Log.w("FirebaseCrashlytics", message, exc);
        }
    }
}
