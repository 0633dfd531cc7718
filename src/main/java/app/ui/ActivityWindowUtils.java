/*
 * Static one-line wrappers that set window flags on activities and construct a
 * DelegateLastClassLoader, keeping those platform calls in one class.
 */
package app.ui;

import android.app.Activity;

import com.garlanor.obvofen.AlarmActivity;

import dalvik.system.DelegateLastClassLoader;

public abstract class ActivityWindowUtils {

    public static void noOp() {
    }

    public static void showAlarmWhenLocked(AlarmActivity a) {
        a.setShowWhenLocked(true);
    }

    public static void turnAlarmScreenOn(AlarmActivity a) {
        a.setTurnScreenOn(true);
    }

    public static void showWhenLocked(Activity a) {
        a.setShowWhenLocked(true);
    }

    /**
     * The returned loader resolves classes from dexPath before parent, apart from platform
     * classes, which are still looked up first.
     */
    public static DelegateLastClassLoader createDelegateLoader(String dexPath,
                                                               ClassLoader parent) {
        return new DelegateLastClassLoader(dexPath, parent);
    }

}
