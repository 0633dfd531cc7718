package cache;

import android.app.Activity;
import android.content.Context;

import java.io.File;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.battery4.AppSettings;
import app.settings.SettingsDialogHelper;
import theme.ThemeColors;

/** Per-activity set-up and the app rater's stored state. */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** Sets the stored app theme; call before setContentView. */
    public static void initialize(Activity activity) {
        SettingsDialogHelper.applyThemeForMode(activity, AppSettings.getInstance(activity).theme);
    }

    /** The user rated, or declined for good: the rater is not offered again. */
    public static void markRateDone(Context context) {
        context.getSharedPreferences("apprater", 0).edit().putBoolean("dontshowagain", true).apply();
    }

    /** "Later": counting launches and time starts over, and the dialog offers "no" next time. */
    public static void postponeRate(Context context) {
        context.getSharedPreferences("apprater", 0).edit().putBoolean("later", true)
                .putLong("launch_count", 0L).putLong("date_firstlaunch", System.currentTimeMillis()).apply();
    }

    /** A settings dialog closed: the service and widgets reread the settings. */
    public static void onDialogClosed(Context context) {
        refreshViews(context);
    }

    /** Tells the service to reread the settings and redraw its notification and widgets. */
    public static void refreshViews(Context context) {
        ThemeColors.notifyUserAction(context);
    }

    /** Deletes the files in the app's cache folder. */
    public static void clearCache(Context context) {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Copies everything from in to out and closes both. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
